/*
 * Returns the integer versionCode of an installed package as a decimal string, so 120 becomes
 * "120"; an unknown package makes getPackageInfo throw PackageManager.NameNotFoundException to the
 * caller.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GetAppVersionUtil {
    public static String getAPPVersion(Context context, String packageName) throws Exception {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(
                packageName, 0);
        int version = info.versionCode;
        return String.valueOf(version);
    }
}
