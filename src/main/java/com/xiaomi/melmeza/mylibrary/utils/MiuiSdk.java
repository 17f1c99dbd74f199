/*
 * Reads the MIUI UI version code from a system property through reflection, and the tablet flag
 * from miui.os.Build, to answer device checks. Each answer is logged.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import android.text.TextUtils;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import miui.os.Build;

public class MiuiSdk {
    private static final String TAG = "MiuiSdk_Melmeza";

    public static final int MIUI_VERSION_15 = 15;

    public static int getMiuiVersion() {
        try {
            // Calls the hidden SystemProperties.get with an empty default. Any failure is caught
            // and falls through to 0, including a reflection error or a non-numeric value rejected
            // by parseInt.
            String version = (String) android.os.SystemProperties.class.getDeclaredMethod("get", new Class[]{String.class, String.class}).invoke(null, new Object[]{"ro.miui.ui.version.code", ""});
            if (!TextUtils.isEmpty(version)) {
                return Integer.parseInt(version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isMiui15() {
        int miuiVersion = getMiuiVersion();
        Logger.i(TAG, "miuiVersion:" + miuiVersion);
        // A failed read gives 0, which is below 15, so the check then reports false.
        return miuiVersion >= MIUI_VERSION_15;
    }

    public static boolean isTablet() {
        boolean isTablet = Build.IS_TABLET;
        Logger.i(TAG, "ref_device:" + isTablet);
        return isTablet;
    }
}
