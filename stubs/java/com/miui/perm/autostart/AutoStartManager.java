// Stand-in for the vendor security app's auto-start SDK (not served): reads and switches this app's auto-start state.
package com.miui.perm.autostart;

import android.content.Context;

public final class AutoStartManager {
    /** 0 = auto-start allowed, 1 = not allowed (the caller treats 0 as "open"). */
    private static volatile int sState = 1;

    public interface StateCallback {
        void onStateReceived(int state);
    }

    public interface SwitchCallback {
        void onAutoStartSwitched(boolean result);
    }

    private AutoStartManager() {
    }

    /** Reports the current auto-start state. */
    public static void a(Context context, StateCallback callback) {
        callback.onStateReceived(sState);
    }

    /** Switches auto-start on or off and reports success. */
    public static void b(boolean open, Context context, SwitchCallback callback) {
        sState = open ? 0 : 1;
        callback.onAutoStartSwitched(true);
    }
}
