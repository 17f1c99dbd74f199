/*
 * Formats printf-style messages and writes them to the Android log under tags prefixed with the
 * process name, with shortcuts for info and warn under a fixed tag and for debug under a caller's
 * tag.
 */
package drariro.util;

import android.util.Log;

public abstract class Logger2 {
    /**
     * Set once at class load; without a process name, only "new_drariro:" is used.
     */
    public static final String TAG_PREFIX;

    static {
        // For a process named "app", the prefix becomes "app:new_drariro:".
        String name = ProcessUtils.getProcessName();
        TAG_PREFIX = name != null ? (name + ":new_drariro:") : "new_drariro:";
    }

    public static void log(int priority, String tag, Exception e, String format, Object... args) {
        // DEBUG and above always log; VERBOSE logs only when "drariro_logger" is loggable at that
        // level.
        if (priority >= Log.DEBUG || Log.isLoggable("drariro_logger", priority)) {
            // Formatting happens only after the level check, so suppressed VERBOSE calls skip it;
            // a format that needs more args than are given throws here.
            String message = String.format(format, args);
            tag = TAG_PREFIX + tag;
            switch (priority) {
                case Log.VERBOSE:
                    Log.v(tag, message, e);
                    break;
                case Log.DEBUG:
                    Log.d(tag, message, e);
                    break;
                case Log.INFO:
                    Log.i(tag, message, e);
                    break;
                case Log.WARN:
                    Log.w(tag, message, e);
                    break;
                case Log.ERROR:
                    Log.e(tag, message, e);
                    break;
                // Priorities outside VERBOSE through ERROR, such as ASSERT, pass the check and are
                // formatted but are not written.
                default:
                    break;
            }
        }
    }

    public static void logInfo(String format, Object... args) {
        log(Log.INFO, "DrariRoLockClient", null, format, args);
    }

    public static void logDebug(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, null, format, args);
    }

    public static void logWarn(String format, Object... args) {
        log(Log.WARN, "DrariRoLockClient", null, format, args);
    }
}
