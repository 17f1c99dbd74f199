/*
 * Caches the screen's size and a tablet flag when initialize runs, then answers fold, aspect and
 * orientation questions from those cached values, a Settings.Global posture value and system
 * properties. supportLandscape and isAspectNarrow read the cached fields, so initialize must run
 * first for them to use real sizes. Two separate multi-display checks are used: MultiDisplayConfig
 * for isFolded, isAspectNarrow and isPortrait, and the multiDisplay flag for isFoldClosed.
 */
package app.startup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.utils.VcsLog;

public abstract class DisplayUtils {

    /**
     * Larger real display dimension in pixels; stays 0 until initialize gets a default display.
     */
    public static int longSide;

    private static final String TAG = "Display";

    /**
     * Null until initialize runs; then true when the smallest width is at least 600dp.
     */
    public static Boolean tablet;

    public static final boolean multiDisplay;

    public static int shortSide;

    public static void initialize(Context appContext) {
        Resources resources = appContext.getResources();
        // Set before the null-display return, so tablet is known even when the sizes stay 0.
        tablet = resources.getConfiguration().smallestScreenWidthDp >= 600;
        DisplayManager displayManager = (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
        Display defaultDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY);

        if (defaultDisplay == null) {
            VcsLog.warn(TAG, "initialize: default display is null");
            return;
        }
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(metrics);
        // Stored independent of rotation: a real size of 1080x2400 or 2400x1080 both give
        // shortSide 1080 and longSide 2400.
        shortSide = Math.min(point.x, point.y);
        longSide = Math.max(point.x, point.y);
        VcsLog.debug(TAG, "init: sDisplayWidth = " + shortSide
                + ",sDisplayHeight = " + longSide);

        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
        Rect bounds = windowMetrics.getBounds();
        int mAppBoundWidth = bounds.width();
        int mAppBoundHeight = bounds.height();
        VcsLog.debug(TAG, "init: sAppBoundWidth = " + mAppBoundWidth
                + ",sAppBoundHeight = " + mAppBoundHeight);
    }

    public static boolean isFolded() {
        // Starts at 0, so a missing posture setting counts as not folded.
        int type = 0;
        if (!MultiDisplayConfig.isMultiDisplayMode()) {
            return false;
        }
        try {
            type = Settings.Global
                    .getInt(MiVirtualCameraServiceApp.getAppContext()
                            .getContentResolver(), "device_posture");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (type == 1) {
            return true;
        }
        return false;
    }

    public static boolean isAspectNarrow() {
        if (!MultiDisplayConfig.isMultiDisplayMode()) {
            return false;
        }
        // Float division; 2400/1080 ≈ 2.22 exceeds 16/9 ≈ 1.78, so false. With both sides still 0
        // the ratio is NaN and the comparison is false.
        float currentRatio = (float) longSide / shortSide;
        return currentRatio <= 16f / 9;
    }

    public static boolean supportLandscape() {
        // When multiDisplay is false, isFoldClosed returns true, so the result falls to the tablet
        // flag; an open fold always allows landscape.
        if (tablet != null) {
            if (!isFoldClosed()) {
                return true;
            }
            return tablet;
        } else {
            VcsLog.warn(TAG, "supportLandscape invalid.");
        }
        // Reached only before initialize sets tablet: with sides 1080 and 2400, 9720 < 38400 gives
        // true, and with both still 0 it gives false.
        return shortSide * 9 < longSide * 16;
    }

    public static boolean isFoldClosed() {
        // Defaults to 0, so a missing posture setting counts as closed.
        int number = 0;
        if (multiDisplay) {
            try {
                number = Settings.Global
                        .getInt(MiVirtualCameraServiceApp.getAppContext().getContentResolver(), "device_posture");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            VcsLog.logContinuous(TAG, "isFoldCloseState: " + number);
            // Postures 0 and 1 count as closed
            boolean isClose = number == 0 || number == 1;
            VcsLog.logContinuous(TAG, "isFoldClose: " + isClose);
            return isClose;
        }
        // Devices without the multiDisplay flag are always treated as closed.
        return true;
    }

    public static boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        }
        Display display = context.getDisplay();
        if (display == null) {
            return false;
        }
        // The "ruyi" device reports its natural portrait orientation as a 180 degree rotation
        boolean isRuyiDevice = MultiDisplayConfig.isMultiDisplayMode() && "ruyi".equals(Build.DEVICE);
        if (isRuyiDevice) {
            return Surface.ROTATION_180 == display.getRotation();
        }
        // Only rotation 0 counts as portrait here; 90, 180 and 270 return false.
        return Surface.ROTATION_0 == display.getRotation();
    }

    static {
        // Read once at class load; only the value 2 enables the flag.
        multiDisplay = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0) == 2;
    }

}
