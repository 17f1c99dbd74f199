package logging;

import android.util.Log;

/**
 * Hands each call on to android.util.Log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
