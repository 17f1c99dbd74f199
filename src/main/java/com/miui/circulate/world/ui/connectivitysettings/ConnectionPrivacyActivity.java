/*
 * Hides the action bar and fills the window content with one privacy fragment, chosen by the
 * key_privacy_fragment_type extra of the launching intent.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ConnectionPrivacyActivity extends BaseSettingActivity {

    void showPrivacyFragment(String fragmentType) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The literal is the receiver of equals, so a missing extra (null) causes no error and,
        // like any other value, picks the warning fragment.
        Fragment fragment = "privacy_fragment_type_notify".equals(fragmentType) ?
                new PrivacyNotifyFragment() : new PrivacyWarningFragment();
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppCompatActionBar().hide();
        String fragmentType = getIntent().getStringExtra("key_privacy_fragment_type");
        showPrivacyFragment(fragmentType);
    }
}
