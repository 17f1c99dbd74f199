package com.xiaomi.dist.utils;

import android.app.Application;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * 统一日志类
 *
 */
public final class Log {
    /**
     * Starts from the DIST_LOG property at VERBOSE level; setDebugMode can override it at runtime.
     */
    private static boolean sIsDebug = android.util.Log.isLoggable("DIST_LOG", android.util.Log.VERBOSE);

    /**
     * 打印日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void d(String tag, String msg) {
        // The null array selects the varargs overload with no arguments. A stray "%" then fails
        // formatting, and the fallback appends "null", e.g. "100%" logs "100%null".
        d(tag, msg, (Object[]) null);
    }

    /**
     * 打印日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void e(String tag, String msg) {
        // The cast selects the Throwable overload instead of varargs, so no formatting is applied.
        e(tag, msg, (Throwable) null);
    }

    /**
     * 打印日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void i(String tag, String msg) {
        i(tag, msg, (Object[]) null);
    }

    /**
     * 打印日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void w(String tag, String msg) {
        w(tag, msg, (Throwable) null);
    }

    /**
     * 打印日志
     *
     * @param tag 标签
     * @param tr 异常
     */
    public static void w(String tag, Throwable tr) {
        // A null message is concatenated as the text "null" in the warning body.
        w(tag, null, tr);
    }

    /**
     * 打印警告日志
     *
     * @param tag 标签
     * @param format 消息格式
     * @param args 消息数据
     */
    public static void w(String tag, String format, Object... args) {
        try {
            String msg = String.format(format, args);
            w(tag, msg);
        } catch (IllegalFormatException e) {
            // When the format and the arguments do not match, the raw format is logged with the
            // arguments appended, e.g. "id=%d" with "x" gives "id=%d[x]".
            String msg = format + Arrays.toString(args);
            w(tag, msg);
        }
    }

    /**
     * 打印调试日志
     *
     * @param tag 标签
     * @param msg 消息
     * @param args 消息数据
     */
    public static void d(String tag, String msg, Object... args) {
        try {
            String s = String.format(msg, args);
            printDebug(tag, s);
        } catch (IllegalFormatException e) {
            String s = msg + Arrays.toString(args);
            printDebug(tag, s);
        }
    }

    /**
     * 打印日志
     *
     * @param tag 标签
     * @param msg 消息
     * @param tr 异常
     */
    public static void e(String tag, String msg, Throwable tr) {
        printError(tag, msg, tr);
    }

    /**
     * 打印日志
     *
     * @param tag 标签
     * @param format 消息格式
     * @param args 消息数据
     */
    public static void e(String tag, String format, Object... args) {
        // Routes to the Throwable overload with no throwable, so the formatted message is logged
        // without a stack trace.
        e(tag, null, format, args);
    }

    /**
     * 打印错误日志
     *
     * @param tag 标签
     * @param tr 异常
     * @param format 消息格式
     * @param args 消息数据
     */
    public static void e(String tag, Throwable tr, String format, Object... args) {
        try {
            String msg = String.format(format, args);
            e(tag, msg, tr);
        } catch (IllegalFormatException e) {
            String msg = format + Arrays.toString(args);
            e(tag, msg, tr);
        }
    }

    /**
     * 打印信息日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void i(String tag, boolean shouldLog, String msg) {
        if (shouldLog) {
            i(tag, msg);
        }
    }

    /**
     * 打印日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void w(String tag, String msg, Throwable tr) {
        printWarn(tag, msg, tr);
    }

    /**
     * 打印信息日志
     *
     * @param tag 标签
     * @param format 消息格式
     * @param args 消息数据
     */
    public static void i(String tag, String format, Object... args) {
        try {
            String s = String.format(format, args);
            printInfo(tag, s);
        } catch (IllegalFormatException e) {
            String s = format + Arrays.toString(args);
            printInfo(tag, s);
        }
    }

    private Log() {}

    private static String convertTag(int level, String tag) {
        // The tag is "dist:", then the last dot-separated part of the process name, then the tag,
        // e.g. process "a.b.c" and tag "T" give "dist:c:T". A name with no dot is used whole.
        StringBuilder stringBuilder = new StringBuilder("dist:");
        String processName = Application.getProcessName();
        if (processName != null) {
            stringBuilder.append(processName.substring(processName.lastIndexOf(".") + 1)).append(":");
        }
        stringBuilder.append(tag);
        return stringBuilder.toString();
    }

    private static boolean isDebug() {
        return sIsDebug;
    }

    private static void printDebug(String tag, String msg) {
        if (isDebug()) {
            android.util.Log.d(convertTag(android.util.Log.DEBUG, tag), msg);
        } else {
            android.util.Log.d(convertTag(android.util.Log.DEBUG, tag), msg);
        }
    }

    private static void printError(String tag, String msg, Throwable tr) {
        if (isDebug()) {
            android.util.Log.e(convertTag(android.util.Log.ERROR, tag), msg, tr);
        } else {
            android.util.Log.e(convertTag(android.util.Log.ERROR, tag), msg, tr);
        }
    }

    private static void printInfo(String tag, String msg) {
        if (isDebug()) {
            android.util.Log.i(convertTag(android.util.Log.INFO, tag), msg);
        } else {
            android.util.Log.i(convertTag(android.util.Log.INFO, tag), msg);
        }
    }

    /**
     * 打印函数方法
     *
     * @param tag 标签
     */
    public static void printMethod(String tag) {
        if (isDebug()) {
            // Index 0 is printMethod itself, so index 1 is its caller.
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
            String methodName = stackTraceElement.getMethodName();
            d(tag, methodName + "()");
        }
    }

    private static void printVerbose(String tag, String msg) {
        if (isDebug()) {
            android.util.Log.v(convertTag(android.util.Log.VERBOSE, tag), msg);
        } else {
            android.util.Log.v(convertTag(android.util.Log.VERBOSE, tag), msg);
        }
    }

    private static void printWarn(String tag, String msg, Throwable tr) {
        if (isDebug()) {
            android.util.Log.w(convertTag(android.util.Log.WARN, tag),
                    msg + "\n" + android.util.Log.getStackTraceString(tr));
        } else {
            android.util.Log.w(convertTag(android.util.Log.WARN, tag),
                    msg + "\n" + android.util.Log.getStackTraceString(tr));
        }
    }

    /**
     * 设置日志是否是调试模式
     *
     * @param isDebugMode 调试模式
     */
    public static void setDebugMode(boolean isDebugMode) {
        sIsDebug = isDebugMode;
    }

    /**
     * 打印详情日志
     *
     * @param tag 标签
     * @param format 消息格式
     * @param args 消息数据
     */
    public static void v(String tag, String format, Object... args) {
        try {
            String msg = String.format(format, args);
            printVerbose(tag, msg);
        } catch (IllegalFormatException e) {
            String msg = format + Arrays.toString(args);
            printVerbose(tag, msg);
        }
    }
}
