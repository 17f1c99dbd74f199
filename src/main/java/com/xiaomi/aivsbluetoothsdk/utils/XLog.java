package com.xiaomi.aivsbluetoothsdk.utils;

import android.util.Log;

import com.xiaomi.aivsbluetoothsdk.interfaces.ILogHook;

/**
 * The SDK's logger: each call hands on to android.util.Log.
 */
public final class XLog {
    private static int sLogLevel;
    private static ILogHook sLogHook;

    private XLog() {
    }

    public static void setLogHook(int logLevel, ILogHook logHook) {
        sLogLevel = logLevel;
        sLogHook = logHook;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
