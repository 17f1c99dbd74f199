package com.miui.circulate.world.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class PackageUtils2 {
    /**
     * Throws NameNotFoundException when the package is not installed or not visible to this app.
     */
    public static int getVersionCode(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo =
                context.getPackageManager().getPackageInfo(packageName, 0);
        return packageInfo.versionCode;
    }
}
