/*
 * Holds two independent checks: whether a package is installed, found by a package lookup, and
 * whether a font scale exceeds 1.8.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import circulate.logutil.CirculateLog;

public abstract class MelmezaHelper {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            CirculateLog.logWarning("MelmezaHelper", "isAppInstalled: " + e.getMessage());
            return false;
        }
    }

    public static boolean isLargeFontMode(float fontSize) {
        CirculateLog.logDebug("MelmezaHelper", "isLargeFontMode fontSize: " + fontSize);
        // Strictly greater: 1.8 returns false, and 2.0 returns true.
        return fontSize > 1.8f;
    }
}
