/*
 * Collects the extra keys, provider method names, permission-state values, content URIs and the
 * revoke action string shared by the permission classes in this package.
 */
package com.xiaomi.dist.permission;

final class Constants {
    private Constants() {

    }

    static final String KEY_DEVICE_UNIQUE_NAME = "terminalId";
    static final String KEY_DEVICE_TERMINAL_NAME = "terminalName";
    static final String KEY_PERMISSION = "permissionName";
    static final String KEY_IS_GRANTED = "action";

    /**
     * PermissionDialogImpl.show writes these extras and PermissionActivity reads them back.
     */
    static final String KEY_UNIQUE_DEVICE = "key_unique_device";
    static final String KEY_DEVICE_TYPE = "key_device_type";
    static final String KEY_DEVICE_NAME = "key_device_name";
    static final String KEY_MESSENGER = "key_messenger";
    static final String KEY_PACKAGE_NAME = "key_package_name";
    static final String KEY_PERMISSION_TIMEOUT = "key_permission_timeout";

    static final String METHOD_CHECK_PERMISSION = "check_permission";
    static final String METHOD_UPDATE_TERMINAL_NAME = "update_terminal_name";

    /**
     * These are the permission states carried in the lastState and currentState extras.
     * CameraPermissionReceiver treats 0 and 2 as granted and 1, 3, 4 and 5 as revoked.
     */
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = 1;
    public static final int PERMISSION_ONETIME = 2;
    public static final int PERMISSION_REASK = 3;
    public static final int PERMISSION_USER_FIX = 4;
    public static final int PERMISSION_USER_FIX_LATER = 5;

    static final String URI_ALTER_PROVIDER_AUTO = "content://com.mi.car.permissions.acrossterminal"; // 车机跨端权限相关控制授权
    static final String URI_ALTER_PROVIDER = "content://com.miui.permissions.acrossterminal"; // 其他设备跨端权限相关控制授权

    // 跨端权限撤销
    public static final String ACTION_CROSS_DEVICE_PERMISSION_REVOKED = "com.xiaomi.dist.hardware.service.action.CROSS_DEVICE_PERMISSION_REVOKED";
}
