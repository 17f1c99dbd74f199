// Stand-in for the vendor GL library's logger: android.util.Log at debug level.
package mgllog;

import android.util.Log;

public final class MglLogger {
    private MglLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
