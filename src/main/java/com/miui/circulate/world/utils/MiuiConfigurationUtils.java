/*
 * Loads a platform configuration class once, by name, when the class is initialised. getScaleMode
 * then calls that class's static getScaleMode reflectively. It returns 1 when the class could not
 * be loaded or the call fails.
 */
package com.miui.circulate.world.utils;

import circulate.logutil.CirculateLog;

public abstract class MiuiConfigurationUtils {

    public static Class miuiConfigurationClass;
    static {
        try {
            miuiConfigurationClass = Class.forName("android.content.res.MiuiConfiguration");
        } catch (ClassNotFoundException e) {
            CirculateLog.logError("MiuiConfiguration", "init", e);
        }
    }


    public static int getScaleMode() {
        int scaleMode = 1;
        if (miuiConfigurationClass != null) {
            try {
                // The argument to invoke is null because the method is static. The method is
                // looked up again on each call, and any failure, including a non-integer result,
                // leaves the value at 1.
                scaleMode = (int) miuiConfigurationClass.getDeclaredMethod("getScaleMode").invoke(null);
            } catch (Exception e) {
                CirculateLog.logError("MiuiConfiguration", "getScaleMode", e);
            }
        }
        return scaleMode;
    }

}
