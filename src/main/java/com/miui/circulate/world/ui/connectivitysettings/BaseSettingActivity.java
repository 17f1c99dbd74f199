/*
 * Common base for the connectivity settings screens. On creation it applies display cutout
 * handling, adjusts the action bar when launched in split mode, and restricts orientation. It also
 * calls g0_2.a on the activity in onCreate, onResume and after every configuration change.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.miui.circulate.world.utils.WindowUiUtils;

import session.MiuiBuildUtil;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.g0_2;

public class BaseSettingActivity extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        g0_2.a(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        miuix.appcompat.app.b_2 appCompatActionBar = getAppCompatActionBar();
        WindowUiUtils.applyDisplayCutoutFixes(this);
        WindowUiUtils.enableCutoutModeLegacy(this);
        // The action bar calls run only when an action bar exists and the intent counts as a
        // split-mode launch.
        if (appCompatActionBar != null && ConnectivityHelper.isSplitModeLaunch(this, getIntent())) {
            appCompatActionBar.G(0);
            appCompatActionBar.I(false);
        }
        // Orientation is locked to portrait unless the device is a tablet.
        if (!MiuiBuildUtil.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        g0_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        g0_2.a(this);
    }
}
