/*
 * Hosts NotificationMoreFragment as the screen content, adding it under a fixed tag only when the
 * fragment manager has none, so a restored instance is reused; pending transactions run at once so
 * the fragment is attached when onCreate returns.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import miuix.appcompat.app.AppCompatActivity;

public class NotificationMoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = "NotificationMoreFeatureActivity";
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = new NotificationMoreFragment();
            transaction.add(android.R.id.content, fragment, tag);
        }

        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
