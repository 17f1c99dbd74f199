/*
 * Holds the provider URI, call method names, bundle keys and the two integer code sets the
 * permission checker shares. PermissionResult values come back from the provider's permission
 * query. CheckResult values are what DistPermissionChecker reports to its callback.
 */
package com.xiaomi.dist.file.permission;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("InterfaceNeverImplemented")
public final class Constants {
    private Constants() {
    }

    /**
     * Authority of the provider that both the permission query and the privacy notification reach
     * through ContentResolver.call.
     */
    public static final String URI_ALTER_PROVIDER = "content://com.miui.permissions.acrossterminal";

    public static final String METHOD_CHECK_PERMISSION = "check_permission";

    public static final String METHOD_UPDATE_TERMINAL_NAME = "update_terminal_name";

    public static final String KEY_UNIQUE_DEVICE = "key_unique_device";

    public static final String KEY_DEVICE_TYPE = "key_device_type";

    public static final String KEY_DEVICE_NAME = "key_device_name";

    public static final String KEY_PACKAGE_NAME = "key_package_name";

    /**
     * Key for the permission name in both the check_permission request and the privacy-notify
     * bundle.
     */
    public static final String KEY_PERMISSION = "permissionName";

    /**
     * Key for the device identifier in check_permission requests.
     */
    public static final String KEY_DEVICE_UNIQUE_NAME = "terminalId";

    /**
     * Holds an int PermissionResult in check_permission replies and a boolean grant state in
     * notify_terminal_privacy requests.
     */
    public static final String KEY_IS_GRANTED = "action";

    public static final String KEY_PERMISSION_TIMEOUT = "key_permission_timeout";

    public static final String KEY_MESSENGER = "key_messenger";

    /**
     * Codes read from the provider's check_permission reply; SOURCE retention means the IntDef
     * only drives lint checks and leaves nothing at run time.
     */
    @IntDef({
        PermissionResult.PERMISSION_GRANTED,
        PermissionResult.PERMISSION_DENIED,
        PermissionResult.PERMISSION_ONETIME,
        PermissionResult.PERMISSION_REASK,
        PermissionResult.PERMISSION_USER_FIX,
        PermissionResult.PERMISSION_USER_FIX_LATER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {
        int PERMISSION_GRANTED = 0;
        int PERMISSION_DENIED = 1;
        int PERMISSION_ONETIME = 2;
        int PERMISSION_REASK = 3;
        int PERMISSION_USER_FIX = 4;
        int PERMISSION_USER_FIX_LATER = 5;
    }

    /**
     * Outcomes passed to PermissionCheckerCallback; UNKNOWN_RESULT (-1) covers replies that fit no
     * other case, and ASSO_WAIT_RESULT is sent while the unlock and request steps are still
     * pending.
     */
    @IntDef({
        CheckResult.UNKNOWN_RESULT,
        CheckResult.ASSO_GRANTED,
        CheckResult.ASSO_DENIED,
        CheckResult.ASSO_ONETIME,
        CheckResult.ASSO_TIMEOUT,
        CheckResult.ASSO_CANCEL,
        CheckResult.ASSO_WAIT_RESULT,
        CheckResult.ASSO_USER_FIX
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckResult {
        int UNKNOWN_RESULT = -1;
        int ASSO_GRANTED = 0;
        int ASSO_DENIED = 1;
        int ASSO_ONETIME = 2;
        int ASSO_TIMEOUT = 3;
        int ASSO_CANCEL = 4;
        int ASSO_WAIT_RESULT = 5;
        int ASSO_USER_FIX = 6;
    }
}
