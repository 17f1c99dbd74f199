/*
 * Reads system properties through a reflected SystemProperties.get(String, String) handle resolved
 * once at class load. It falls back to the caller's default on an empty value or on any error.
 */
package com.miui.circulate.world.utils;

import android.os.SystemProperties;
import android.text.TextUtils;

import circulate.logutil.CirculateLog;

import java.lang.reflect.Method;

public abstract class SystemPropertyUtils {
    private static Class propsClass;
    private static Method getMethod;
    static {
        try {
            propsClass = SystemProperties.class;
            Class[] typeArgs = new Class[]{String.class, String.class};
            // If this lookup fails, getMethod stays null and every later call takes the catch path
            // and returns the default.
            getMethod = SystemProperties.class.getDeclaredMethod("get", typeArgs);
        } catch (Exception e) {
            CirculateLog.logError("MarketSdkUtils", e.getMessage(), e);
        }
    }

    public static String getSystemProperty(String key, String defaultVal) {
        Object obj;
        try {
            obj = getMethod.invoke(propsClass, key, defaultVal);
            // An empty property value is treated like a missing one, so the default is returned.
            return !TextUtils.isEmpty((String) obj) ? (String) obj : defaultVal;
        } catch (Exception e) {
            CirculateLog.logError("MarketSdkUtils", e.getMessage(), e);
            return defaultVal;
        }
    }
}
