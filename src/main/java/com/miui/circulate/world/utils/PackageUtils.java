/*
 * Wraps PackageManager lookups for activity and app icons, labels and version codes. The icon and
 * label lookups log any failure and return null. getVersionCode instead throws
 * NameNotFoundException to its caller. isSystemPackage matches names against a fixed set built
 * from SYSTEM_PACKAGES.
 */
package com.miui.circulate.world.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import circulate.logutil.CirculateLog;

import java.util.Arrays;
import java.util.HashSet;

public abstract class PackageUtils {
    /**
     * The array is copied into the set during static init, so changing its elements later does not
     * change what isSystemPackage accepts.
     */
    public static final String[] SYSTEM_PACKAGES = {"com.android.settings", "com.miui.securitycenter"};

    private static final HashSet systemPackageSet = new HashSet();

    static {
        systemPackageSet.addAll(Arrays.asList(SYSTEM_PACKAGES));
    }

    public static Drawable getActivityIcon(Context context, String packageName, String activityName) {
        Drawable drawable = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null, after logging, when the package or activity cannot be found or its
            // icon cannot be loaded.
            ActivityInfo activityInfo = packageManager.getActivityInfo(new ComponentName(packageName, activityName), 131072);
            drawable = activityInfo.loadIcon(packageManager);
        } catch (Exception e) {
            CirculateLog.logError("PackageUtils", "getAppIconByActivity fail:" + packageName + "," + activityName, e);
        }
        return drawable;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // Loads the application's icon, not the icon of any single activity.
            drawable = packageInfo.applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            CirculateLog.logError("PackageUtils", "getAppNameByPackage fail:" + packageName, e);
        }
        return drawable;
    }

    public static String getActivityLabel(Context context, String packageName, String activityName) {
        String label = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(new ComponentName(packageName, activityName), 131072);
            // Clearing the inline label makes loadLabel resolve the label from its resource, so it
            // is localized for the current configuration.
            activityInfo.nonLocalizedLabel = null;
            label = activityInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            CirculateLog.logError("PackageUtils", "getActivityName fail:" + packageName + "," + activityName, e);
        }
        return label;
    }

    public static String getAppLabel(Context context, String packageName) {
        String label = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            CirculateLog.logError("PackageUtils", "getAppNameByPackage fail:" + packageName, e);
        }
        return label;
    }

    public static boolean isSystemPackage(String packageName) {
        // An exact string match is required. A null name or any other package returns false.
        return systemPackageSet.contains(packageName);
    }

    public static int getVersionCode(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo =
                context.getPackageManager().getPackageInfo(packageName, 0);
        // Throws for a missing package instead of returning a default, so callers must handle
        // NameNotFoundException.
        return packageInfo.versionCode;
    }
}
