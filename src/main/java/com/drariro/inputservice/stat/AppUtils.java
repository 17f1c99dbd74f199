/*
 * Reads the running app's own version code and name from the package manager and caches both in
 * static fields, so later calls skip the lookup. getPackageInfo is the shared lookup and turns any
 * failure into null.
 */
package com.drariro.inputservice.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.drariro.common.Log;

public final class AppUtils {
    public static final String TAG = "AppUtils";
    private AppUtils() {
    }

    /**
     * Cached version code, where -1 means not loaded yet. It stays -1 while lookups fail, so each
     * call retries the lookup.
     */
    private static int APP_VERSION_CODE = -1;

    private static String APP_VERSION_NAME;

    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            Log.e(TAG, "catch getPackageInfo error: " + e.getMessage());
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        if (APP_VERSION_CODE == -1) {
            PackageInfo packageInfo = getPackageInfo(context, context.getPackageName());
            if (packageInfo != null) {
                APP_VERSION_CODE = packageInfo.versionCode;
            }
        }
        return APP_VERSION_CODE;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(APP_VERSION_NAME)) {
            PackageInfo packageInfo = getPackageInfo(context, context.getPackageName());
            if (packageInfo != null) {
                APP_VERSION_NAME = packageInfo.versionName;
            }
        }
        // A null or empty name, whether never loaded or reported empty, is returned as "unknown"
        // instead.
        return TextUtils.isEmpty(APP_VERSION_NAME) ? "unknown" : APP_VERSION_NAME;
    }
}
