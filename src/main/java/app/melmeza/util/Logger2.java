/*
 * Thin wrapper over android.util.Log; debug output is gated by a flag read once, and errors carry
 * their full stack trace.
 */
package app.melmeza.util;

import android.util.Log;

public abstract class Logger2 {

    /**
     * Evaluated once when the class loads, so enabling the debugmiplay log tag later has no effect
     * on debug() in the running process.
     */
    private static volatile boolean debuggable = Log.isLoggable("debugmiplay", Log.VERBOSE);

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debuggable) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        // The stack trace is appended so the whole error lands in one log entry.
        Log.e(tag, msg + "\n" + Log.getStackTraceString(e));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

}
