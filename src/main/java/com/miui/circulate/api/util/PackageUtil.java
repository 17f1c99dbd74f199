/*
 * Returns an installed package's version code, or 0 when the context is null or the package name
 * is empty.
 */
package com.miui.circulate.api.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class PackageUtil {

    public static int getVersionCode(Context context, String pkgName) throws Exception {
        int versionCode = 0;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return versionCode;
        }
        // A package that is not installed makes getPackageInfo throw NameNotFoundException, which
        // propagates to the caller.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }
}
