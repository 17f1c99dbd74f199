package com.xiaomi.vtcamera.utils;

import android.util.Log;

/**
 * Hands each call on to android.util.Log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
