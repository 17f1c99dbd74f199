/*
 * Static logging facade over android.util.Log. The public d, i, w, e and v overloads format their
 * text with String.format; if the format does not fit its arguments, they log the raw format
 * followed by Arrays.toString of the arguments instead of throwing. All output goes through
 * private print* methods that build the tag with convertTag. Because sIsDebug is fixed at false,
 * printMethod never logs anything.
 */
package com.xiaomi.dist.handoff.system;

import android.app.Application;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * 日志打印类。
 *
 */
public final class Log {

    /**
     * Returned by isDebug; because it is false, printMethod produces no output.
     */
    private static final boolean sIsDebug = false;

    private Log() {
    }

    /**
     * 重载函数.
     *
     * @param clazz 类名
     * @param msg 信息
     */
    public static void d(String clazz, String msg) {
        // The cast selects the varargs overload with a null array, so msg still passes through
        // String.format and a literal '%' in it is read as a format specifier. If that specifier
        // is invalid, the fallback logs msg followed by "null".
        d(clazz, msg, (Object[]) null);
    }

    /**
     * 重载函数.
     *
     * @param clazz 类名
     */
    public static void e(String clazz, String msg) {
        // The cast selects e(String, String, Throwable), which logs msg without formatting, unlike
        // d and i.
        e(clazz, msg, (Throwable) null);
    }

    /**
     * 重载函数.
     *
     * @param clazz 类名
     */
    public static void i(String clazz, String msg) {
        i(clazz, msg, (Object[]) null);
    }

    /**
     * 重载函数.
     *
     * @param clazz 类名
     */
    public static void w(String clazz, String msg) {
        // Goes to w(String, String, Throwable) without formatting. printWarn still appends a
        // newline and the stack trace text of a null throwable, which is empty.
        w(clazz, msg, (Throwable) null);
    }

    /**
     * 重载函数.
     *
     * @param clazz 类名
     * @param t 异常
     */
    public static void w(String clazz, Throwable t) {
        // A null msg is concatenated in printWarn as the text "null" before the stack trace.
        w(clazz, null, t);
    }

    /**
     * 打印Debug信息，具备format功能.
     *
     * @param clazz 类名
     * @param format 内容
     * @param args 内容参数
     */
    public static void d(String clazz, String format, Object... args) {
        try {
            printDebug(clazz, String.format(format, args));
        } catch (IllegalFormatException e) {
            printDebug(clazz, format + Arrays.toString(args));
        }
    }

    /**
     * 打印Error信息，具备format功能.
     *
     * @param clazz 类名
     * @param format 内容
     * @param args 内容参数
     */
    public static void e(String clazz, String format, Object... args) {
        // Forwards with a null throwable, so no stack trace is attached.
        e(clazz, null, format, args);
    }

    /**
     * 条件化打印Info信息.
     *
     * @param clazz 类名
     * @param isInfoLoggable 打印条件
     * @param msg 内容
     */
    public static void i(String clazz, boolean isInfoLoggable, String msg) {
        // msg is logged only when the flag is true, and it then still passes through i's
        // formatting.
        if (isInfoLoggable) {
            i(clazz, msg);
        }
    }

    /**
     * 打印Error信息，具备format功能,打印堆栈信息.
     *
     * @param clazz 类名
     * @param t 异常
     * @param format 内容
     * @param args 内容参数
     */
    public static void e(String clazz, Throwable t, String format, Object... args) {
        // Same fallback as d. The throwable is passed unchanged to e(String, String, Throwable).
        try {
            e(clazz, String.format(format, args), t);
        } catch (IllegalFormatException e) {
            e(clazz, format + Arrays.toString(args), t);
        }
    }

    /**
     * 打印Info信息，具备format功能.
     *
     * @param clazz 类名
     * @param format 内容
     * @param args 内容参数
     */
    public static void i(String clazz, String format, Object... args) {
        try {
            printInfo(clazz, String.format(format, args));
        } catch (IllegalFormatException e) {
            printInfo(clazz, format + Arrays.toString(args));
        }
    }

    /**
     * 打印Warn信息，具备format功能.
     *
     * @param clazz 类名
     * @param format 内容
     * @param args 内容参数
     */
    public static void w(String clazz, String format, Object... args) {
        try {
            // The formatted text goes through w(String, String), so it is logged with a null
            // throwable and printWarn appends an empty trace after a newline.
            w(clazz, String.format(format, args));
        } catch (IllegalFormatException e) {
            w(clazz, format + Arrays.toString(args));
        }
    }

    public static void e(String clazz, String msg, Throwable t) {
        printError(clazz, msg, t);
    }

    private static boolean isDebug() {
        return sIsDebug;
    }

    public static void w(String clazz, String msg, Throwable t) {
        printWarn(clazz, msg, t);
    }

    private static void printDebug(String clazz, String msg) {
        if (isDebug()) {
            android.util.Log.d(convertTag(android.util.Log.DEBUG, clazz), msg);
        } else {
            android.util.Log.d(convertTag(android.util.Log.DEBUG, clazz), msg);
        }
    }

    private static void printError(String clazz, String msg, Throwable t) {
        if (isDebug()) {
            android.util.Log.e(convertTag(android.util.Log.ERROR, clazz), msg, t);
        } else {
            android.util.Log.e(convertTag(android.util.Log.ERROR, clazz), msg, t);
        }
    }

    private static void printInfo(String clazz, String msg) {
        if (isDebug()) {
            android.util.Log.i(convertTag(android.util.Log.INFO, clazz), msg);
        } else {
            android.util.Log.i(convertTag(android.util.Log.INFO, clazz), msg);
        }
    }

    /**
     * Print current method name.
     *
     * @param clazz as tag
     */
    public static void printMethod(String clazz) {
        if (isDebug()) {
            // Frame 0 is printMethod itself, where the Throwable is created, so frame 1 is its
            // caller.
            d(clazz, new Throwable().getStackTrace()[1].getMethodName() + "()");
        }
    }

    private static void printVerbose(String clazz, String msg) {
        if (isDebug()) {
            android.util.Log.v(convertTag(android.util.Log.VERBOSE, clazz), msg);
        } else {
            android.util.Log.v(convertTag(android.util.Log.VERBOSE, clazz), msg);
        }
    }

    private static void printWarn(String clazz, String msg, Throwable t) {
        if (isDebug()) {
            // The warning text and the stack trace are joined into one message, whereas printError
            // passes the throwable to the platform separately.
            android.util.Log.w(convertTag(android.util.Log.WARN, clazz),
                    msg + "\n" + android.util.Log.getStackTraceString(t));
        } else {
            android.util.Log.w(convertTag(android.util.Log.WARN, clazz),
                    msg + "\n" + android.util.Log.getStackTraceString(t));
        }
    }

    /**
     * Builds the tag as "ho_" + the last dot-separated segment of the process name + "_" + clazz.
     * For example, process "com.example.app" with clazz "HandoffUtil" gives "ho_app_HandoffUtil".
     * A name with no dot is used whole, and a null process name gives "ho_" + clazz. The level
     * argument does not affect the result.
     */
    private static String convertTag(final int level, final String clazz) {
        String packageName = "";
        String s = Application.getProcessName();
        if (s != null) {
            packageName = s.substring(s.lastIndexOf(".") + 1) + "_";
        }

        return "ho_" + packageName + clazz;
    }

    /**
     * 打印Verbose信息，具备format功能.
     *
     * @param clazz 类名
     * @param format 内容
     * @param args 内容参数
     */
    public static void v(String clazz, String format, Object... args) {
        // Same format-or-fallback handling as d, at verbose level.
        try {
            printVerbose(clazz, String.format(format, args));
        } catch (IllegalFormatException e) {
            printVerbose(clazz, format + Arrays.toString(args));
        }
    }

}
