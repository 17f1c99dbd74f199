/*
 * Static wrappers over android.util.Log that run String.format only when arguments are given.
 * Debug and verbose output is gated by the shared sIsDebug switch set through setDebug, while
 * info, warning and error always reach Log. Overloads taking a Throwable last pass it to the
 * Throwable-first form with no arguments, so their message is never formatted.
 */
package com.xiaomi.melmeza.mylibrary;

import android.util.Log;

/**
 * Logger类
 */
public class Logger {
    /**
     * Starts true, so d and v log until setDebug(false); being static, one call changes it for
     * every caller.
     */
    private static boolean sIsDebug = true;

    public Logger() {
    }

    public static void d(String tag, String format, Object... obj) {
        if (sIsDebug) {
            Log.d(tag, formatString(format, obj));
        }

    }

    public static void e(String tag, String format, Object... obj) {
        Log.e(tag, formatString(format, obj));
    }

    public static void i(String tag, String format, Object... obj) {
        Log.i(tag, formatString(format, obj));
    }

    public static void v(String tag, String format, Object... obj) {
        if (sIsDebug) {
            Log.v(tag, formatString(format, obj));
        }

    }

    public static void w(String tag, String format, Object... obj) {
        Log.w(tag, formatString(format, obj));
    }

    public static void e(Throwable throwable, String tag, String format, Object... obj) {
        Log.e(tag, formatString(format, obj), throwable);
    }

    public static void i(Throwable throwable, String tag, String format, Object... obj) {
        Log.i(tag, formatString(format, obj), throwable);
    }

    public static void w(Throwable throwable, String tag, String format, Object... obj) {
        Log.w(tag, formatString(format, obj), throwable);
    }

    public static void d(Throwable throwable, String tag, String format, Object... obj) {
        if (sIsDebug) {
            Log.d(tag, formatString(format, obj), throwable);
        }

    }

    /**
     * Java prefers this fixed-arity overload to the varargs one when the third argument is a
     * Throwable, so e(tag, "x %s", ex) logs "x %s" as written, with ex's stack trace.
     */
    public static void e(String tag, String format, Throwable tr) {
        e(tr, tag, format);
    }

    public static void i(String tag, String format, Throwable tr) {
        i(tr, tag, format);
    }

    public static void v(Throwable throwable, String tag, String format, Object... obj) {
        if (sIsDebug) {
            Log.v(tag, formatString(format, obj), throwable);
        }

    }

    public static void w(String tag, String format, Throwable tr) {
        w(tr, tag, format);
    }

    public static void d(String tag, String format, Throwable tr) {
        d(tr, tag, format);
    }

    public static void v(String tag, String format, Throwable tr) {
        v(tr, tag, format);
    }

    private static String formatString(String format, Object... args) {
        // With no args the format is logged as is, so "50%" needs no escaping; with args, a bad
        // pattern, such as "%d" given a String, makes String.format throw.
        return args.length == 0 ? format : String.format(format, args);
    }

    public static void setDebug(boolean flag) {
        sIsDebug = flag;
    }
}
