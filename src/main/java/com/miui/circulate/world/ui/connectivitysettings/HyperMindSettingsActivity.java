/*
 * Hosts HyperMindSettingsFragment in the content area. Before that it applies the cutout and
 * window setup, locks to portrait on screens that are not large, and adjusts the action bar when
 * launched in split mode.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.circulate.world.utils.WindowUiUtils;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.x_2;

import com.drariro.util.DisplayUtils;

public class HyperMindSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUiUtils.applyDisplayCutoutFixes(this);
        x_2.a(this);
        if (!DisplayUtils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final miuix.appcompat.app.a_2 actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            if (ConnectivityHelper.isSplitModeLaunch(this, getIntent())) {
                actionBar.A(0);
                actionBar.B(false);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The tag is how a fragment restored after recreation is found.
        Fragment fragment = fm.findFragmentByTag("HyperMindSettingsActivity");

        // Avoid adding the fragment again after recreation
        if (fragment == null) {
            transaction.add(android.R.id.content, new HyperMindSettingsFragment(), "HyperMindSettingsActivity");
        }

        // Allowing state loss avoids an IllegalStateException if state was already saved.
        // executePendingTransactions runs the add at once, so the fragment exists when onCreate
        // returns. When the fragment already exists, an empty transaction is committed.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }
}
