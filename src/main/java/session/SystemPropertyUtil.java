/*
 * Reads an Android system property by reflectively invoking SystemProperties.get with an empty
 * default, so every outcome, including failure or a null value, comes back as a string.
 */
package session;

import android.os.SystemProperties;

import circulate.logutil.CirculateLog;

import java.lang.reflect.Method;

public abstract class SystemPropertyUtil {
    private static Class getClass;
    private static Method getMethod;

    static {
        try {
            getClass = SystemProperties.class;
        } catch (Exception e) {
            CirculateLog.logError("SystemProperties", e.getMessage(), e);
        }
    }

    public static String get(String key) {
        String res = "";

        try {
            // The Method is looked up again on every call and overwrites the shared field.
            getMethod =
                    getClass.getDeclaredMethod("get", new Class[]{String.class, String.class});
            // The method is static, so the receiver passed to invoke is ignored.
            res = (String) getMethod.invoke(getClass, new Object[]{key, ""});

            if (res == null) {
                res = "";
            }
        } catch (Exception e) {
            res = "";
            CirculateLog.logError("SystemProperties", e.getMessage(), e);
        }

        return res;
    }

}
