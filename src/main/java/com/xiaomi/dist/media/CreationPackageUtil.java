/*
 * Looks up the installed version code of one hard-coded package and logs each outcome. It returns
 * -1 when the package is missing or its info is null.
 */
package com.xiaomi.dist.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public final class CreationPackageUtil {

    public static long getCreationVersionCode(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 ask for no extra package details, because only the version code is read.
            packageInfo = packageManager.getPackageInfo("com.miui.creation", 0);
        } catch (PackageManager.NameNotFoundException e) {
            MediaLogger.logWarning("mrs_PkgUtil", "pkgName not found, %s",
                "com.miui.creation");
            return -1;
        }
        if (packageInfo == null) {
            MediaLogger.logWarning("mrs_PkgUtil", "pkgName info is null, %s",
                "com.miui.creation");
            return -1;
        }
        // getLongVersionCode gives the full 64-bit code, so large version codes are not truncated
        // to an int.
        long version = packageInfo.getLongVersionCode();
        MediaLogger.logInfo("mrs_PkgUtil", "pkgName %s, version %s",
            "com.miui.creation", version);
        return version;
    }
}
