/*
 * Hosts MainFragment in R.id.content and manages window state around it. onCreate sets an extra
 * window flag on Android 14 and later, prefills the injected BallViewPool and adds the fragment.
 * Where shouldForcePortrait() holds, it first requests portrait and, if the screen is not yet
 * portrait, leaves the fragment to onConfigurationChanged. The night-mode state read at creation
 * is kept so onDestroy can restore the status bar if the mode changed meanwhile.
 */
package com.miui.circulate.world;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ball.BallViewPool;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.ui.devicelist.MainFragment;
import com.miui.circulate.world.utils.WindowUiUtils;

import dagger.hilt.android.AndroidEntryPoint;

import java.lang.reflect.Field;

/**
 * mPool is only read after super.onCreate, by which point it must already be injected.
 */
@AndroidEntryPoint
public class CirculateWorldActivity extends Hilt_CirculateWorldActivity {
    private static final String REF = "CirculateWorldActivity";

    BallViewPool mPool;
    /**
     * Holds the isNightMode() value read in onCreate, not a light-bar setting; onDestroy compares
     * it with the current value.
     */
    private boolean lightStatusBar;

    public CirculateWorldActivity() {
        super();
    }

    /**
     * Android 14 及以上通过反射为窗口 extraFlags 添加 0x80 标志
     */
    private void setFullscreenExtraFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            try {
                // extraFlags is read and written by reflection on the window's own params, and
                // nothing changes until setAttributes pushes them back. ORing keeps existing bits,
                // so 0x01 becomes 0x81.
                Field extraFlagsField = layoutParams.getClass().getDeclaredField("extraFlags");
                extraFlagsField.setAccessible(true);
                int extraFlags = (int) extraFlagsField.get(layoutParams);
                extraFlags |= 0x00000080;
                extraFlagsField.set(layoutParams, extraFlags);
            } catch (NoSuchFieldException e) {
                CirculateLog.logDebug(REF, "NoSuchFieldException" + e);
            } catch (IllegalAccessException e) {
                CirculateLog.logDebug(REF, "IllegalAccessException" + e);
            }
            getWindow().setAttributes(layoutParams);
            CirculateLog.logDebug(REF, "setLayoutParams success");
        }
    }

    /**
     * 特殊设备 cetus 需强制竖屏
     */
    public boolean shouldForcePortrait() {
        // Both checks must pass, and the device name match is exact and case-sensitive.
        if (WindowUiUtils.isSpecialDeviceNotPad() && Build.DEVICE.equals("cetus")) {
            CirculateLog.logDebug(REF, "Cetus is fold mode request portrait screen.");
            return true;
        }
        return false;
    }

    /**
     * 展示MainFragment到容器中
     */
    public void showMainFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle arguments = new Bundle();
        arguments.putString("ref", getRef());
        Fragment fragment = new MainFragment();
        fragment.setArguments(arguments);
        // A new MainFragment is built on every call. replace swaps out one already tagged and add
        // covers the first time; commitAllowingStateLoss avoids the exception a plain commit
        // throws once state is saved.
        if (fragmentManager.findFragmentByTag("MainFragment") == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.content, fragment,
                            "MainFragment")
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.content, fragment,
                            "MainFragment")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shouldForcePortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Covers the case onCreate skipped: when the activity starts in landscape, the
            // fragment waits for the rotation to portrait and is added here once, since later
            // changes find the tag.
            if (getSupportFragmentManager().findFragmentByTag("MainFragment") == null) {
                showMainFragment();
            }
        } else {
            // Other devices get UNSPECIFIED, which drops any earlier portrait request.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreenExtraFlag();
        mPool.prefill();
        lightStatusBar = WindowUiUtils.isNightMode(this);
        // In day mode clearLightStatusBar is applied to the window.
        if (!lightStatusBar) {
            WindowUiUtils.clearLightStatusBar(getWindow());
        }
        if (shouldForcePortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Adding the fragment only when already portrait avoids building it in landscape just
            // before the requested rotation changes the configuration.
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                showMainFragment();
            }
        } else {
            showMainFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a night-mode change since onCreate triggers the reset, which uses the value
        // captured then.
        if (lightStatusBar != WindowUiUtils.isNightMode(this)) {
            WindowUiUtils.setStatusBarDarkMode(lightStatusBar, getWindow(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CirculateLog.logDebug(REF, "onNewIntent");
    }
}
