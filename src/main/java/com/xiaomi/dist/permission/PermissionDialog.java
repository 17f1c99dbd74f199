/*
 * Defines the contract for a cross-device permission prompt (show, dismiss and isShowing) plus
 * Params, the immutable request. Params holds the package, permission, device identity and type,
 * result callback and confirm timeout. PermissionDialogImpl carries Params to PermissionActivity,
 * whose result reaches the callback.
 */
package com.xiaomi.dist.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public interface PermissionDialog {
    void dismiss();

    boolean isShowing();

    void show();

    /**
     * This is the default confirm timeout in milliseconds (30 s), used by the short Params
     * constructor and as PermissionActivity's fallback.
     */
    int DELAY_DURATION_AUTHORIZE = 30000;
    /**
     * PermissionActivity reports this result code when the timeout fires before the user answers.
     */
    int CODE_PERMISSION_TIMEOUT = 14;

    /**
     * The callback is called on the looper PermissionDialogImpl was built on. resultCode is the
     * permission screen's result, 0, or CODE_PERMISSION_TIMEOUT.
     */
    interface OnPermissionResultCallback<T> {
        /**
         * 权限对话框交互结果回调
         *
         * @param resultCode 对话框交互结果，超时错误码参见 {@link PermissionDialog#CODE_PERMISSION_TIMEOUT}
         * @param result     权限对话框扩展数据
         */
        void onResult(int resultCode, @Nullable T result);
    }

    /**
     * PermissionDialog 请求参数，Param<T>中的T用以回调时从PermissionDialog中传出相关数据给调用者
     */
    final class Params<T> {
        @NonNull
        private final String mDeviceUniqueName;
        @NonNull
        private final String mDeviceDisplayName;
        @NonNull
        private final String mPackageName;
        @NonNull
        private final String mPermission;
        @NonNull
        private final OnPermissionResultCallback<T> mOnPermissionResultCallback;
        private final long mConfirmTimeout;

        private final int mDeviceType;

        /**
         * This is the same as the full constructor with DELAY_DURATION_AUTHORIZE. Note that
         * deviceType comes before the callback here but after it in the full one.
         */
        public Params(@NonNull String packageName, @NonNull String permission,
                      @NonNull String deviceUniqueName, @NonNull String deviceDisplayName, int deviceType,
                      @NonNull PermissionDialog.OnPermissionResultCallback<T> callback) {
            this(packageName, permission, deviceUniqueName, deviceDisplayName, callback,
                    deviceType,
                    DELAY_DURATION_AUTHORIZE);
        }

        public Params(@NonNull String packageName, @NonNull String permission,
                      @NonNull String deviceUniqueName, @NonNull String deviceDisplayName,
                      @NonNull OnPermissionResultCallback<T> onPermissionResultCallback,
                      int deviceType,
                      long confirmTimeout) {
            mPackageName = packageName;
            // Each check follows its assignment but still throws before the constructor returns,
            // so no Params with a null string or callback escapes.
            Objects.requireNonNull(mPackageName);
            mPermission = permission;
            Objects.requireNonNull(mPermission);
            mDeviceUniqueName = deviceUniqueName;
            Objects.requireNonNull(deviceUniqueName);
            mDeviceDisplayName = deviceDisplayName;
            Objects.requireNonNull(deviceDisplayName);
            mOnPermissionResultCallback = onPermissionResultCallback;
            Objects.requireNonNull(mOnPermissionResultCallback);
            // Timeout and device type are not checked; a timeout of 0 or less makes
            // PermissionActivity time out at once.
            mConfirmTimeout = confirmTimeout;
            mDeviceType = deviceType;
        }

        public long getConfirmTimeout() {
            return mConfirmTimeout;
        }

        @NonNull
        public String getDeviceDisplayName() {
            return mDeviceDisplayName;
        }

        public int getDeviceType() {
            return mDeviceType;
        }

        @NonNull
        public String getDeviceUniqueName() {
            return mDeviceUniqueName;
        }

        @NonNull
        public OnPermissionResultCallback<T> getOnPermissionResultCallback() {
            return mOnPermissionResultCallback;
        }

        @NonNull
        public String getPackageName() {
            return mPackageName;
        }

        @NonNull
        public String getPermission() {
            return mPermission;
        }
    }
}
