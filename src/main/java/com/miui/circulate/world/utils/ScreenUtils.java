package com.miui.circulate.world.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

import app.cydaza.DrariRoReflect;

/**
 * Screen sizes for the device centre's views. The real size includes the system bars; the
 * screen size is the window's display metrics. refresh re-reads the real size after a rotation.
 */
public class ScreenUtils {
    private static Point realSize;

    public static void refresh(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        realSize = size;
    }

    public static int getRealWidth(Context context) {
        refresh(context);
        return realSize.x;
    }

    public static int getRealHeight(Context context) {
        refresh(context);
        return realSize.y;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    /**
     * Content below the status bar starts this far down from the real screen's top.
     */
    public static int getScrollOffset(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * True in device state 0, the state a flip device shows its small outer screen in (the state
     * FlipTinyScreenActivity stays in). Callers check for a flip device first.
     */
    public static boolean isTinyScreen(Context context) {
        return DrariRoReflect.getCurrentState(DrariRoReflect.createDeviceStateManager()) == 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
