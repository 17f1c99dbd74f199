/*
 * Converts an activity's current display rotation constant into degrees.
 */
package com.xiaomi.vtcamera.utils;

import android.app.Activity;
import android.view.Surface;

/**
 * 显示工具类
 */
public abstract class DisplayUtils {

    /**
     * Get the display rotation degrees to align with the natural orientation of the device.
     */
    public static int getDisplayRotationDegrees(Activity activity) {
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        int rotationDegrees = 0;
        // ROTATION_90, ROTATION_180 and ROTATION_270 map to 90, 180 and 270; ROTATION_0 and any
        // other value fall to the default and stay 0, so the result is always 0, 90, 180 or 270.
        switch (displayRotation) {
            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;

            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;

            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;

            default:
                break;
        }

        return rotationDegrees;
    }
}
