// Stand-in for the third-party cast SDK (com.hpplay): the real (full) screen size in pixels.
package com.hpplay.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

public class ScreenUtil {
    private ScreenUtil() {}

    /** {width, height} of the whole display. */
    public static int[] getRelScreenSize(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        Rect bounds = wm.getMaximumWindowMetrics().getBounds();
        return new int[]{bounds.width(), bounds.height()};
    }
}
