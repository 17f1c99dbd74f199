/*
 * Decides whether the device counts as a tablet: the shorter side of the real display must reach
 * 600 dp and isFoldDevice must be false.
 */
package com.miui.circulate.api.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DeviceHelper {
    public static boolean isTablet(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getRealSize(point);
        // Converts 600 dp to pixels; at density 2.75 the threshold is 1650 px, so a 1080x2400
        // screen has a minimum side of 1080 and is not a tablet.
        float widthDp = 600 * Resources.getSystem().getDisplayMetrics().density;
        return Math.min(point.x, point.y) >= widthDp && !isFoldDevice();
    }

    private static boolean isFoldDevice() {
        return SystemProperties.getInt("persist.sys.muiltdisplay_type", 0) == 2;
    }
}
