/*
 * Routes tagged log calls to two back ends. The d, e and i methods without a Throwable go to
 * Logger2 at verbose, error and info level. The v and w methods and every Throwable variant write
 * to android.util.Log directly. The sIsDebug flag, changed by setDebug, silences only v and the
 * Throwable forms of d. Every message passes through formatString first.
 */
package com.xiaomi.melmeza.utils;

import android.content.Context;
import android.util.Log;

import com.miui.circulate.log.LogManager2;
import com.miui.circulate.log.Logger2;

/**
 *@Decription 日志工具
 */
public class LogUtil {
    /**
     * Starts true, so v and the Throwable d print until setDebug(false) is called.
     */
    private static boolean sIsDebug = true;

    /**
     * d is routed to Logger2.verbose, not to a separate debug level.
     */
    public static void d(String tag, String format, Object... args) {
        Logger2.verbose(tag, formatString(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Logger2.error(tag, formatString(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Logger2.info(tag, formatString(format, args));
    }

    public static void v(String tag, String format, Object... args) {
        if (sIsDebug) {
            Log.v(tag, formatString(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, formatString(format, args));
    }

    public static void d(Throwable throwable, String tag, String format, Object... args) {
        if (sIsDebug) {
            Log.d(tag, formatString(format, args), throwable);
        }
    }

    public static void e(Throwable throwable, String tag, String format, Object... args) {
        Log.e(tag, formatString(format, args), throwable);
    }

    public static void i(Throwable throwable, String tag, String format, Object... args) {
        Log.i(tag, formatString(format, args), throwable);
    }

    public static void w(Throwable throwable, String tag, String format, Object... args) {
        Log.w(tag, formatString(format, args), throwable);
    }

    /**
     * Java prefers these three-argument overloads with a trailing Throwable over the varargs
     * forms. They forward with no args, so the message never reaches String.format.
     */
    public static void e(String tag, String format, Throwable throwable) {
        e(throwable, tag, format);
    }

    public static void i(String tag, String format, Throwable throwable) {
        i(throwable, tag, format);
    }

    public static void v(Throwable throwable, String tag, String format, Object... args) {
        if (sIsDebug) {
            Log.v(tag, formatString(format, args), throwable);
        }
    }

    public static void w(String tag, String format, Throwable throwable) {
        w(throwable, tag, format);
    }

    public static void d(String tag, String format, Throwable throwable) {
        d(throwable, tag, format);
    }

    public static void v(String tag, String format, Throwable throwable) {
        v(throwable, tag, format);
    }

    /**
     * With no args the text is returned unchanged, so a literal % in a plain message cannot throw.
     * With args, a mismatch between format and arguments throws from String.format.
     */
    private static String formatString(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }

    public static void setDebug(boolean debug) {
        sIsDebug = debug;
    }

    /**
     * Configures LogManager2 under the name Melmeza with file logging and debug mode as given. It
     * leaves sIsDebug unchanged.
     */
    public static void initLogManager(Context context, boolean enableFileLog, boolean isDebug) {
        LogManager2.Builder builder = new LogManager2.Builder("Melmeza", context);
        builder.setEnableFileLog(enableFileLog);
        builder.setDebugMode(isDebug);
        builder.build();
    }
}
