/*
 * Hosts PrivacyFragment as the whole content view of a settings activity.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class PrivacyActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // After recreation the fragment manager has already restored the tagged fragment, so
        // adding it only when it is absent avoids stacking a second copy.
        if (fm.findFragmentByTag("PrivacyActivity") == null) {
            fragmentTransaction.add(android.R.id.content, new PrivacyFragment(), "PrivacyActivity");
        }
        fragmentTransaction.commitAllowingStateLoss();
        // Runs the commit at once, so the fragment is attached before onCreate returns; when
        // nothing was added, the transaction is empty.
        fm.executePendingTransactions();
    }
}
