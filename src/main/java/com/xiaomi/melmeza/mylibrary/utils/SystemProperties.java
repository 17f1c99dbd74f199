/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String,
 * String), looked up once in the static block. getString returns the caller's default when that
 * lookup failed, the call throws, or the property is empty.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import java.lang.reflect.Method;

public class SystemProperties {

    private static Class<?> sClazz;

    private static Method sMethodGet;

    static {
        try {
            sClazz = Class.forName("android.os.SystemProperties");
            Class[] classArray = new Class[2];
            classArray[0] = String.class;
            classArray[1] = String.class;
            sMethodGet = sClazz.getDeclaredMethod("get", classArray);
        } catch (Exception e) {
            Logger.e("MarketSdkUtils", e.getMessage(), e);
        }
    }

    @NonNull
    public static String getString(String key, String def) {
        try {
            // get is static, so the receiver passed to invoke is ignored.
            String defVal = (String) sMethodGet.invoke(sClazz, key, def);
            return TextUtils.isEmpty(defVal) ? def : defVal;
        } catch (Exception e) {
            Logger.e("MarketSdkUtils", e.getMessage(), e);
        }
        return def;
    }
}
