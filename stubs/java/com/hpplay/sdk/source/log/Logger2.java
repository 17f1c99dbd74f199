// Stand-in for the third-party cast SDK (com.hpplay): its log helper Logger2, written to android.util.Log
// (messages and throwables joined; nothing is kept or uploaded).
package com.hpplay.sdk.source.log;

import android.util.Log;

public final class Logger2 {
    private Logger2() {}

    public static void d(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void debug(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void e(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void error(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void i(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void info(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void logException(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void logMessage(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void w(String tag, Object... parts) { print(Log.WARN, tag, parts); }
    public static void warn(String tag, Object... parts) { print(Log.WARN, tag, parts); }

    private static void print(int priority, String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(p instanceof Throwable ? Log.getStackTraceString((Throwable) p) : String.valueOf(p));
        }
        Log.println(priority, String.valueOf(tag), sb.toString());
    }
}
