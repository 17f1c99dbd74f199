/*
 * Hosts ScreenProjectionFragmentOpt and decides when it is rebuilt. The launching intent's action
 * becomes a pager position of 0, 1 or 2, which is handed to a new fragment instance or to
 * updatePagerPosition on the existing one. Phones create the fragment directly in onCreate;
 * tablets create and re-create it from an orientation LiveData observer. Fold devices and new
 * intents also force a rebuild.
 */
package com.drariro.ui.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.drariro.ui.activity.BaseActivity;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import app.cydaza.DrariRoReflect;

/**
 * setting Activity
 */
public class SettingActivity extends BaseActivity {


    /**
     * Static helper used by the anonymous orientation observer; it only forwards to
     * createFragment.
     */
    private static void refreshFragment(SettingActivity activity, boolean force, int action) {
        activity.createFragment(force, action);
    }

    /**
     * With force, a new fragment replaces android.R.id.content under a fixed tag; without force
     * and with a fragment found under that tag, only its pager page changes. Every caller in this
     * class passes force as true.
     */
    private void createFragment(boolean force, int action) {
        DrariRoLog.logDebug(TAG, "createFragment: force=" + force + ", position=" + action);
        final String tag = "ML::ScreenProjectionFragmentOpt";
        FragmentManager manager = getSupportFragmentManager();
        ScreenProjectionFragmentOpt oldFragment = (ScreenProjectionFragmentOpt)
                manager.findFragmentByTag(tag);

        if (force || oldFragment == null) {
            DrariRoLog.logDebug(TAG, "create new fragment");
            ScreenProjectionFragmentOpt fragment = ScreenProjectionFragmentOpt.newInstance(action);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(android.R.id.content, fragment, tag);
            transaction.commit();
        } else {
            DrariRoLog.logDebug(TAG, "update fragment");
            oldFragment.updatePagerPosition(action);
        }
    }


    private static final String TAG = "ML::SettingActivity";

    /**
     * Starts at -1, so on a tablet the observer fires once the activity starts and creates the
     * first fragment; later values come from onConfigurationChanged.
     */
    private MutableLiveData<Integer> orientationData = new MutableLiveData<>(-1);

    /**
     * Example: SMALL_WINDOW_PROJECTION maps to 1, HANG_UP_PROJECTION maps to 2, and any other
     * action or a null intent maps to 0.
     */
    private int getProjectionAction(Intent intent) {
        int action = 0;
        if (intent != null) {
            if ("com.drariro.action.SMALL_WINDOW_PROJECTION".equals(intent.getAction())) {
                action = 1;
            } else if ("com.drariro.action.HANG_UP_PROJECTION".equals(intent.getAction())) {
                action = 2;
            }
        }

        return action;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On tablets the new orientation goes through the LiveData, whose observer rebuilds the
        // fragment; fold devices rebuild here directly.
        if (MiuiSdkHelper.isTablet()) {
            orientationData.setValue(newConfig.orientation);
        }
        if (DrariRoReflect.isFoldDevice()) {
            createFragment(true, getProjectionAction(getIntent()));
        }
        setCutoutMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DrariRoLog.logDebug(TAG, "onCreate");
        final int action = getProjectionAction(getIntent());

        // Phones other than the Zizhan, Babylon and fold device types are locked to portrait.
        if (!MiuiSdkHelper.isTablet()) {
            if (MiuiSdkHelper.isZizhanDevice() || MiuiSdkHelper.isBabylonDevice()
                    || DrariRoReflect.isFoldDevice()) {
                // do nothing
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            createFragment(true, action);
        } else {
            orientationData.observe(this, new Observer<Integer>() {
                // onChanged is done in main thread
                @Override
                public void onChanged(Integer o) {
                    DrariRoLog.logDebug(TAG, "setting config orientation change: " + o);
                    SettingActivity.refreshFragment(SettingActivity.this, true,
                            getProjectionAction(getIntent()));
                }
            });
        }
        setCutoutMode();
        configureActionBar();
    }

    @Override
    protected void onDestroy() {
        if (orientationData != null) {
            orientationData.removeObservers(this);
            orientationData = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DrariRoLog.logDebug(TAG, "onNewIntent");
        // setIntent makes later getIntent calls, from configuration changes and from the tablet
        // observer, use this intent's action.
        setIntent(intent);
        createFragment(true, getProjectionAction(intent));
    }
}
