// Stand-in for the third-party cast SDK (com.hpplay): its log helper LeLog, written to android.util.Log
// (messages and throwables joined; nothing is kept or uploaded).
package com.hpplay.common.utils;

import android.util.Log;

public final class LeLog {
    private LeLog() {}

    public static void i(String tag, Object... parts) { print(Log.INFO, tag, parts); }

    private static void print(int priority, String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(p instanceof Throwable ? Log.getStackTraceString((Throwable) p) : String.valueOf(p));
        }
        Log.println(priority, String.valueOf(tag), sb.toString());
    }

    private static volatile boolean trace;

    public static void enableTrace(boolean enable) { trace = enable; }

    public static void enableAllTrace() { trace = true; }
}
