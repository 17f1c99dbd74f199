/*
 * Reads feature switches from system properties; each flag is on unless its property is set to a
 * false value.
 */
package com.xiaomi.vtcamera.utils;

import android.os.SystemProperties;

public class FeatureFlags {

    public static boolean isNewUiTestEnabled() {
        return getBoolean("virtual.camera.test.new.ui", true);
    }

    public static boolean isSdkEnabled() {
        return getBoolean("virtual.camera.sdk.enable", true);
    }

    private static boolean getBoolean(String flagName, boolean defaultValue) {
        return SystemProperties.getBoolean(flagName, defaultValue);
    }
}
