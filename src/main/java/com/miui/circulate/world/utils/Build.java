package com.miui.circulate.world.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The build flags the statistics report, read from miui.os.Build, and this app's version.
 */
public final class Build {
    public static final String MARKET_NAME = miui.os.Build.MARKET_NAME;
    public static final boolean IS_TABLET = miui.os.Build.IS_TABLET;
    public static final boolean IS_INTERNATIONAL_BUILD = miui.os.Build.IS_INTERNATIONAL_BUILD;
    public static final boolean IS_STABLE_VERSION = miui.os.Build.IS_STABLE_VERSION;
    public static final int MIUI_VERSION_CODE = miui.os.Build.MIUI_VERSION_CODE;
    public static final String DEVICE = miui.os.Build.DEVICE;

    private Build() {
    }

    /** The app's version name, or "" when the package can't be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** The app's version code, or -1 when the package can't be read. */
    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.getLongVersionCode() : -1;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
