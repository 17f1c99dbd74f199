/*
 * Reports whether camera debugging is on, from a boolean system property read once when the class
 * loads.
 */
package com.xiaomi.dist.camera.view.utils;

import com.xiaomi.dist.filelog.Log;

import miuix.core.util.SystemProperties;

/**
 * Debug utils
 */
public class DebugUtils {
    private static final String DEBUG_PROPERTY = "debug.drariro.camera.enabled";
    private static final String TAG = "DebugUtils";
    private static final boolean IS_DEBUG_ENABLED = SystemProperties.getBoolean(
            DEBUG_PROPERTY, false);

    /**
     * Logs the cached flag on every call. Property changes made after class load are not seen.
     */
    public static boolean isDebugEnabled() {
        Log.d(TAG, "isDebugEnabled: " + IS_DEBUG_ENABLED);
        return IS_DEBUG_ENABLED;
    }
}
