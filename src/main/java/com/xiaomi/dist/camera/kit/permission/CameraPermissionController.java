/*
 * Answers a remote device's request to use this device's camera on behalf of a caller package,
 * sending each outcome as a code through args.resultReceiver. When requestType is 1,
 * requestPermission first ends tasks already queued for the same peer device. It then checks the
 * CAMERA permission: codes 0 and 2 reply 100 at once, 1 and 3 queue a CameraPermissionTask in the
 * shared PermissionTaskManager, and 4 and 5 reply 5. A queued task shows an unlock-screen step,
 * then a permission dialog, under a timeout posted on the main looper. Error codes -1 to -4 and
 * dialog results reply and call finish, which lets the manager start the next task.
 */
package com.xiaomi.dist.camera.kit.permission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.camera.kit.CameraControllerService;
import com.xiaomi.dist.camera.kit.tasks.RequestPermissionTask;
import com.xiaomi.dist.camera.kit.tasks.UnlockScreenTask;
import com.xiaomi.dist.camera.utils.FlipDeviceUtils;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.permission.PermissionUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class CameraPermissionController implements PermissionController {
    private static final String TAG = "CameraPermissionController";
    public final Args args;
    public final CameraPermissionTask task;

    public CameraPermissionController(Args args) {
        this.args = args;
        // One task per controller; cancelPermission finds it in the queue by equals, that is, by
        // the same caller package and peer device id.
        this.task = new CameraPermissionTask(args);
    }

    @Override
    @RequiresApi(api = 29)
    public final void requestPermission() {
        Log.d(TAG, "requestPermission: start device type:" + args.remoteDeviceType);
        // 取消同一设备上已排队或正在进行的任务
        if (args.requestType == 1) {
            PermissionTaskManager manager = PermissionTaskManager.getInstance();
            // Iterates over a snapshot because cancelTask removes entries from manager.tasks
            // inside the loop.
            List<PermissionTaskManager.Task> queuedTasks = Collections.unmodifiableList(new LinkedList<>(manager.tasks));
            for (int i = queuedTasks.size() - 1; i >= 0; i--) {
                PermissionTaskManager.Task queued = queuedTasks.get(i);
                if (queued instanceof CameraPermissionTask) {
                    CameraPermissionTask cameraPermissionTask = (CameraPermissionTask) queued;
                    // Matches tasks for the same peer device that are either still waiting, or
                    // running for a different caller package. A running task for the same caller
                    // package is left alone.
                    if (cameraPermissionTask.args.peerDeviceId.equals(args.peerDeviceId)
                        && (!cameraPermissionTask.running
                        || !cameraPermissionTask.args.callerPackageName.equals(args.callerPackageName))) {
                        // Only waiting tasks leave the queue here; a running task stays at the
                        // head until its finish lets onTaskDone poll it.
                        if (!cameraPermissionTask.running) {
                            PermissionTaskManager.getInstance().cancelTask(queued);
                        }
                        // The error listeners of the sub-steps are this task's onError and
                        // handleError, where -4 maps to reply 98 with action_type. A waiting task
                        // that never started has no sub-steps, so it falls through to -3: reply
                        // 101, then finish.
                        UnlockScreenTask unlockTask = cameraPermissionTask.unlockTask;
                        if (unlockTask != null && unlockTask.executing) {
                            unlockTask.error(-4, null);
                        } else {
                            RequestPermissionTask requestTask = cameraPermissionTask.requestTask;
                            if (requestTask != null && requestTask.executing) {
                                requestTask.error(-4, null);
                            } else {
                                cameraPermissionTask.handleError(-3, null);
                            }
                        }
                    }
                }
            }
        }
        // Result values outside 0 to 5 send no reply at all.
        int result = PermissionUtil.checkDevicePermission(args.context, "android.permission.CAMERA", args.callerPackageName);
        Log.d(TAG, "checkPermission result:" + result);
        switch (result) {
            case 0:
            case 2:
                Intent intent = new Intent();
                intent.putExtra("code", 99);
                // mark which device is controlling camera
                intent.putExtra("remoteDeviceType", args.remoteDeviceType);
                // This is the same service notification execute sends once a queued task starts.
                CameraControllerService.handleBeforeAssociate(args.context, intent);
                reply(100, null);
                break;
            case 1:
            case 3:
                PermissionTaskManager manager = PermissionTaskManager.getInstance();
                Log.d("PermissionTaskManager", "add task");
                // Starts the queue only if it was idle. Otherwise the task waits until earlier
                // tasks call finish and onTaskDone moves to it.
                boolean executeNow = manager.tasks.isEmpty();
                manager.tasks.add(task);
                if (executeNow) {
                    manager.executeNext();
                }
                break;
            case 4:
            case 5:
                reply(5, null);
                break;
            default:
                break;
        }
    }

    @Override
    public final void cancelPermission() {
        PermissionTaskManager manager = PermissionTaskManager.getInstance();
        // Iterates over a snapshot again since cancelTask changes the queue; a separate task with
        // the same caller and peer also equals this one and is ended.
        for (PermissionTaskManager.Task queued : Collections.unmodifiableList(new LinkedList<>(manager.tasks))) {
            if (queued instanceof CameraPermissionTask && queued.equals(task)) {
                CameraPermissionTask cameraPermissionTask = (CameraPermissionTask) queued;
                if (!cameraPermissionTask.running) {
                    PermissionTaskManager.getInstance().cancelTask(queued);
                }
                UnlockScreenTask unlockTask = cameraPermissionTask.unlockTask;
                // An active sub-step is ended through its own path; continue skips the direct
                // handleError so only that path replies.
                if (unlockTask != null && unlockTask.executing) {
                    unlockTask.fail();
                    continue;
                }
                RequestPermissionTask requestTask = cameraPermissionTask.requestTask;
                if (requestTask != null && requestTask.executing) {
                    requestTask.error(-1, null);
                    continue;
                }
                // With no active sub-step, -1 replies 98 and finishes the task.
                cameraPermissionTask.handleError(-1, null);
            }
        }
    }

    public final void reply(int code, @Nullable Bundle result) {
        Log.d(TAG, "reply: code=" + code + ", result=" + result);
        args.resultReceiver.send(code, result);
    }

    /**
     * Queue entry for one request. Equality and hash use only the caller package and peer device
     * id, which is what cancelTask and the duplicate search match on.
     */
    public final class CameraPermissionTask extends PermissionTaskManager.Task {
        public final Args args;
        /**
         * 解锁屏幕
         */
        @Nullable
        public UnlockScreenTask unlockTask;
        /**
         * 申请权限
         */
        @Nullable
        public RequestPermissionTask requestTask;
        public final Handler handler;
        /**
         * After args.timeoutMillis this fails any active sub-step with -2, which handleError turns
         * into reply 14.
         */
        public final Runnable timeoutRunnable = this::abortSubTasks;
        /**
         * True from execute until finish; the duplicate search and cancelPermission remove only
         * tasks where this is false.
         */
        public boolean running;

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || CameraPermissionTask.class != o.getClass()) {
                return false;
            }
            CameraPermissionTask task = (CameraPermissionTask) o;
            return Objects.equals(args.callerPackageName, task.args.callerPackageName) &&
                Objects.equals(args.peerDeviceId, task.args.peerDeviceId);
        }

        @Override
        public final int hashCode() {
            return Objects.hash(args.callerPackageName, args.peerDeviceId);
        }

        public CameraPermissionTask(Args args) {
            this.args = args;
            // Main-looper handler, so the timeout runs on the main thread whichever thread posted
            // it.
            handler = new Handler(Looper.getMainLooper());
        }

        @RequiresApi(api = 29)
        @Override
        public final void execute() {
            running = true;
            String title;
            String description;
            // Device type 8 selects the car wording for the unlock prompt.
            if (args.remoteDeviceType == 8) {
                title = String.format(args.context.getString(R.string.unlock_screen_to_authorize_camera_car), args.remoteDeviceName);
                description = args.context.getString(R.string.ask_for_using_camera_car);
            } else {
                title = String.format(args.context.getString(R.string.unlock_screen_to_authorize_camera), args.remoteDeviceName);
                description = args.context.getString(R.string.ask_for_using_camera);
            }
            unlockTask = new UnlockScreenTask(args.context, title, description);
            unlockTask.setErrorListener(this::onError);
            unlockTask.setSuccessListener(this::startRequestPermission);
            unlockTask.execute();
            // Cleared before posting so a task that runs again never has two timeouts pending.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, args.timeoutMillis);
            Intent intent = new Intent();
            intent.putExtra("code", 99);
            // mark which device is controlling camera
            intent.putExtra("remoteDeviceType", args.remoteDeviceType);
            CameraControllerService.handleBeforeAssociate(args.context, intent);
        }

        private void abortSubTasks() {
            if (unlockTask != null && unlockTask.executing) {
                unlockTask.error(-2, null);
            }
            if (requestTask != null && requestTask.executing) {
                requestTask.error(-2, null);
            }
        }

        private void onError(int error, String errorMessage) {
            handler.removeCallbacks(timeoutRunnable);
            handleError(error, errorMessage);
        }

        /**
         * Runs when the unlock step succeeds. It opens the permission dialog and then removes the
         * timeout, so the dialog is not timed here.
         */
        private void startRequestPermission(Void aVoid) {
            requestTask = new RequestPermissionTask(args.context, args.caller, args.callerPackageName,
                args.remoteDeviceType, args.remoteDeviceName);
            requestTask.setErrorListener(this::handleError);
            requestTask.setSuccessListener(this::onDialogResult);
            RequestPermissionTask request = requestTask;
            // Marked executing before the dialog shows, so cancel and superseding requests go
            // through requestTask.error.
            request.executing = true;
            // 翻折设备上监听翻折状态
            if (FlipDeviceUtils.isFlipDevice(request.context) && FlipDeviceUtils.isFoldedState(request.context)
                && request.foldCallback != null) {
                FlipDeviceUtils.registerFoldCallback(request.context, new Handler(Looper.getMainLooper()),
                    request.foldCallback);
                request.listenFold = true;
            }
            request.showPermissionDialog(request.context, request.deviceId, request.title,
                request.requestCode, request.description);
            handler.removeCallbacks(timeoutRunnable);
        }

        private void onDialogResult(RequestPermissionTask.DialogResult result) {
            // A null result sends no reply and leaves the task running.
            if (result == null) {
                return;
            }
            handler.removeCallbacks(timeoutRunnable);
            reply(result.resultCode, result.extras);
            finish();
        }

        /**
         * listener is set only by executeNext, so finishing a task that never started only clears
         * running.
         */
        public final void finish() {
            running = false;
            if (listener != null) {
                listener.onFinished();
            }
        }

        public final void handleError(int error, String errorMessage) {
            // Maps -1 (cancel) to 98, -2 (timeout) to 14, -3 (superseded while waiting) to 101,
            // and -4 (superseded mid-step) to 98 with action_type. Any other code sends nothing
            // and leaves the task running.
            if (error == -1) {
                reply(98, null);
                finish();
            } else if (error == -2) {
                reply(14, null);
                finish();
            } else if (error == -3) {
                reply(101, null);
                finish();
            } else if (error == -4) {
                Bundle bundle = new Bundle();
                bundle.putInt("action_type", args.actionType);
                reply(98, bundle);
                finish();
            }
        }
    }
}
