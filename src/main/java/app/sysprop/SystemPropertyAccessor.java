/*
 * Reads an integer system property by calling the getInt method of android.os.SystemProperties
 * through reflection, and returns the caller's default when the class reference is null or when
 * any reflective step throws.
 */
package app.sysprop;

import android.os.SystemProperties;
import android.util.Log;

public abstract class SystemPropertyAccessor {
    private static final Class systemPropertiesClass = findSystemPropertiesClass();

    public static int getIntProperty(String key, int defaultValue) {
        try {
            // The result of invoke is cast to Integer and unboxed. If the call fails, the
            // exception is logged and the default is returned instead of being thrown.
            return (Integer) (systemPropertiesClass != null ? systemPropertiesClass.getMethod("getInt", new Class[]{String.class, Integer.TYPE}).invoke(null, new Object[]{key, Integer.valueOf(defaultValue)}) : Integer.valueOf(defaultValue));
        } catch (Exception e) {
            Log.e("SystemProperties", "Exception while getting system property: ", e);
            return defaultValue;
        }
    }

    private static Class<?> findSystemPropertiesClass() {
        return SystemProperties.class;
    }
}
