/*
 * Reads Android system properties through reflection on android.os.SystemProperties.get(String,
 * String). It looks the method up once in a static block and reuses it for each getString call.
 */
package com.drariro.inputservice.stat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drariro.common.Log;

import java.lang.reflect.Method;

public class SystemProperties {

    private static Class<?> sClazz = null;
    private static Method sMethodGet = null;
    static {
        try {
            sClazz = android.os.SystemProperties.class;
            Class<?>[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;

            sMethodGet = android.os.SystemProperties.class.getDeclaredMethod("get", typeArgs);
        } catch (Exception e) {
            Log.e("MarketSdkUtils", e.getMessage(), e);
        }
    }

    @NonNull
    public static String getString(String key, String def) {
        // If the reflective lookup failed, sMethodGet is null and invoke throws. That exception,
        // or an empty or null result, falls back to def.
        try {
            String val = (String) sMethodGet.invoke(sClazz, key, def);
            if (!TextUtils.isEmpty(val)) {
                return val;
            }
        } catch (Exception e) {
            Log.e("MarketSdkUtils", e.getMessage(), e);
        }
        return def;
    }

}
