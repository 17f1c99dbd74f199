package com.xiaomi.dist.handoff.system;

import android.annotation.SuppressLint;
import android.os.SystemProperties;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Utility of system properties
 */
public class SystemPropertyUtil {
    /**
     * Cached property value. Null or empty means it has not been read yet, so an empty property is
     * read again on every call.
     */
    static String mCharacteristics;

    /**
     * Get system property ro.build.characteristics
     *
     * @return characteristics, or empty string on failure.
     */
    @SuppressLint("PrivateApi")
    private static String getCharacteristics() {
        String characteristics = "";
        try {
            // Call SystemProperties.get(String, String) through reflection
            Method getMethod = SystemProperties.class.getMethod("get", String.class, String.class);
            characteristics =
                    (String) getMethod.invoke(SystemProperties.class, "ro.build.characteristics", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return characteristics;
    }

    /**
     * Check if device is tablet
     *
     * @return true if device is tablet
     */
    static boolean isTablet() {
        if (TextUtils.isEmpty(mCharacteristics)) {
            mCharacteristics = getCharacteristics();
        }
        // This is a substring match: any characteristics value containing "tablet" counts as a
        // tablet.
        return mCharacteristics.contains("tablet");
    }
}
