/*
 * Throws when called on the main thread; threads with no Looper or their own Looper pass.
 */
package com.miui.circulate.world.utils;

import android.os.Looper;

public class ThreadCheck {
    public static void requireWorkThread() {
        Looper mainLooper = Looper.getMainLooper();
        if (Looper.myLooper() == mainLooper) {
            throw new IllegalThreadStateException("should call this method on work thread");
        }
    }
}
