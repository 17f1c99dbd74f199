package stats;

import android.os.Trace;

/**
 * Names the circulate framework's steps (install, init, async init of each protocol) as async
 * trace sections; a begin and its end pass the same name and cookie.
 */
public class CirculateTrace {
    private CirculateTrace() {
    }

    public static void begin(String name, int cookie) {
        Trace.beginAsyncSection(name, cookie);
    }

    public static void end(String name, int cookie) {
        Trace.endAsyncSection(name, cookie);
    }
}
