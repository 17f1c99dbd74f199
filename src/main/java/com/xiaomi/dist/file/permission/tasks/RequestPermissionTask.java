/*
 * Runs a permission request as a one-shot task: it shows a dialog and turns the user's answer into
 * the task's result. execute marks the task running and shows the dialog, and the dialog's
 * callback feeds its code and extras into success, while cancel goes through error. Both
 * completion paths dismiss any dialog still on screen before the inherited logic stores the result
 * and notifies listeners or a waiting thread.
 */
package com.xiaomi.dist.file.permission.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.file.permission.ui.PermissionDialog;
import com.xiaomi.dist.file.permission.ui.PermissionDialogImpl;
import com.xiaomi.dist.utils.Log;

public class RequestPermissionTask extends ControllerTask<RequestPermissionTask.DialogResult> {
    private static final String TAG = "RequestPermissionTask";

    @NonNull
    private final Context mContext;

    @NonNull
    private final String mPackageName;

    @NonNull
    private final DeviceParams mDeviceParams;

    private final String mPermission;

    private final long mDialogTimeout;

    /**
     * The dialog this task currently owns; it is null before execute and again after the dialog's
     * callback has delivered a result.
     */
    private PermissionDialog mPermissionDialog;

    public RequestPermissionTask(@NonNull Context context,
                                 @NonNull String packageName,
                                 @NonNull DeviceParams deviceParams,
                                 @NonNull String permission,
                                 long dialogTimeout) {
        mContext = context;
        mPackageName = packageName;
        mDeviceParams = deviceParams;
        mPermission = permission;
        mDialogTimeout = dialogTimeout;
    }

    /**
     * Dismiss PermissionDialog if show.
     */
    private void dismissPermissionDialog() {
        if (isPermissionDialogShowing()) {
            this.mPermissionDialog.dismiss();
        }
    }

    /**
     * Check PermissionDialog is showing.
     *
     * @return true is showing false: not showing
     */
    private boolean isPermissionDialogShowing() {
        return this.mPermissionDialog != null && this.mPermissionDialog.isShowing();
    }

    private void showPermissionDialog(Context context, String packageName, DeviceParams deviceParams) {
        PermissionDialog.Params<DialogResult> params = new PermissionDialog.Params<>(packageName,
                mPermission, deviceParams.getDeviceUniqueName(), deviceParams.getDeviceDisplayName(),
                (code, result) -> {
                    Log.w(TAG, "showPermissionDialog: code=" + code + ", result=" + result);
                    // A null result from the dialog still completes the task, with no extras
                    // bundle.
                    Bundle extrasBundle = result != null ? result.getExtrasBundle() : null;
                    // success dismisses the dialog while this field still refers to it, so it has
                    // to run before the reference is cleared on the next line.
                    success(new DialogResult(code, extrasBundle));
                    mPermissionDialog = null;
                }, deviceParams.getDeviceType(), mDialogTimeout);
        // A dialog left over from an earlier execute is closed before the field is overwritten, so
        // this task keeps at most one dialog on screen.
        if (isPermissionDialogShowing()) {
            mPermissionDialog.dismiss();
        }

        mPermissionDialog = new PermissionDialogImpl<>(context, params);
        mPermissionDialog.show();
    }

    @Override
    public void cancel() {
        error(ERROR_CANCEL, null);
    }

    @Override
    public synchronized void error(int errorCode, @Nullable String message) {
        // The dialog is closed before completion, so listeners run by the default inline executor
        // inside super.error find it already gone; a repeat call after completion still dismisses
        // but changes no result.
        dismissPermissionDialog();
        super.error(errorCode, message);
    }

    @MainThread
    @Override
    public void execute() {
        super.execute();
        showPermissionDialog(mContext, mPackageName, mDeviceParams);
    }

    /**
     * Called when the task completes successfully.
     * Overrides the {@link AsyncResult#success(T data)}
     */
    @Override
    public synchronized void success(@Nullable DialogResult data) {
        // This runs on every call, while super.success keeps only the first result and ignores
        // later ones.
        dismissPermissionDialog();
        super.success(data);
    }

    /**
     * Mutable holder for the dialog's result code and optional extras, handed to success listeners
     * and returned by await.
     */
    public static class DialogResult {
        /**
         * The result code reported by the permission dialog.
         */
        int mCode;

        /**
         * The saved extras params.
         */
        @Nullable
        Bundle mExtrasBundle;

        public DialogResult(int code, Bundle extrasBundle) {
            this.mCode = code;
            this.mExtrasBundle = extrasBundle;
        }

        public int getCode() {
            return mCode;
        }

        @Nullable
        public Bundle getExtrasBundle() {
            return mExtrasBundle;
        }

        public void setCode(int code) {
            this.mCode = code;
        }

        public void setExtrasBundle(@Nullable Bundle extrasBundle) {
            this.mExtrasBundle = extrasBundle;
        }
    }
}
