/*
 * Reads system properties through a reflective handle on SystemProperties.get(String, String),
 * resolved once when the class loads.
 */
package com.drariro.util;

import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class SystemPropertyUtil2 {
    private static Class systemPropertiesClass = null;
    private static Method getSystemPropertyMethod = null;
    
    static {
        try {
            systemPropertiesClass = SystemProperties.class;
            // If this lookup fails, the method stays null. Every later getSystemProperty call then
            // catches the resulting exception and returns the default.
            getSystemPropertyMethod = SystemProperties.class.getDeclaredMethod("get", String.class, String.class);
        } catch (Exception e) {
            Log.e("MarketSdkUtils", e.getMessage(), e);
        }
    }
    
    /**
     * A null or empty result is replaced by defaultProperty. The class object is passed as the
     * receiver, which a static method ignores.
     */
    public static String getSystemProperty(String key, String defaultProperty) {
        try {
            String result = (String) getSystemPropertyMethod.invoke(systemPropertiesClass, key, defaultProperty);
            return !TextUtils.isEmpty(result) ? result : defaultProperty;
        } catch (Exception e) {
            Log.e("MarketSdkUtils", e.getMessage(), e);
            return defaultProperty;
        }
    }
}
