/*
 * Entry activity for the team upgrade page. onCreate applies the window fixes, starts an immediate
 * device scan only when launched with one particular package_name extra, then shows MainFragment.
 * The TeamUpgradeManager reference is taken either by that scan or lazily in onStop, which
 * notifies it of every stop. onDestroy releases it only if it was obtained.
 */
package com.miui.circulate.world.ui.upgrade;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import circulate.logutil.CirculateLog;
import com.drariro.teamupgrade.TeamUpgradeManager;
import com.miui.circulate.world.PageActivity;
import com.miui.circulate.world.utils.WindowUiUtils;

/**
 * Description：页面入口
 */
public class UpgradeActivity extends PageActivity {

    private static final String TAG = "UpgradeActivity";
    private TeamUpgradeManager upgradeManager;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowUiUtils.applyDisplayCutoutFixes(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUiUtils.applyDisplayCutoutFixes(this);
        CirculateLog.logDebug(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            // With no intent, the activity returns before adding MainFragment.
            return;
        }
        String pkgName = intent.getStringExtra("package_name");
        // Only this caller package triggers scanNow(true); other launches just show the fragment.
        if ("com.xiaomi.market".equals(pkgName)) {
            startScan();
        }
        addMainFragment();
    }

    private void startScan() {
        CirculateLog.logDebug(TAG, "scanNow");
        upgradeManager = TeamUpgradeManager.Companion.getInstance(this);
        upgradeManager.scanNow(true);
    }

    public void addMainFragment() {
        CirculateLog.logDebug(TAG, "addBaseFragment");
        FragmentManager fm = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // A fragment with this tag survives activity recreation, so it is looked up first and
        // reused. A new one is added and an existing one is replaced with itself, and each time it
        // is given a fresh empty Bundle as arguments.
        MainFragment fragment = (MainFragment) fm.findFragmentByTag("tu_ui_MainFragment");
        final boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new MainFragment();
        }
        fragment.setArguments(bundle);
        if (isNewInstance) {
            // commitAllowingStateLoss avoids an exception if the transaction runs after the
            // activity's state was saved.
            fm.beginTransaction().add(getFragmentContainerId(), fragment, "tu_ui_MainFragment").commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(getFragmentContainerId(), fragment, "tu_ui_MainFragment").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        CirculateLog.logDebug(TAG, "onDestroy");
        // Null only when neither startScan nor onStop obtained the manager, in which case nothing
        // is released.
        if (upgradeManager != null) {
            upgradeManager.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CirculateLog.logDebug(TAG, "onStop");
        // Gets the manager here when no scan in onCreate already did, so onActivityStop is
        // reported on every stop.
        if (upgradeManager == null) {
            upgradeManager = TeamUpgradeManager.Companion.getInstance(this);
        }
        upgradeManager.onActivityStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyLightStatusBar();
    }
}
