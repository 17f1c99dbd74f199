/*
 * Wraps a local camera controller so that, on a folded device, a prepare request waits for the
 * user to unlock and unfold before it is forwarded. prepare starts an unlock task, whose success
 * shows a fold prompt, and an unfold task, whose success with a false fold flag forwards the
 * request to the delegate. Both tasks replace any earlier ones. A runnable posted on the handler
 * reports failure to the prepare callback after ten seconds. cancelTimeout removes it when
 * unfolding succeeds or when the wrapped state callback reports an open, close or error.
 * controller, context and handler must be assigned before prepare runs on a folded device.
 */
package com.xiaomi.dist.camera.kit.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.camera.kit.ILocalCameraController;
import com.xiaomi.dist.camera.kit.ILocalCameraPrepareCallback;
import com.xiaomi.dist.camera.kit.ILocalCameraStateCallback;
import com.xiaomi.dist.camera.kit.tasks.UnFoldScreenTask;
import com.xiaomi.dist.camera.kit.tasks.UnlockScreenTask;
import com.xiaomi.dist.camera.ui.PromptDialogManager;
import com.xiaomi.dist.camera.ui.TinyScreenPromptDialog;
import com.xiaomi.dist.camera.utils.FlipDeviceUtils;
import com.xiaomi.dist.filelog.Log;

public class FlipLocalCameraController extends ILocalCameraController.Stub {

    /**
     * The delegate that does the actual prepare, and the source of the state callback that the
     * wrapper forwards to.
     */
    public ILocalCameraController controller;

    public Context context;

    /**
     * prepare posts on it without a null check on the folded path, while cancelTimeout tolerates
     * null.
     */
    public Handler handler;
    /**
     * Holds the one pending timeout; cancelTimeout removes it by identity, so it must still refer
     * to the runnable that was posted.
     */
    public Runnable timeoutTask;

    public UnlockScreenTask unlockScreenTask;
    public UnFoldScreenTask unFoldScreenTask;

    /**
     * Cached wrapper, built on the first getLocalCameraStateCallback call and reused afterwards.
     */
    public ILocalCameraStateCallback stateCallback;

    @Override
    public final void prepare(String remoteDeviceId, String localCameraId, ILocalCameraPrepareCallback callback,
            int bindingId, Bundle param) throws RemoteException {
        // Unfolded devices skip both tasks and the timeout and forward the request straight to the
        // delegate.
        boolean isFolded = FlipDeviceUtils.isFoldedState(context);
        if (!isFolded) {
            this.controller.prepare(remoteDeviceId, localCameraId, callback, bindingId, param);
            return;
        }

        // While folded, ask the user to unlock and unfold; the camera is prepared once the device is unfolded
        UnlockScreenTask previousUnlockTask = this.unlockScreenTask;
        // An earlier unlock flow that is still running is failed, so only the newest request's
        // flow continues.
        if (previousUnlockTask != null && previousUnlockTask.executing) {
            previousUnlockTask.fail();
        }
        String title = context.getString(R.string.fold_device_tiny_notify_title);
        String subtitle = context.getString(R.string.fold_device_tiny_notify_subtitle);
        this.unlockScreenTask = new UnlockScreenTask(context, title, subtitle);
        // After the screen is unlocked, showFoldPrompt shows the prompt if the device is still
        // folded.
        this.unlockScreenTask.setSuccessListener(unused -> showFoldPrompt(unused));
        this.unlockScreenTask.execute();
        UnFoldScreenTask previousUnfoldTask = this.unFoldScreenTask;
        if (previousUnfoldTask != null && previousUnfoldTask.executing) {
            // Unregisters the earlier unfold task's fold callback, so it can no longer prepare
            // with the earlier request's arguments.
            FlipDeviceUtils.unregisterFoldCallback(previousUnfoldTask.context, previousUnfoldTask.foldCallback);
        }
        this.unFoldScreenTask = new UnFoldScreenTask(context);
        this.unFoldScreenTask.setSuccessListener(
                isFold -> prepareAfterUnfold(remoteDeviceId, localCameraId, callback, bindingId, param, isFold));
        UnFoldScreenTask unfoldTask = this.unFoldScreenTask;
        // Marked as executing here, so later prepare calls and onFlipTimeout treat it as active
        // and unregister its callback.
        unfoldTask.executing = true;
        boolean isFlipDevice = FlipDeviceUtils.isFlipDevice(unfoldTask.context);
        boolean isTaskFolded = FlipDeviceUtils.isFoldedState(unfoldTask.context);
        // A non-flip device reports success with false, which prepareAfterUnfold treats as
        // unfolded and forwards the request.
        if (!isFlipDevice) {
            unfoldTask.success(Boolean.FALSE);
        } else {
            // The device may have unfolded since the first check; success is reported then, and
            // the fold callback is registered as well.
            if (!isTaskFolded) {
                unfoldTask.success(Boolean.FALSE);
            }
            FlipDeviceUtils.registerFoldCallback(unfoldTask.context, unfoldTask.handler, unfoldTask.foldCallback);
        }
        // Clear any queued timeout before it is replaced, so removeCallbacks in cancelTimeout
        // still finds it by identity and at most one is pending.
        cancelTimeout();
        // Made anew for each call, so a timeout is reported to this call's callback and ids.
        this.timeoutTask = () -> onFlipTimeout(callback, remoteDeviceId, localCameraId);
        // 10000 ms = 10 s.
        this.handler.postDelayed(this.timeoutTask, 10000L);
    }

    private void prepareAfterUnfold(String remoteDeviceId, String localCameraId,
            ILocalCameraPrepareCallback callback, int bindingId, Bundle param, Boolean isFold) {
        // Null or true means the device is still folded, so the request keeps waiting for a later
        // fold change or the timeout.
        if (isFold == null || isFold) {
            return;
        }

        // The wait is over, so the timeout is removed and the unlock flow and tiny-screen prompt
        // are ended before forwarding.
        cancelTimeout();
        UnlockScreenTask currentUnlockTask = this.unlockScreenTask;
        if (currentUnlockTask != null && currentUnlockTask.executing) {
            currentUnlockTask.fail();
        }

        // Dismissed by the class's hash code, the same id that onFlipTimeout uses.
        PromptDialogManager.getInstance().dismissById(TinyScreenPromptDialog.class.hashCode());

        // A RemoteException here is only logged, and the prepare callback hears nothing further
        // from this path.
        try {
            this.controller.prepare(remoteDeviceId, localCameraId, callback, bindingId, param);
        } catch (RemoteException e) {
            Log.e("FlipLocalCameraController", "state changed on prepare error.", e);
        }
    }

    private void showFoldPrompt(Void unused) {
        // Checked again because the device may have been unfolded while the unlock step ran.
        boolean isFolded = FlipDeviceUtils.isFoldedState(context);
        if (!isFolded) {
            return;
        }

        String content = context.getString(R.string.fold_device_tiny_prompt_dialog_content);
        String okText = context.getString(R.string.fold_device_tiny_prompt_dialog_ok);

        new TinyScreenPromptDialog().showDialog(context, content, okText);
    }

    // The device was not unfolded in time: stop all pending tasks and report the failure
    private void onFlipTimeout(ILocalCameraPrepareCallback callback, String remoteDeviceId,
            String localCameraId) {
        PromptDialogManager.getInstance().dismissById(TinyScreenPromptDialog.class.hashCode());
        UnlockScreenTask currentUnlockTask = this.unlockScreenTask;
        if (currentUnlockTask != null && currentUnlockTask.executing) {
            currentUnlockTask.fail();
        }
        UnFoldScreenTask currentUnfoldTask = this.unFoldScreenTask;
        if (currentUnfoldTask != null && currentUnfoldTask.executing) {
            FlipDeviceUtils.unregisterFoldCallback(currentUnfoldTask.context, currentUnfoldTask.foldCallback);
        }

        // Reports failure with result code -20101 and null for the last two arguments; a
        // RemoteException is only logged, since this runs from the handler.
        try {
            callback.onPrepare(remoteDeviceId, localCameraId, -20101, null, null);
        } catch (RemoteException e) {
            Log.e("FlipLocalCameraController", "flip timeout on prepare error.", e);
        }
    }

    @Override
    public final ILocalCameraStateCallback getLocalCameraStateCallback() throws RemoteException {
        // The delegate is fetched on every call, but only the first call's delegate is captured,
        // because the wrapper is built once and then reused.
        ILocalCameraStateCallback delegate = this.controller.getLocalCameraStateCallback();
        if (this.stateCallback == null) {
            this.stateCallback = new ILocalCameraStateCallback.Stub() {
                @Override
                public final void onOpen(@NonNull String deviceId, @NonNull String cameraId)
                        throws RemoteException {
                    // Any camera state event ends the ten-second wait before the event is
                    // forwarded, so a prepare that leads to open, close or error gets no timeout
                    // report.
                    cancelTimeout();
                    delegate.onOpen(deviceId, cameraId);
                }

                @Override
                public final void onClose(@NonNull String deviceId, @NonNull String cameraId)
                        throws RemoteException {
                    cancelTimeout();
                    delegate.onClose(deviceId, cameraId);
                }

                @Override
                public final void onError(@NonNull String deviceId, @NonNull String cameraId, int errorType,
                        String param) throws RemoteException {
                    cancelTimeout();
                    delegate.onError(deviceId, cameraId, errorType, param);
                }
            };
        }
        return this.stateCallback;
    }

    /**
     * A null handler makes this a no-op; otherwise only the runnable now held in timeoutTask is
     * removed, not runnables posted earlier and since replaced.
     */
    public final void cancelTimeout() {
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacks(this.timeoutTask);
        }
    }
}
