package com.drariro.common;

import java.util.IllegalFormatException;

/**
 * Logging for the remote input modules. Messages take String.format arguments; df carries input
 * details and is printed only while debugging is enabled.
 */
public final class Log {
    private static volatile boolean sDebug = false;

    private Log() {
    }

    public static void debugEnabled(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg;
        }
    }

    public static void d(String tag, String msg, Object... args) {
        android.util.Log.d(tag, format(msg, args));
    }

    public static void df(String tag, String msg, Object... args) {
        if (sDebug) {
            android.util.Log.d(tag, format(msg, args));
        }
    }

    public static void i(String tag, String msg, Object... args) {
        android.util.Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        android.util.Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
