/*
 * Reads the system scale mode through reflection on a platform class that is looked up once, when
 * this class loads. If that class is absent, the failure is logged and sMiuiConfigurationClass
 * stays null.
 */
package com.miui.circulate.world.utils;

import com.miui.circulate.api.log.Logger;

import java.lang.reflect.Method;

public class MiuiConfiguration {
    private static final String TAG = "MiuiConfiguration";

    public static Class sMiuiConfigurationClass;
    public static final int UI_MODE_TYPE_SCALE_EXTRAL_SMALL = 10;
    public static final int UI_MODE_TYPE_SCALE_GODZILLA = 11;
    public static final int UI_MODE_TYPE_SCALE_SMALL = 12;
    public static final int UI_MODE_TYPE_SCALE_MEDIUM = 13;
    public static final int UI_MODE_TYPE_SCALE_LARGE = 14;
    public static final int UI_MODE_TYPE_SCALE_HUGE = 15;

    static {
        try {
            sMiuiConfigurationClass = Class.forName("android.content.res.MiuiConfiguration");
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "init", e);
        }
    }

    /** 获取放大模式 */
    public static int getScaleMode() {
        if (sMiuiConfigurationClass != null) {
            try {
                final Method method =
                        sMiuiConfigurationClass.getDeclaredMethod("getScaleMode");
                // The static no-argument method is looked up on every call and invoked with a null
                // receiver; any failure is logged and, like a missing class, yields the fallback
                // value 1.
                final int mode = (int) method.invoke(null);
                return mode;
            } catch (Exception e) {
                Logger.e(TAG, "getScaleMode", e);
            }
        }
        return 1;
    }
}
