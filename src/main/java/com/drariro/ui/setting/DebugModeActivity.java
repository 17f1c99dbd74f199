/*
 * Hosts DebugModeFragment as the whole content of the screen. On phones, onCreate pins portrait
 * unless the device is a cetus, babylon or fold device, and adds the fragment once. On tablets
 * nothing is added directly: onCreate observes orientationLiveData, onConfigurationChanged feeds
 * it, and every emitted value rebuilds the fragment. The LiveData's initial value is what makes
 * the first fragment appear on tablets.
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

public class DebugModeActivity extends BaseActivity {
    private static final String TAG = "ML::DebugModeActivity";

    /**
     * Called by the tablet observer in onCreate and forwards to showDebugModeFragment.
     */
    static void setFragmentVisible(DebugModeActivity activity, boolean visible) {
        activity.showDebugModeFragment(visible);
    }

    /**
     * Starts at -1 so the observer registered in onCreate gets one value once the activity is
     * started, which shows the first fragment; later values are Configuration orientation
     * constants.
     */
    private MutableLiveData<Integer> orientationLiveData = new MutableLiveData<>(-1);

    private void showDebugModeFragment(boolean visible) {
        FragmentManager fm = getSupportFragmentManager();
        DebugModeFragment fragment = (DebugModeFragment) fm.findFragmentByTag("DebugModeFragment");
        // With visible true a fresh fragment always replaces the current one; with false one is
        // added only when none with this tag exists, so a fragment restored after recreation is
        // kept instead of duplicated.
        if (visible || fragment == null) {
            fragment = new DebugModeFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(android.R.id.content, fragment, "DebugModeFragment");
            ft.commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets push orientation changes; phones never rebuild the fragment here.
        if (MiuiSdkHelper.isTablet()) {
            orientationLiveData.setValue(newConfig.orientation);
        }
        setCutoutMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DrariRoLog.logDebug(TAG, "onCreate");
        if(!MiuiSdkHelper.isTablet()) {
            if (!MiuiSdkHelper.isCetusDevice() && !MiuiSdkHelper.isBabylonDevice()
                    && !DrariRoReflect.isFoldDevice()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            showDebugModeFragment(false);
        } else {
            // The observer is tied to this activity's lifecycle, so it fires only while started,
            // including once for the initial -1.
            orientationLiveData.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer orientation) {
                    DrariRoLog.logDebug(TAG, "setting config orientation change: " + orientation);
                    setFragmentVisible(DebugModeActivity.this, true);
                }
            });
        }
        setCutoutMode();
        configureActionBar();
    }

}
