/*
 * Answers display questions for the casting UI: real screen size from the default display, bar
 * heights, notch and cutout presence, dark mode, and external-display and large-screen checks,
 * plus casting toasts and a display-bound context. The one piece of shared state is the static
 * cutout, written by updateDisplayCutout from a view's root insets and read by getCutout2, so it
 * stays null until a view with insets has been passed. Dark mode and the toasts use
 * DrariRoApplication's shared context instead of a caller's context.
 */
package com.drariro.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;

import app.cydaza.DrariRoReflect;

import java.util.Objects;

/**
 * DisplayUtils contains display utilities
 */
public abstract class DisplayUtils {

    // VERSION_CODES.Q = 29 adapt android 10 for DisplayCutout feature
    private static final int ANDROID_Q_API_VERSION = 29;

    /**
     * Public and mutable; updateDisplayCutout overwrites it, including with null when the insets
     * report no cutout.
     */
    public static DisplayCutout cutout = null;

    public static DisplayCutout getCutout2() {
        return cutout;
    }

    /**
     * Gives the framework navigation_bar_height dimension only while force_fsg_nav_bar reads 0; a
     * nonzero setting or a missing resource id (0) gives 0.
     */
    public static int getNavigationBarHeight(final Context context) {
        if (isGestureNavBarEnabled(context)) {
            final Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * 获取屏幕真实高度
     */
    protected static int getRealHeight(final Context context) {
        Objects.requireNonNull(context);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.
            getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // getRealMetrics reports the full display size without subtracting system bars, unlike
        // getMetrics.
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕真实宽度
     */
    protected static int getRealWidth(final Context context) {
        Objects.requireNonNull(context);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.
            getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Returns whatever DrariRoReflect.getStatusBarHeight yields for this context.
     */
    public static int getStatusBarHeight(Context context) {
        return DrariRoReflect.getStatusBarHeight(context);
    }

    /**
     * Collapses the night mode to YES or NO: a null manager or any mode other than YES, such as
     * automatic, counts as NO.
     */
    private static int getUiNightMode(Context ctx) {
        UiModeManager uiModeManager = (UiModeManager) ctx
            .getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            return UiModeManager.MODE_NIGHT_YES;
        }
        return UiModeManager.MODE_NIGHT_NO;
    }

    public static boolean isGestureNavBarEnabled(final Context context) {
        final int gesturePrefs = Settings.Global.getInt(
            context.getContentResolver(), "force_fsg_nav_bar", 0);
        // An unset setting reads as the default 0, so this returns true unless the setting is
        // nonzero.
        return gesturePrefs == 0;
    }

    public static boolean hasNotch() {
        int notchValue = 0;
        try {
            // A read failure is printed and leaves 0, so hasNotch then returns false.
            notchValue = SystemPropertyUtil.getIntProperty("ro.miui.notch", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchValue > 0;
    }

    public static boolean isDarkMode() {
        return getUiNightMode(DrariRoApplication.getSharedAppContext())
            == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * DisplayCutout feature is supported in versions after android 10.
     * Determine the type of DisplayCutout at runtime to avoid app crash.
     */
    public static boolean hasDisplayCutout(Context context) {
        if (Build.VERSION.SDK_INT >= ANDROID_Q_API_VERSION) {
            boolean hasCutout = false;
            try {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

                DisplayCutout disCutout = display.getCutout();
                if (null == disCutout) {
                    return false;
                }

                // Any side with positive extent counts: left and right edges are judged by width,
                // top and bottom by height.
                if (disCutout.getBoundingRectLeft() != null && disCutout.getBoundingRectLeft().width() > 0) {
                    hasCutout = true;

                }

                if (disCutout.getBoundingRectRight() != null && disCutout.getBoundingRectRight().width() > 0) {
                    hasCutout = true;
                }

                if (disCutout.getBoundingRectTop() != null && disCutout.getBoundingRectTop().height() > 0) {
                    hasCutout = true;
                }

                if (disCutout.getBoundingRectBottom() != null && disCutout.getBoundingRectBottom().height() > 0) {
                    hasCutout = true;
                }
                return hasCutout;
            } catch (Exception e) {
                // Any failure while reading the cutout is logged and reported as no cutout.
                DrariRoLog.logErrorWithThrowable("ML::DisplayUtils",
                    "getDisplayCutout error", e);
                return false;
            }
        }
        return false;
    }

    public static boolean isExternalDisplayConnected(final Context context) {
        final Integer value = SettingsProviderUtil.getSystemInt(context.getContentResolver(),
            "external_display_connected", 0);
        // Only a stored value of exactly 1 means connected; the default is 0.
        return 1 == value;
    }

    /**
     * 判断是否为大屏设备
     */
    public static boolean isLargeScreen(final Context context) {
        Objects.requireNonNull(context);

        int realWidth = DisplayUtils.getRealWidth(context);
        int realHeight = DisplayUtils.getRealHeight(context);
        // Needs a fold device and both dimensions of at least 1860 pixels, so a 1080 by 2400
        // screen fails on width in either orientation.
        return DrariRoReflect.isFoldDevice() && realWidth >= 1860 && realHeight >= 1860;
    }

    public static void showCastingStartToast() {
        // Shown through the application context, so no activity is needed.
        Toast.makeText(DrariRoApplication.getSharedAppContext(), R.string.dp_casting_start_hint, Toast.LENGTH_SHORT).show();
    }

    public static void showCastingStopToast() {
        Toast.makeText(DrariRoApplication.getSharedAppContext(), R.string.close_dp_casting_hint, Toast.LENGTH_SHORT).show();
    }

    public static Context createDisplayWindowContext(Context context, int type) {
        if (context == null) {
            return null;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // On Android S and later the context is tied to the given window type; earlier versions
        // only bind the display, and a null default display returns the input unchanged.
        if (display != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context = context.createWindowContext(display, type, null);
            } else {
                context = context.createDisplayContext(display);
            }
        }
        return context;
    }

    public static void updateDisplayCutout(View rootView) {
        if (rootView == null) {
            return;
        }

        WindowInsets windowInsets = rootView.getRootWindowInsets();
        // Insets are null before the view is attached, in which case the earlier cutout is kept.
        if (null != windowInsets) {
            cutout = windowInsets.getDisplayCutout();
            DrariRoLog.logDebug("ML::DisplayUtils", "displayCutout " + cutout);
        }
    }
}
