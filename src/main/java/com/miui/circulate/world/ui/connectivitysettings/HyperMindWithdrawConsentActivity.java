/*
 * Hosts one of two privacy fragments, chosen by the key_hm_privacy_fragment_type extra. The notify
 * value shows the withdraw-consent notice; any other value, including a missing extra, shows the
 * revoke warning with the action bar hidden. The notice screen relaunches this activity with the
 * warning value, so the two screens run as consecutive steps.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import miuix.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.miui.circulate.world.utils.WindowUiUtils;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.x_2;

import com.drariro.util.DisplayUtils;

public class HyperMindWithdrawConsentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUiUtils.applyDisplayCutoutFixes(this);
        x_2.a(this);
        if (!DisplayUtils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String fragmentType = getIntent().getStringExtra("key_hm_privacy_fragment_type");

        final miuix.appcompat.app.a_2 actionBar = getAppCompatActionBar();
        // These action bar adjustments apply in split mode, or whenever the warning screen will be
        // shown.
        if (actionBar != null && (ConnectivityHelper.isSplitModeLaunch(this, getIntent())
                || !"privacy_hm_fragment_type_notify".equals(fragmentType))) {
            actionBar.A(0);
            actionBar.B(false);
        }

        showFragment(fragmentType);
    }

    void showFragment(String fragmentType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;

        if ("privacy_hm_fragment_type_notify".equals(fragmentType)) {
            fragment = new HyperMindWithdrawConsentFragment();
        } else {
            fragment = new HyperMindPrivacyWarningFragment();
            ActionBar actionBar = getAppCompatActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // Replace rather than add, so anything in the content area, such as a fragment restored
        // after recreation, is swapped for the new one.
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }
}
