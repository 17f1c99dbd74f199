/*
 * Sets up an activity window to show over the lock screen, turn the screen on and keep it on, and
 * lay out into cutout areas.
 */
package com.xiaomi.vtcamera.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * 配置在锁屏上显示的窗口
 */
public abstract class LockScreenUtils {

    public static void configureLockScreenWindow(Activity activity) {
        Window window = activity.getWindow();
        activity.setShowWhenLocked(true);
        activity.setTurnScreenOn(true);

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, so
        // this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Integer.MIN_VALUE);
        window.getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            boolean navBarVisible = insets.isVisible(WindowInsets.Type.navigationBars());
            VcsLog.debug("MiUixUtil", "setStatusBarOrScreenStatus: "
                            + "navBarVisible = " + navBarVisible);
            return insets;
        });

        // Passing 0 with the light-status-bars mask clears that appearance, so status bar icons
        // are drawn light.
        window.getInsetsController().setSystemBarsAppearance(0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Lets content extend into the cutout area on the short edges; setAttributes below is
        // needed for the change to apply.
        params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}
