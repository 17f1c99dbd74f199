/*
 * Wraps android.util.Log with printf-style formatting and a process-wide debug switch. Each level
 * has a variant that takes the Throwable first plus format arguments, and a variant that takes the
 * Throwable last and forwards with no arguments. Debug and verbose output is dropped while the
 * switch is off; info, warning and error are always written.
 */
package com.xiaomi.idm.util;

import android.util.Log;

public class LogUtil {
    /**
     * Static and unsynchronized, so setDebug affects every caller in the process. It defaults to
     * true, so d and v log until it is turned off.
     */
    private static boolean sIsDebug = true;

    private static String formatString(String format, Object... args) {
        // With no arguments the format is returned untouched, so a message containing '%' is
        // logged as written instead of going through String.format, which would parse it as a
        // format specifier.
        if (args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void d(String tag, String format, Object... args) {
        if (!sIsDebug) {
            return;
        }
        Log.d(tag, formatString(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, formatString(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag,  formatString(format, args));

    }

    public static void v(String tag, String format, Object... args) {
        if (!sIsDebug) {
            return;
        }
        Log.v(tag, formatString(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, formatString(format, args));
    }

    public static void e(Throwable tr, String tag, String format, Object... args) {
        Log.e(tag, formatString(format, args), tr);
    }

    public static void i(Throwable tr, String tag, String format, Object... args) {
        Log.i(tag, formatString(format, args), tr);
    }

    public static void w(Throwable tr, String tag, String format, Object... args) {
        Log.w(tag, formatString(format, args), tr);
    }

    public static void d(Throwable tr, String tag, String format, Object... args) {
        if (!sIsDebug) {
            return;
        }
        Log.d(tag, formatString(format, args), tr);
    }

    /**
     * Calls the Throwable-first overload with an empty argument array, so format is logged as it
     * stands. For example, e(tag, "100% done", ex) logs "100% done" with the stack trace.
     */
    public static void e(String tag, String format, Throwable tr) {
        e(tr, tag, format);
    }

    public static void i(String tag, String format, Throwable tr) {
        i(tr, tag, format);
    }


    public static void v(Throwable tr, String tag, String format, Object... args) {
        if (!sIsDebug) {
            return;
        }
        Log.v(tag, formatString(format, args), tr);
    }

    public static void w(String tag, String format, Throwable tr) {
        w(tr, tag, format);
    }

    public static void d(String tag, String format, Throwable tr) {
        if (!sIsDebug) {
            return;
        }
        d(tr, tag, format);
    }

    public static void v(String tag, String format, Throwable tr) {
        if (!sIsDebug) {
            return;
        }
        v(tr, tag, format);
    }
}
