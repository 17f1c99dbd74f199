/*
 * Defines the permission prompt contract used by the file service: callers build an immutable
 * Params with the request data and a result callback, and an implementation shows, queries or
 * dismisses the prompt. PermissionDialogImpl.show copies each Params getter into the intent extras
 * it sends to PermissionActivity. Results come back later through OnPermissionResultCallback on
 * the implementation's looper.
 */
package com.xiaomi.dist.file.permission.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public interface PermissionDialog {
    /**
     * The arg1 value PermissionActivity sends when its confirm timer expires; it reaches onResult
     * with the message payload, which is null on that path.
     */
    int CODE_PERMISSION_TIMEOUT = 14;

    /**
     * Milliseconds; used by the shorter Params constructor and matching the 30000 ms fallback in
     * PermissionActivity.
     */
    int DELAY_DURATION_AUTHORIZE = 30_000;

    void dismiss();

    boolean isShowing();

    void show();

    /**
     * T is the payload type handed to the callback; PermissionActivity sends the Intent returned
     * by the system activity as that payload.
     */
    final class Params<T> {
        @NonNull
        private final String mPackageName;
        @NonNull
        private final String mPermission;
        @NonNull
        private final String mDeviceUniqueName;
        private final int mDeviceType;
        @NonNull
        private final String mDeviceDisplayName;
        @NonNull
        private final OnPermissionResultCallback<T> mOnPermissionResultCallback;
        // 授权超时
        private final long mConfirmTimeout;

        /**
         * Default confirm timeout is 30 seconds
         */
        public Params(@NonNull String packageName, @NonNull String permission,
                      @NonNull String deviceName, @NonNull String deviceDisplayName, int deviceType,
                      @NonNull OnPermissionResultCallback<T> callback) {
            // Note that the full constructor takes the callback before deviceType, while this one
            // takes deviceType first.
            this(packageName, permission, deviceName, deviceDisplayName, callback, deviceType, DELAY_DURATION_AUTHORIZE);
        }

        public Params(@NonNull String packageName, @NonNull String permission,
                      @NonNull String deviceName, @NonNull String deviceDisplayName,
                      @NonNull OnPermissionResultCallback<T> callback, int deviceType,
                      long confirmTimeout) {
            // Each argument is stored and then null-checked, so a null string or callback makes
            // the constructor throw NullPointerException. confirmTimeout and deviceType are not
            // checked.
            mPackageName = packageName;
            Objects.requireNonNull(packageName);
            mPermission = permission;
            Objects.requireNonNull(permission);
            mDeviceUniqueName = deviceName;
            Objects.requireNonNull(deviceName);
            mDeviceDisplayName = deviceDisplayName;
            Objects.requireNonNull(deviceDisplayName);
            mOnPermissionResultCallback = callback;
            Objects.requireNonNull(callback);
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

    /**
     * A result of 0 is always delivered with null data; other results carry the message object
     * cast to T.
     */
    interface OnPermissionResultCallback<T> {
        void onResult(int result, @Nullable T data);
    }
}
