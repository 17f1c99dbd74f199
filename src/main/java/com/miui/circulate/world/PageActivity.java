/*
 * Base full-screen page activity. It locks portrait unless the device is a tablet or a special
 * device, draws content behind the system bars and pads the root view by the status bar height.
 * Between onStart and onStop it locks the status bar through StatusBarManager.disable by
 * reflection, and it clears the lock on stop.
 */
package com.miui.circulate.world;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import session.MiuiBuildUtil;
import com.miui.circulate.world.utils.StatusBarUtils;
import com.miui.circulate.world.utils.WindowUiUtils;

import java.lang.reflect.Method;

public class PageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //非平板且非特殊设备时锁定竖屏
        if (!MiuiBuildUtil.isTablet && !WindowUiUtils.isSpecialDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.page_activity_layout);
        //内容延伸至状态栏、导航栏下方
        hideSystemUi();
        if (!WindowUiUtils.isNightMode(this)) {
            // Runs only in day mode, where isNightMode is false, so this amounts to
            // setStatusBarDarkMode(false, ...).
            WindowUiUtils.setStatusBarDarkMode(WindowUiUtils.isNightMode(this), getWindow(), getApplicationContext());
        }
        // Called after setContentView, since R.id.root can only be found once the layout is
        // inflated.
        applyTopPaddingById(R.id.root);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so getIntent() returns the new intent from here on.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        disableStatusBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        enableStatusBar();
    }

    /**
     * 锁定通知栏
     */
    protected void disableStatusBar() {
        try {
            Object statusBarManager = getSystemService("statusbar");
            Class<?> sbmClass = Class.forName("android.app.StatusBarManager");
            Method disable = sbmClass.getMethod("disable", int.class);
            // StatusBarManager and its disable method are reached by reflection from the
            // "statusbar" service; any failure only prints a stack trace and leaves the status bar
            // as it is.
            disable.invoke(statusBarManager, 0x00010000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void enableStatusBar() {
        try {
            Object statusBarManager = getSystemService("statusbar");
            Class<?> sbmClass = Class.forName("android.app.StatusBarManager");
            Method disable = sbmClass.getMethod("disable", int.class);
            // Passing 0 clears the flags set by the earlier disable call.
            disable.invoke(statusBarManager, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    public void hideSystemUi() {
        if (getWindow() == null) {
            return;
        }
        // Starting from the current flags keeps bits already set; for example, a light status bar
        // flag survives, while the light navigation bar bit is explicitly cleared.
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    protected void applyLightStatusBar() {
        if (WindowUiUtils.isNightMode(this)) {
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void applyTopPaddingById(int resId) {
        applyStatusBarPadding(findViewById(resId));
    }

    protected void applyStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // setPadding replaces all four sides, so left, right and bottom become 0; a height of 0 or
        // less leaves the view's padding unchanged.
        if (statusBarHeight > 0) {
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }
}
