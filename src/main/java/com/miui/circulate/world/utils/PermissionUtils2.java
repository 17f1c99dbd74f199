/*
 * Checks runtime permissions: a null context or empty permission name counts as not granted, and a
 * group passes only if every entry does.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public abstract class PermissionUtils2 {
    public static boolean isPermissionGranted(Context context, String permission) {
        return context != null
                && !TextUtils.isEmpty(permission)
                && context.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean arePermissionsGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
