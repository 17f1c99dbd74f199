/*
 * Reads integer Android system properties through reflection on android.os.SystemProperties,
 * falling back to the caller's default on any failure.
 */
package com.miui.circulate.api.util;

import com.miui.circulate.api.log.Logger;

import java.lang.reflect.Method;

public class SystemProperties {
    private static Method sMethodGet;
    private static Class<?> sClazz;
    private static final String TAG = "SystemProperties";

    static {
        try  {
            // If the class can't be loaded, sClazz stays null; getInt then fails inside its try
            // and returns def.
            sClazz = Class.forName("android.os.SystemProperties");
        }  catch  (Exception e)  {
            Logger.e(TAG, e.getMessage(), e);
        }
    }

    public static int getInt(String key, int def) {
        try {
            sMethodGet = sClazz.getDeclaredMethod("getInt", String.class, int.class);
            // The reflected getInt is static, so the receiver passed to invoke is ignored.
            Integer result = (Integer) sMethodGet.invoke(sClazz, key, def);
            return result != null ? result : def;
        } catch (Exception e){
            Logger.e(TAG, e.getMessage(), e);
            return def;
        }
    }
}
