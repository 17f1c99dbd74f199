/*
 * Reads device state for layout choices. The posture comes from a global setting and is mapped to
 * one of two static values. The current window bounds are returned as a height and width pair. The
 * display type is the low byte of a system property that is read once when the class loads.
 */
package device2;

import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.view.WindowMetrics;

import app.sysprop.SystemPropertyAccessor;

public abstract class DeviceManager2 {

    /**
     * Values handed out by getPostureValue: 0 and 1 unless code in this package reassigns them.
     */
    static int defaultPosture;
    static int alternatePosture = 1;

    /**
     * When the property is absent this is -1, whose low byte is 255, so neither isType4 nor
     * isType3Or5 matches.
     */
    public static final int multiDisplayType = SystemPropertyAccessor.getIntProperty("persist.sys.multi_display_type", -1);

    // low byte of the multi-display type property
    private static final int displayType = multiDisplayType & 0xFF;


    public static int getDevicePosture(Context context) {
        int devicePosture;
        try {
            devicePosture = Settings.Global.getInt(context.getContentResolver(), "device_posture");
        } catch (Settings.SettingNotFoundException e) {
            Log.e("DeviceManager", "getDevicePosture: " + e.getMessage());
            // A setting that was never written is logged and reported as -1.
            devicePosture = -1;
        }
        return devicePosture;
    }

    public static int getPostureValue(Context context) {
        // Only a raw posture of 1 selects alternatePosture; -1 and every other value give
        // defaultPosture.
        return getDevicePosture(context) == 1 ? alternatePosture : defaultPosture;
    }

    public static int[] getDisplaySize(Context context) {
        WindowMetrics windowMetrics = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
        Rect bounds = windowMetrics.getBounds();
        int sAppBoundHeight = bounds.height();
        int sAppBoundWidth = bounds.width();
        int s1 = Math.max(sAppBoundHeight, sAppBoundWidth);
        int s2 = Math.min(sAppBoundHeight, sAppBoundWidth);
        float ratio = (float) s1 / s2;
        // at 16:9 or longer, the longer side is taken as the height
        if (ratio >= 16f / 9f) {
            Log.w("DeviceManager", "invalid app bound size( w > h ).");
            sAppBoundHeight = s1;
            sAppBoundWidth = s2;
        }
        Log.d("DeviceManager", "getDisplaySize sAppBoundHeight > " + sAppBoundHeight + ", sAppBoundWidth > " + sAppBoundWidth);
        // Height comes first, then width.
        return new int[]{sAppBoundHeight, sAppBoundWidth};
    }


    public static boolean isType4() {
        return displayType == 4;
    }

    public static boolean isType3Or5() {
        return displayType == 3 || displayType == 5;
    }


}
