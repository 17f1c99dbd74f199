package com.miui.circulate.world.utils;

import android.view.View;

/**
 * Drops repeated taps: after a click the view ignores further clicks for CLICK_INTERVAL ms.
 */
public final class ViewClickUtils {
    private static final long CLICK_INTERVAL = 300L;

    private ViewClickUtils() {
    }

    public static void debounce(View view) {
        if (view == null) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(() -> view.setClickable(true), CLICK_INTERVAL);
    }
}
