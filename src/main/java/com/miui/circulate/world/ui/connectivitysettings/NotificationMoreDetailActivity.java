/*
 * Opens the detail fragment for the key passed in the intent's extra_pref_key, adding it under a
 * fixed tag only when none exists so a restored fragment is reused after recreation. The action
 * bar is adjusted first when present, and pending transactions run before onCreate returns.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.b_2;

public class NotificationMoreDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        b_2 actionBar = getAppCompatActionBar();
        // The adjustments run only when an action bar is present.
        if (actionBar != null) {
            actionBar.G(0);
            actionBar.I(false);
            actionBar.y("");
        }
        String prefKey = getIntent().getStringExtra("extra_pref_key");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = "NotificationMoreFeatureActivity";
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = NotificationMoreDetailFragment.newInstance(prefKey);
            transaction.add(android.R.id.content, fragment, tag);
        }

        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
