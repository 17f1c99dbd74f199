// Stand-in for the third-party cast SDK (com.hpplay): its log helper SourceLog, written to android.util.Log
// (messages and throwables joined; nothing is kept or uploaded).
package com.hpplay.sdk.source.log;

import android.util.Log;

public final class SourceLog {
    private SourceLog() {}

    public static void e(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void i(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void w(String tag, Object... parts) { print(Log.WARN, tag, parts); }

    private static void print(int priority, String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(p instanceof Throwable ? Log.getStackTraceString((Throwable) p) : String.valueOf(p));
        }
        Log.println(priority, String.valueOf(tag), sb.toString());
    }
}
