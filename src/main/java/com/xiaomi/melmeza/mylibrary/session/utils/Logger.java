/*
 * Static logging facade over android.util.Log and the circulate Logger. Verbose output, and the
 * form of d that takes a Throwable, are gated by the process-wide sIsDebug flag that setDebug
 * sets. Info, warn and error output, and the plain form of d, go out unconditionally. Overloads
 * that take format args pass them through formatString. The three-argument Throwable overloads
 * delegate with no args, so their message is logged literally.
 */
package com.xiaomi.melmeza.mylibrary.session.utils;

import android.util.Log;

/** @noinspection ALL*/
public class Logger {

    /**
     * Defaults to false, so v output and the Throwable form of d are dropped until setDebug(true)
     * is called.
     */
    private static boolean sIsDebug;

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void v(String tag, String msg, Object... args) {
        if (sIsDebug) {
            Log.v(tag, formatString(msg, args));
        }
    }

    public static void v(Throwable tr, String tag, String msg, Object... args) {
        if (sIsDebug) {
            Log.v(tag, formatString(msg, args), tr);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        Logger.v(tr, tag, msg);
    }

    /**
     * Hands tag and msg straight to the circulate Logger without applying args or checking
     * sIsDebug; the plain forms of i and e behave the same way.
     */
    public static void d(String tag, String msg, Object... args) {
        com.miui.circulate.log.Logger.d(tag, msg);
    }

    public static void d(Throwable tr, String tag, String msg, Object... args) {
        if (sIsDebug) {
            Log.d(tag, formatString(msg, args), tr);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        Logger.d(tr, tag, msg);
    }

    public static void i(String tag, String msg, Object... args) {
        com.miui.circulate.log.Logger.i(tag, msg);
    }

    public static void i(Throwable tr, String tag, String msg, Object... args) {
        Log.i(tag, formatString(msg, args), tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Logger.i(tr, tag, msg);
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, formatString(msg, args));
    }

    public static void w(Throwable tr, String tag, String msg, Object... args) {
        Log.w(tag, formatString(msg, args), tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Logger.w(tr, tag, msg);
    }

    /** @noinspection unused*/
    public static void e(String tag, String msg, Object... args) {
        com.miui.circulate.log.Logger.e(tag, msg);
    }

    public static void e(Throwable tr, String tag, String msg, Object... args) {
        Log.e(tag, formatString(msg, args), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger.e(tr, tag, msg);
    }

    /**
     * Runs String.format only when args are supplied. For example, "id=%d" with [7] gives "id=7",
     * while with no args the message comes back as-is, so a literal % in it is never parsed.
     */
    private static String formatString(String msg, Object[] args) {
        String str = msg;
        if (args.length != 0) {
            str = java.lang.String.format(msg, args);
        }
        return str;
    }
}
