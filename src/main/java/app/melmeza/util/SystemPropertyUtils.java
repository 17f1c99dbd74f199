/*
 * Reads Android system properties through reflection on SystemProperties.get(String, String). The
 * method handle is resolved once in the static block and reused by every call. Any failure, in the
 * lookup or in the call, is logged and the caller's default is returned.
 */
package app.melmeza.util;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.lang.reflect.Method;

public abstract class SystemPropertyUtils {

    private static Class systemPropertiesClass;
    private static Method getMethod;

    // SystemProperties.get(String, String) is looked up reflectively
    static {
        try {
            systemPropertiesClass = SystemProperties.class;
            getMethod = SystemProperties.class.getDeclaredMethod("get", String.class, String.class);
        } catch (Exception e) {
            // If the lookup fails, getMethod stays null, so every later getSystemProperty call
            // falls into its catch and returns the default.
            Logger2.error("MarketSdkUtils", e.getMessage(), e);
        }
    }

    public static String getSystemProperty(String name, String defaultValue) {
        try {
            // get is static, so reflection ignores the receiver argument.
            String value = (String) getMethod.invoke(systemPropertiesClass, name, defaultValue);
            // An empty value is treated like a missing one: a property that is set but empty still
            // returns defaultValue.
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Exception e) {
            Logger2.error("MarketSdkUtils", e.getMessage(), e);
        }
        return defaultValue;
    }

}
