/*
 * Hosts the app circulation device picker. onCreate first locks phones to sensor portrait. It then
 * either shows the connectivity privacy dialog and finishes, or places an
 * AppCirculateDeviceFragment in R.id.content under a fixed tag. A later intent that reaches the
 * running activity becomes fresh IntentAppInfo and goes to that same fragment, which is found
 * again by the tag. On flip devices, moving to the tiny screen closes the activity through the
 * back path.
 */
package com.miui.circulateplus.world.appcirculate;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CtaNavigator;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import session.MiuiBuildUtil;
import com.miui.circulate.world.utils.WindowUiUtils;
import com.miui.circulateplus.world.ui.appcirculate.AppCirculateDeviceFragment;
import com.miui.circulateplus.world.ui.appcirculate.IntentAppInfo;

import dagger.hilt.android.AndroidEntryPoint;

import app.cydaza.DrariRoReflect;
import com.miui.circulate.world.utils.ScreenUtils;

import circulate.logutil.CirculateLog;

import app.service.ConnectDialogs;

@RequiresApi(api = Build.VERSION_CODES.Q)
@AndroidEntryPoint
public class AppCirculateActivity extends AppCirculateBaseActivity {

    /**
     * Used only when the interconnection privacy check fails, to show the connect dialog before
     * the activity finishes.
     */
    private final ConnectDialogs launcher = new CtaNavigator();

    public AppCirculateActivity() {
        super("app_up");
    }

    /**
     * Returns null when nothing is registered under the tag or the entry has another type, as
     * after onCreate took the privacy branch. The tag string must match the one used in
     * showDeviceFragment.
     */
    private AppCirculateDeviceFragment findDeviceFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "AppCirculateDeviceFragment");
        if (fragment instanceof AppCirculateDeviceFragment) {
            return (AppCirculateDeviceFragment) fragment;
        }
        return null;
    }

    public void showDeviceFragment() {
        IntentAppInfo intentAppInfo = new IntentAppInfo(this);
        // The fragment gets the ref and the intent info before the transaction, so both are set
        // when it first runs.
        AppCirculateDeviceFragment fragment = AppCirculateDeviceFragment.newInstance(getRef());
        fragment.assignIntentAppInfo(intentAppInfo);
        // replace swaps out whatever sits in R.id.content rather than stacking a second picker.
        // commitAllowingStateLoss lets this commit even after state was saved, at the cost of the
        // change possibly being lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, "AppCirculateDeviceFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CirculateLog.logDebug("AppCirculateActivity", "onConfigurationChanged");
        // On a flip device, shrinking to the tiny screen closes the picker through
        // the back path.
        if (DrariRoReflect.isFlipDevice() && ScreenUtils.isTinyScreen(this)) {
            CirculateLog.logDebug("AppCirculateActivity", "onConfigurationChanged tiny screen");
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CirculateLog.logDebug("AppCirculateActivity", "onCreate");
        // Tablets and WindowUiUtils special devices keep free rotation; every other device is
        // pinned to portrait, following the sensor.
        if (!MiuiBuildUtil.isTablet && !WindowUiUtils.isSpecialDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Without accepted privacy, no fragment is ever added. A later onNewIntent then finds none
        // and does nothing.
        if (!ConnectivityHelper.isInterconnectionPrivacyAccepted(this)) {
            launcher.showConnectDialog(this, "drariroAppCirculate");
            finish();
        } else {
            showDeviceFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CirculateLog.logDebug("AppCirculateActivity", "onNewIntent");
        AppCirculateDeviceFragment fragment = findDeviceFragment();
        if (fragment != null) {
            // The existing fragment is updated in place rather than replaced, so whatever picker
            // state it holds survives the new intent.
            fragment.updateIntentAppInfo(new IntentAppInfo(this));
        }
    }


}
