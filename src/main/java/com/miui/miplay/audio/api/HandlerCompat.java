package com.miui.miplay.audio.api;

import android.os.Handler;
import android.os.Looper;

/** Callbacks registered without a handler run on the main thread. */
final class HandlerCompat {
    private HandlerCompat() {
    }

    static Handler orMain(Handler handler) {
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }
}
