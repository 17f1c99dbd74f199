/*
 * Works out once, when the class loads, the lowest Android log priority that may be written, and
 * stores it in logLevel. isLoggable and verbose then compare each call's priority against that
 * value. Two conditions select the source. On a user build whose incremental version matches the
 * stable pattern, and where ro.debuggable is not 1, the level comes from the camera log property
 * capped by the logd limit. On every other build it comes from a temporary camera property.
 */
package com.xiaomi.vtcamera.utils;

import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

public abstract class LogLevelController {
    public static int logLevel;

    static {
        String sdkVersion = Build.VERSION.INCREMENTAL;
        // The incremental version must be "V" plus digits, then optional dot-and-digit groups,
        // then a final dot and four or more capital letters, for example V1.2.ABCD.
        boolean stableVersion = !TextUtils.isEmpty(sdkVersion)
                && sdkVersion.matches("^(V\\d{1,})(\\.\\d{1,})*(\\.([A-Z]{4,}))$");
        boolean releaseBuild = "user".equals(Build.TYPE) && stableVersion;
        boolean device = SystemProperties.getInt("ro.debuggable", 0) == 1;

        if (releaseBuild && !device) {
            int minLevel = Log.WARN;
            String level = "Warn";
            String logdLimit = SystemProperties.get("persist.logd.limit", level);
            if (logdLimit != null) {
                // Any value other than the six names falls to the default branch and keeps Warn.
                switch (logdLimit) {
                    case "Verbose":
                        minLevel = Log.VERBOSE;
                        break;
                    case "Debug":
                        minLevel = Log.DEBUG;
                        break;
                    case "Info":
                        minLevel = Log.INFO;
                        break;
                    case "Error":
                        minLevel = Log.ERROR;
                        break;
                    case "Warn":
                        minLevel = Log.WARN;
                        break;
                    case "Off":
                        minLevel = Integer.MAX_VALUE;
                        break;
                    default:
                        minLevel = Log.WARN;
                        break;
                }
            }

            sdkVersion = SystemProperties.get("persist.sys.miui.cam.log_level");
            // An empty camera property sets VERBOSE, and the logd limit is not applied in that
            // case.
            if (TextUtils.isEmpty(sdkVersion)) {
                logLevel = Log.VERBOSE;
            } else {
                int configLevel;
                try {
                    configLevel = Integer.valueOf(sdkVersion).intValue();
                } catch (NumberFormatException numberFormatException) {
                    configLevel = Log.INFO;
                }
                // The lower, more permissive of the two wins. A property of 5 with limit "Debug"
                // gives 3, and a non-numeric property gives min(4, limit).
                logLevel = Math.min(configLevel, minLevel);
            }
        } else {
            // The default of 2 equals Log.VERBOSE, so every level passes when the property is
            // unset.
            logLevel = SystemProperties.getInt("persist.sys.miui.cam.tmp_level", 2);
        }
    }

    public static boolean isLoggable(int logLevel) {
        // True when the requested priority is at or above the stored level, so a larger logLevel
        // silences more calls.
        return LogLevelController.logLevel <= logLevel;
    }

    public static void verbose(String string, String string2) {
        if (!isLoggable(Log.VERBOSE)) {
            return;
        }
        FileLogger.verbose(string, string2);
        Log.v(string, string2);
    }
}
