// Stand-in for the vendor account SDK: its logger, handed on to android.util.Log.
package com.xiaomi.accountsdk.utils;

import android.util.Log;

public class AccountLog {
    private AccountLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
