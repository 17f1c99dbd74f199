/*
 * Hosts ScreenProjSpecificationOptFragment full screen in android.R.id.content. start picks the
 * FloatOpt subclass on tablets and Cetus devices and adds NEW_TASK only for contexts that are not
 * activities. onCreate forces portrait on the remaining devices, adds the fragment, then sets
 * cutout mode and the action bar.
 */
package com.drariro.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drariro.ui.setting.ScreenProjSpecificationOptFragment;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;

import app.cydaza.DrariRoReflect;

public class SpecificationOptActivity extends BaseActivity {
    private static final String TAG = "ML::SpecificationOptActivity";
    private static final String TAG_FRAGMENT = "ML::ScreenProjSpecificationOptFragment";

    private void createFragment() {
        DrariRoLog.logInfoWithTag(TAG, "createFragment");
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change or state restore, the fragment manager has already re-added
        // the tagged fragment, so looking it up first avoids stacking a second copy on top.
        ScreenProjSpecificationOptFragment fragment =
                (ScreenProjSpecificationOptFragment) fm.findFragmentByTag(TAG_FRAGMENT);
        // A new fragment is built and passed to the transaction under TAG_FRAGMENT only when
        // fm.findFragmentByTag(TAG_FRAGMENT) yields null.
        if (fragment == null) {
            fragment = ScreenProjSpecificationOptFragment.newInstance();
            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(android.R.id.content, fragment, TAG_FRAGMENT);
            trans.commit();
        }
    }

    public static void start(Context context) {
        Intent intent;
        if (MiuiSdkHelper.isTablet() || MiuiSdkHelper.isCetusDevice()) {
            intent = new Intent(context, FloatOpt.class);
        } else {
            intent = new Intent(context, SpecificationOptActivity.class);
        }

        // An activity context can start another activity in its own task; any other context needs
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrariRoLog.logInfoWithTag(TAG, "onCreate");
        // Same rule as the help page, plus fold devices: portrait is forced unless the device is a
        // tablet, a Cetus device running FloatOpt, Zizhan, Babylon, or one for which isFoldDevice
        // returns true.
        if (!MiuiSdkHelper.isTablet()
                && !(MiuiSdkHelper.isCetusDevice() && this instanceof FloatOpt)
                && !MiuiSdkHelper.isZizhanDevice()
                && !MiuiSdkHelper.isBabylonDevice()
                && !DrariRoReflect.isFoldDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        createFragment();

        setCutoutMode();

        configureActionBar();
    }

    public static class FloatOpt extends SpecificationOptActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Sets the orientation field on the configuration object returned by getResources(),
            // after the parent's onCreate has already built the fragment and action bar.
            Configuration configuration = getResources().getConfiguration();
            configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
        }
    }
}
