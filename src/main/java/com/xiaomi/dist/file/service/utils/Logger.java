/*
 * Prefixes every tag with TAG_PREFIX, and every message with the simple class name and method name
 * of the code that called the logger.
 */
package com.xiaomi.dist.file.service.utils;

import android.util.Log;

public class Logger {
    public static final String TAG_PREFIX = "distFile-";

    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, createMessage(msg));
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(TAG_PREFIX + tag, createMessage(msg), e);
    }

    private static String createMessage(final String msg) {
        String newMsg = msg;
        try {
            // Frame 0 is createMessage and frame 1 is the public log method, so frame 2 is its
            // caller; a call from com.a.Foo.bar that logs "hi" becomes "Foo.bar(): hi". On any
            // failure the plain message is used.
            final StackTraceElement stackTraceElement = new Throwable().getStackTrace()[2];
            final String className = stackTraceElement.getClassName();
            newMsg = className.substring(className.lastIndexOf(".") + 1) + "." + stackTraceElement.getMethodName() + "(): " + msg;
        } catch (Exception ignore) {
        }
        return newMsg;
    }

    public static void d(final String tag, final String msg) {
        Log.d(TAG_PREFIX + tag, createMessage(msg));
    }

    public static void i(final String tag, final String msg) {
        Log.i(TAG_PREFIX + tag, createMessage(msg));
    }

    public static void w(final String tag, final String msg) {
        Log.w(TAG_PREFIX + tag, createMessage(msg));
    }
}
