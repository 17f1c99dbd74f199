/*
 * Handles a camera permission request on a flip device by asking the user to unlock the screen and
 * then to unfold it. Any unlock or unfold task that is still running is stopped and replaced. A
 * successful unlock opens a tiny-screen prompt dialog. Each fold change is passed to onFoldChanged
 * with the request's arguments and a 30000 ms window. The task fields are shared with onTimeout
 * and onFoldChanged, which close the prompt dialog and stop whichever tasks are still running.
 */
package com.xiaomi.dist.camera.kit.permission;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.camera.kit.tasks.UnFoldScreenTask;
import com.xiaomi.dist.camera.kit.tasks.UnlockScreenTask;
import com.xiaomi.dist.camera.ui.PromptDialogManager;
import com.xiaomi.dist.camera.ui.TinyScreenPromptDialog;
import com.xiaomi.dist.camera.utils.FlipDeviceUtils;
import com.xiaomi.dist.utils.Log;

public class FlipPermissionController implements PermissionController {

    /**
     * Holds the current fold listener; each request replaces it, and onTimeout stops it if it is
     * still running.
     */
    public UnFoldScreenTask unFoldTask;

    /**
     * Holds the current unlock request; onTimeout stops it, and so does onFoldChanged once the
     * device reports it is unfolded.
     */
    public UnlockScreenTask unlockTask;

    /**
     * Created on the first request and kept for later ones; it runs onTimeout.
     */
    public Runnable timeoutRunnable;

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public final void requestPermission(@NonNull Context context,
            @NonNull String permission,
            @NonNull String remoteDeviceId,
            int requestCode,
            @NonNull String callingPkg) {
        Log.d("FlipPermissionController", "request enter");

        // The flip check runs before any task is created, so a non-flip device starts neither an
        // unlock task nor an unfold task.
        if (!FlipDeviceUtils.isFlipDevice(context)) {
            throw null;
        }

        // Stopping a running earlier task before the field is overwritten keeps two unlock tasks
        // from running side by side.
        if (unlockTask != null  && unlockTask.isRunning) {
            unlockTask.stop();
        }
        unlockTask = new UnlockScreenTask(context,
                context.getString(R.string.fold_device_tiny_notify_title),
                context.getString(R.string.fold_device_tiny_notify_subtitle));
        // The prompt dialog opens only after the unlock succeeds; the listener's argument is
        // ignored.
        unlockTask.setSuccessListener(unused -> {
            String text = context.getString(R.string.fold_device_tiny_prompt_dialog_content);
            String confirm = context.getString(R.string.fold_device_tiny_prompt_dialog_ok);
            //open dialog
            new TinyScreenPromptDialog().show(context, text, confirm);
        });
        // unlock screen
        unlockTask.requestUnlock();

        // The same replace-after-stop rule as for the unlock task, so only one fold listener runs
        // at a time.
        if (unFoldTask != null && unFoldTask.isRunning) {
            unFoldTask.stop();
        }

        unFoldTask = new UnFoldScreenTask(context);
        // Taken before listening starts, so the 30000 ms window is measured from this point.
        final long startWaitTime = System.currentTimeMillis();
        // Each fold report carries the original request arguments along with the window and start
        // time, so the handler reads no per-request fields.
        unFoldTask.setSuccessListener(isFold -> onFoldChanged(30000L, startWaitTime,
                context, permission, remoteDeviceId, requestCode, callingPkg, isFold));
        unFoldTask.startListen();

        if (timeoutRunnable == null) {
            timeoutRunnable = this::onTimeout;
        }
        throw null;
    }

    //on timeout
    private void onTimeout() {
        // timeout
        Log.d("FlipPermissionController", "timeout enter");
        // The dialog class's hashCode is the id passed to dismiss, the same id onFoldChanged uses,
        // so both paths close the same prompt.
        int hashCode = TinyScreenPromptDialog.class.hashCode();
        PromptDialogManager.getInstance().dismiss(hashCode);
        // The null and isRunning checks let a timeout arrive safely when a task was never created
        // or has already finished.
        if (unlockTask != null  && unlockTask.isRunning) {
            unlockTask.stop();
        }
        if (unFoldTask != null && unFoldTask.isRunning) {
            unFoldTask.stop();
        }
        throw null;
    }

    //on fold changed
    private void onFoldChanged(long timeout, long startTime, Context context, String permission,
            String deviceId, int requestCode, String pkg, Boolean isFold) {
        Log.d("FlipPermissionController", "request: onFoldChanged isFold="  + isFold);
        // Only an explicit false, meaning unfolded, goes on. For example, a report of true (still
        // folded) returns here and leaves the dialog and the unlock task as they are.
        if (isFold == null || isFold) {
            return;
        }

        //close dialog
        int hashCode = TinyScreenPromptDialog.class.hashCode();
        PromptDialogManager.getInstance().dismiss(hashCode);

        if (unlockTask != null  && unlockTask.isRunning) {
            unlockTask.stop();
        }

        // Bundles the captured request arguments so that onFoldWaitExpired can later check them
        // against the start time and the timeout.
        Runnable runnable = () -> onFoldWaitExpired(timeout, startTime, context, permission,
                deviceId, requestCode, pkg);
        throw null;
    }

    //on fold wait expired
    private void onFoldWaitExpired(long timeout, long startTime, Context context,
            String permission, String deviceId, int requestCode, String pkg) {
        System.currentTimeMillis();
        throw null;
    }
}
