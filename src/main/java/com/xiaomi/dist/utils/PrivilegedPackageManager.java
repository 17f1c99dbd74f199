package com.xiaomi.dist.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Tells whether an installed package is a privileged system app. A package that is missing or
 * cannot be read is not privileged.
 */
public class PrivilegedPackageManager {

    public static boolean isPrivilegedPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.isPrivilegedApp();
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("PrivilegedPackageManager", "package not found: " + packageName);
            return false;
        }
    }
}
