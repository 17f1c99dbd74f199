/*
 * Reads a platform number for the device: first by reflectively calling a static getPlatform on
 * mitv.os.System, which is loaded once at class init, then from the global setting mi_platform_id,
 * and otherwise returns 0.
 */
package com.drariro.base.utils;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

public final class MiTVHelper {

    /**
     * Null when the class could not be loaded, which makes tryGetPlatformNumber return its default
     * at once.
     */
    private static Class<?> MITV_SYSTEM;

    static {
        try {
            MITV_SYSTEM = Class.forName("mitv.os.System");
        } catch (ClassNotFoundException e) {
            // not a mitv.
        }
    }

    private MiTVHelper() {
    }

    /**
     * 获取小米电视平台号。
     *
     * @param context context
     * @return MITV platform number
     */
    public static int getPlatformNumber(Context context) {
        int num = tryGetPlatformNumber(0);
        // A reflected value of 0 also falls back to the setting.
        if (num == 0) {
            num = Settings.Global.getInt(context.getContentResolver(), "mi_platform_id", 0);
        }
        return num;
    }

    private static int tryGetPlatformNumber(int defaultValue) {
        if (MITV_SYSTEM != null) {
            try {
                Method method = MITV_SYSTEM.getDeclaredMethod("getPlatform");
                Object ans = method.invoke(null);
                return (Integer) ans;
            } catch (Exception e) {
                // ignore.
            }
        }

        return defaultValue;
    }

}
