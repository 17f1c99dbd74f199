/*
 * Hosts DeviceGroupFragment as the whole screen content, looking it up by tag first so a fragment
 * restored after recreation is reused instead of a second copy being added; pending transactions
 * run at once so the fragment is attached before onCreate returns.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DeviceGroupSettingActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("DeviceGroupSettingActivity");
        if (fragment == null) {
            fragment = new DeviceGroupFragment();
            transaction.add(android.R.id.content, fragment, "DeviceGroupSettingActivity");
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
