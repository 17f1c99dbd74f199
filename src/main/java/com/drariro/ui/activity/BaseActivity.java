/*
 * Keeps the status bar icon style in step with the system night mode, reapplying it in onCreate,
 * onConfigurationChanged and onResume, each time after the base class has run. onResume starts a
 * tracking event keyed by the concrete subclass's simple name, and onPause ends it. On devices
 * with a display cutout, onResume also lets the window draw into the cutout. setCutoutMode and
 * configureActionBar are never called here; subclasses call them when needed.
 */
package com.drariro.ui.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import app.cydaza.DrariRoReflect;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import tracking2.TrackerManager;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.g0_2;

public class BaseActivity extends AppCompatActivity {
    /**
     * Isolates the night bits of uiMode and read-modify-writes the decor view's legacy visibility
     * flags, so only the light-status-bar bit changes: dark mode clears it to get light icons, and
     * light mode sets it to get dark icons.
     */
    private void updateStatusBarMode() {
        boolean isDarkMode = ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        int sdkInt = Build.VERSION.SDK_INT;
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        if (isDarkMode) {
            DrariRoLog.logDebug("ML::BaseDialogActivity", "isDarkMode");
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            DrariRoLog.logDebug("ML::BaseDialogActivity", "isLightMode");
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // On API 30 and later the insets controller is also updated, but only in dark mode, where
        // the light-status-bar appearance is cleared; in light mode only the legacy flag above is
        // applied.
        if (sdkInt >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getDecorView().getWindowInsetsController();
            if (insetsController != null) {
                if (isDarkMode) {
                    DrariRoLog.logDebug("ML::BaseDialogActivity", "isDarkMode");
                    insetsController.setSystemBarsAppearance(0,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
            }
        }
    }

    /**
     * Acts only on large screens. A null window is skipped, and setAttributes is required because
     * the edited params take effect only once they are written back to the window.
     */
    protected void setCutoutMode() {
        if (DisplayUtils.isLargeScreen(DrariRoApplication.getSharedAppContext())) {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            window.setAttributes(attr);
        }
    }

    /**
     * 在平板、折叠屏等设备上调整 ActionBar 的显示选项
     */
    protected void configureActionBar() {
        // Any one of these device checks is enough; if the page has no action bar, there is
        // nothing to change.
        if ((MiuiSdkHelper.isTablet() || MiuiSdkHelper.isCetusDevice() || MiuiSdkHelper.isZizhanDevice() ||
                MiuiSdkHelper.isBabylonDevice() || MiuiSdkHelper.isGokuDevice()) || DrariRoReflect.isFoldDevice()) {
            final ActionBar actionBar = getAppCompatActionBar();
            if (actionBar != null) {
                actionBar.G(0);
                actionBar.I(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        g0_2.a(this);
        updateStatusBarMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g0_2.a(this);
        updateStatusBarMode();
    }


    /**
     * Pairs with logStartEvent in onResume; the key is the runtime subclass's simple name, so each
     * subclass is timed on its own.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TrackerManager.getInstance().logEndEvent(this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        // The status bar is reapplied on every resume, so it matches the current night mode each
        // time the page comes back to the front.
        super.onResume();
        g0_2.a(this);
        updateStatusBarMode();
        TrackerManager.getInstance().logStartEvent(this.getClass().getSimpleName());
        DrariRoLog.logDebug("ML::BaseDialogActivity", "isCutout: " + DisplayUtils.hasDisplayCutout(this));
        // Runs after updateStatusBarMode, so on cutout devices these flags are added to the
        // visibility flags chosen above.
        if (DisplayUtils.hasDisplayCutout(this)) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                window.setAttributes(params);
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }
}
