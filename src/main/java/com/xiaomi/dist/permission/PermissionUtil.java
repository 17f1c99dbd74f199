/*
 * Reads and updates cross-terminal permission state through a content provider's call interface.
 * getProviderUri picks the provider authority from the device mode. checkDevicePermission sends a
 * terminal id and a permission name and returns the provider's "action" integer.
 * updateTerminalName pushes a new display name for a terminal and ignores the reply.
 */
package com.xiaomi.dist.permission;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.dist.utils.UIModeUtils;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;


    /**
     * Glasses get 0 without any provider call. Otherwise the result is the provider's "action"
     * value, and 1 when the call throws or returns no Bundle, because the resulting
     * NullPointerException from getInt is caught as well.
     */
    public static int checkDevicePermission(Context context, String permission, String terminalId) {
        if (UIModeUtils.isGlasses(context)) {
            // 眼镜上默认有权限
            return 0;
        }

        try {
            Bundle arg = new Bundle();
            arg.putString("terminalId", terminalId);
            arg.putString("permissionName", permission);
            Bundle result = context.getContentResolver().call(getProviderUri(context), "check_permission",
                    null, arg);
            return result.getInt("action");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return 1;
    }

    private static Uri getProviderUri(Context context) {
        Uri uri;
        // Car mode picks one authority and every other mode the other, so both provider methods
        // always reach the same provider for a given device.
        if (UIModeUtils.isCar(context)) {
            uri = Uri.parse("content://com.mi.car.permissions.acrossterminal");
        } else {
            uri = Uri.parse("content://com.miui.permissions.acrossterminal");
        }
        return uri;
    }

    /**
     * 更新权限设备名称
     * @param name 设备名称
     * @param terminalId 设备id
     */
    public static void updateTerminalName(Context context, String name, String terminalId) {
        try {
            Bundle arg = new Bundle();
            arg.putString("terminalId", terminalId);
            arg.putString("terminalName", name);
            context.getContentResolver().call(getProviderUri(context), "update_terminal_name",
                    null, arg);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }

}
