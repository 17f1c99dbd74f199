/*
 * Asks the user, through a permission dialog, to grant the camera permission for a device id, and
 * reports the outcome as a ControllerTask. showPermissionDialog opens the dialog, and its callback
 * turns the result code and extras into a success carrying a DialogResult, or into an error. On
 * flip devices a fold callback is built that fails the task with -3 when the device folds;
 * completion unregisters it only when listenFold is set. Both completion paths first dismiss a
 * dialog that is still showing.
 */
package com.xiaomi.dist.camera.kit.tasks;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.camera.utils.FlipDeviceUtils;
import com.xiaomi.dist.camera.utils.FlipDeviceUtils.FoldDeviceCallback;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.permission.PermissionDialog;
import com.xiaomi.dist.permission.PermissionDialogImpl;

public class RequestPermissionTask extends ControllerTask<RequestPermissionTask.DialogResult> {
    private static final String TAG = "RequestPermissionTask";
    /**
     * Reported when the dialog returns result code 14.
     */
    private static final int DISPLAY_PERMISSION_RESULT_ERROR_CODE = -2;
    private static final int DIG_FOLD_DEVICE_ERROR_CODE = -3;

    @NonNull
    public final Context context;

    @NonNull
    public final String deviceId;

    @NonNull
    public final String title;
    public final int requestCode;

    @NonNull
    public final String description;
    /**
     * Null unless FlipDeviceUtils reports a flip device; unfolding does nothing, folding fails the
     * task.
     */
    public final FoldDeviceCallback foldCallback;
    /**
     * Completion unregisters foldCallback only while this is true.
     */
    public boolean listenFold = false;
    public PermissionDialogImpl dialog;

    public RequestPermissionTask(@NonNull Context context, @NonNull String deviceId,
            @NonNull String title, int requestCode, @NonNull String description) {
        this.context = context;
        this.deviceId = deviceId;
        this.title = title;
        this.requestCode = requestCode;
        this.description = description;
        if (FlipDeviceUtils.isFlipDevice(context)) {
            this.foldCallback = new FoldDeviceCallback(context) {
                @Override
                public void onFoldChanged(boolean isFold) {
                    Log.d(TAG, "onStateChanged: isFold=" + isFold);
                    if (isFold) {
                        // 拉远折叠屏幕, 当作拒绝处理
                        RequestPermissionTask.this.error(DIG_FOLD_DEVICE_ERROR_CODE, null);
                    }
                }
            };
        } else {
            this.foldCallback = null;
        }
    }

    /**
     * Uses the arguments passed here rather than the matching fields, and routes the dialog's
     * result to onDialogResult.
     */
    public void showPermissionDialog(Context context, String deviceId, String title,
            int requestCode, String description) {
        PermissionDialog.Params<Intent> params =
                new PermissionDialog.Params<>(deviceId, Manifest.permission.CAMERA, title,
                        description, (resultCode, result)
                        -> onDialogResult(resultCode, result), requestCode, 30000L);


        // Keeps one dialog per task: a still-showing one is dismissed before its reference is
        // replaced.
        if (dialog != null && dialog.isShowing()) {
            Log.d(TAG, "showPermissionDialog: dismiss");
            this.dialog.dismiss();
        }
        this.dialog = new PermissionDialogImpl<>(context, params);
        this.dialog.show();
    }


    private void onDialogResult(int resultCode, Intent result) {
        Log.w(TAG, "showPermissionDialog: code=" + resultCode + ", result=" + result);

        // Cleared first so that success and error below do not try to dismiss the dialog that just
        // delivered its result.
        dialog = null;

        if (resultCode == 14) {
            error(DISPLAY_PERMISSION_RESULT_ERROR_CODE, null);
            return;
        }

        // A null result intent still succeeds, with null extras in the DialogResult.
        Bundle extras = (result != null) ? result.getExtras() : null;

        success(new DialogResult(resultCode, extras));
    }

    @Override
    public synchronized void success(@Nullable DialogResult result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listenFold) {
            FlipDeviceUtils.unregisterFoldCallback(context, foldCallback);
        }
        super.success(result);
    }

    @Override
    public synchronized void error(int code, @Nullable String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listenFold) {
            FlipDeviceUtils.unregisterFoldCallback(context, this.foldCallback);
        }
        super.error(code, msg);
    }

    /**
     * Carries the dialog's raw result code and the result intent's extras to the task's success
     * callback.
     */
    public static class DialogResult {
        public int resultCode;
        @Nullable
        public Bundle extras;

        public DialogResult(int resultCode, @Nullable Bundle extras) {
            this.resultCode = resultCode;
            this.extras = extras;
        }
    }
}
