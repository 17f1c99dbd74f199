/*
 * Static logging front end that prefixes every tag with "VCS_". For each level it asks
 * LogLevelController.isLoggable and, if allowed, writes the same message to FileLogger and then to
 * the Android log. The numeric gates are Android priorities (3 debug, 4 info, 5 warn, 6 error), so
 * the level stored in LogLevelController decides which calls survive. Two flags are read from
 * system properties once, when the class loads.
 */
package com.xiaomi.vtcamera.utils;

import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

public abstract class VcsLog {
    /**
     * True only when ro.debuggable reads 1; the default of 0 makes it false when the property is
     * absent.
     */
    public static final boolean debuggable;
    /**
     * Read from camera.vcs.continuous_logging with default false; it gates logContinuous.
     */
    public static final boolean continuousLogging;

    static {
        continuousLogging = SystemProperties
                .getBoolean("camera.vcs.continuous_logging", false);
        String type = Build.TYPE;
        if (!type.equals("eng") && !type.equals("userdebug")) {
            SystemProperties.getInt("ro.debuggable", 0);
        }
        debuggable = (SystemProperties.getInt("ro.debuggable", 0) == 1);
    }

    public static void logContinuous(String string, String string2) {
        // Both this flag and the verbose level must allow the message before it is written.
        if (continuousLogging) {
            LogLevelController.verbose("VCS_" + string, string2);
        }
    }

    public static void debugSpecialLayer(String string, String string2, Throwable throwable) {
        String string3 = "VCS_" + string;
        if (!LogLevelController.isLoggable(3)) {
            return;
        }
        FileLogger.debugWithThrowable(string3, string2, throwable);
        Log.d(string3, string2, throwable);
    }

    public static void debugFormat(String string, String string2, Object... parameters) {
        String string3 = "VCS_" + string;
        // Formatting runs before the level check, so the arguments are formatted even when the
        // message is then dropped, and a format string that does not match its arguments throws
        // here at any level.
        string2 = String.format(string2, parameters);
        if (!LogLevelController.isLoggable(3)) {
            return;
        }
        FileLogger.debug(string3, string2);
        Log.d(string3, string2);
    }

    public static void debug(String string, String string2) {
        string = "VCS_" + string;
        if (!LogLevelController.isLoggable(3)) {
            return;
        }
        FileLogger.debug(string, string2);
        Log.d(string, string2);
    }

    /**
     * The throwable goes to both FileLogger and Log.e, so its stack trace reaches both outputs.
     */
    public static void errorWithThrowable(String string, String string2, Throwable throwable) {
        string = "VCS_" + string;
        if (!LogLevelController.isLoggable(6)) {
            return;
        }
        FileLogger.errorWithThrowable(string, string2, throwable);
        Log.e(string, string2, throwable);
    }

    public static void errorFormat(String string, String string2, Object... parameters) {
        string = "VCS_" + string;
        string2 = String.format(string2, parameters);
        if (!LogLevelController.isLoggable(6)) {
            return;
        }
        FileLogger.error(string, string2);
        Log.e(string, string2);
    }

    public static void error(String string, String string2) {
        string = "VCS_" + string;
        if (!LogLevelController.isLoggable(6)) {
            return;
        }
        FileLogger.error(string, string2);
        Log.e(string, string2);
    }

    public static void warnWithThrowable(String string, String string2, Throwable throwable) {
        string = "VCS_" + string;
        if (!LogLevelController.isLoggable(5)) {
            return;
        }
        FileLogger.warnWithThrowable(string, string2, throwable);
        Log.w(string, string2, throwable);
    }

    public static void warnFormat(String string, String string2, Object... parameters) {
        string = "VCS_" + string;
        string2 = String.format(string2, parameters);
        if (!LogLevelController.isLoggable(5)) {
            return;
        }
        FileLogger.warn(string, string2);
        Log.w(string, string2);
    }

    public static void info(String string, String string2) {
        string = "VCS_" + string;
        if (!LogLevelController.isLoggable(4)) {
            return;
        }
        FileLogger.info(string, string2);
        Log.i(string, string2);
    }

    public static void verbose(String string, String string2) {
        // There is no check here because LogLevelController.verbose applies the verbose gate
        // itself.
        LogLevelController.verbose("VCS_" + string, string2);
    }

    public static void warn(String string, String string2) {
        string = "VCS_" + string;
        if (!LogLevelController.isLoggable(5)) {
            return;
        }
        FileLogger.warn(string, string2);
        Log.w(string, string2);
    }
}
