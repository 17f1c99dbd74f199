/*
 * Hosts ScreenProjectionPrivacyFragment as the whole content area. It uses the same find-by-tag,
 * replace, commit and execute sequence as the permission screen, but sets no title, cutout mode or
 * action bar.
 */
package com.drariro.ui.setting;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drariro.ui.activity.BaseActivity;

public class PrivacySettingActivity extends BaseActivity {

    private void addPrivacyFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ScreenProjectionPrivacyFragment fragment = (ScreenProjectionPrivacyFragment) fm.findFragmentByTag(
                "ScreenProjectPrivacyFragment"
        );
        // An existing fragment with the tag "ScreenProjectPrivacyFragment" is reused instead of
        // being replaced. This tag differs from the class name, so both strings here must stay
        // identical.
        if (fragment == null) {
            ft.replace(
                    android.R.id.content,
                    ScreenProjectionPrivacyFragment.newInstance(),
                    "ScreenProjectPrivacyFragment"
            );
        }
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPrivacyFragment();
    }
}
