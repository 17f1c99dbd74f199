/*
 * Hosts ScreenProjectionExampleFragment using the same phone/tablet split as the debug mode
 * screen. On phones it may pin portrait and adds the fragment once; on tablets an orientation
 * LiveData, fed by onConfigurationChanged, rebuilds the fragment for each value, starting with the
 * initial -1. Fragment transactions here commit allowing state loss and run at once, and onDestroy
 * detaches the observer and drops the LiveData.
 */
package com.drariro.ui.setting;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import app.cydaza.DrariRoReflect;

import com.drariro.ui.activity.BaseActivity;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.DrariRoLog;

public class ExampleSettingActivity extends BaseActivity {

    /**
     * Called by the tablet observer in onCreate and forwards to showExampleFragment.
     */
    static void setFragmentVisible(ExampleSettingActivity activity, boolean visible) {
        activity.showExampleFragment(visible);
    }

    /**
     * The initial -1 reaches the tablet observer when the activity starts, which shows the first
     * fragment.
     */
    private MutableLiveData<Integer> orientationLiveData = new MutableLiveData<>(-1);

    private void showExampleFragment(boolean visible) {
        FragmentManager fm = getSupportFragmentManager();
        // A transaction is always begun and committed; when the existing tagged fragment is kept
        // it commits with no operations.
        FragmentTransaction ft = fm.beginTransaction();

        ScreenProjectionExampleFragment fragment = (ScreenProjectionExampleFragment)fm.findFragmentByTag("ScreenProjectionExampleFragment");

        // visible true always swaps in a new instance; false adds one only when no fragment with
        // this tag exists.
        if (visible || fragment == null) {
            fragment = ScreenProjectionExampleFragment.newInstance();
            ft.replace(android.R.id.content, fragment, "ScreenProjectionExampleFragment");
        }
        // commitAllowingStateLoss avoids an exception if this runs after state has been saved, and
        // executePendingTransactions applies the change before the method returns.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets push orientation values; phones keep their fragment across rotations.
        if (MiuiSdkHelper.isTablet()) {
            orientationLiveData.setValue(newConfig.orientation);
        }
        setCutoutMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!MiuiSdkHelper.isTablet()) {
            if (!MiuiSdkHelper.isCetusDevice() && !MiuiSdkHelper.isBabylonDevice()
                    && !DrariRoReflect.isFoldDevice()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            showExampleFragment(false);
        } else {
            orientationLiveData.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer orientation) {
                    DrariRoLog.logDebug("ML::ExampleSettingActivity", "example setting config orientation change: " + orientation);
                    setFragmentVisible(ExampleSettingActivity.this, true);
                }
            });
        }

        setCutoutMode();
        configureActionBar();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a second onDestroy call, since the field is cleared right after
        // removing this activity's observers.
        if (orientationLiveData != null) {
            orientationLiveData.removeObservers(this);
            orientationLiveData = null;
        }
        super.onDestroy();
    }
}
