/*
 * Thin wrappers over android.util.Log that prefix each tag with UniClip, so tag FileUtil logs as
 * UniClipFileUtil; the three-argument e also logs the exception's stack trace.
 */
package com.xiaomi.dist.universalclipboardservice.utils;

import android.util.Log;

/**
 * 打印日志的工具类
 */
public class Logger {
    public static final String TAG_PREFIX = "UniClip";

    public static void i(String tag, String message) {
        Log.i(TAG_PREFIX + tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(TAG_PREFIX + tag, message);
    }

    public static void e(String tag, String message, Exception exception) {
        Log.e(TAG_PREFIX + tag, message, exception);
    }

    public static void e(String tag, String message) {
        Log.e(TAG_PREFIX + tag, message);
    }
}
