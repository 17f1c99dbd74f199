/*
 * Hosts the permission-status screen: it sets a title chosen by build region, places
 * PermissionDescriptionFragment as the whole content area, then sets up cutout mode and the action
 * bar.
 */
package com.drariro.ui.setting;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drariro.service.R;
import com.drariro.ui.activity.BaseActivity;
import com.drariro.util.MiuiSdkHelper;

public class PermissionDescriptionActivity extends BaseActivity {

    private void addPermissionFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        PermissionDescriptionFragment fragment = (PermissionDescriptionFragment) fm.findFragmentByTag(
                "PermissionDescriptionFragment"
        );
        // A fragment already holding this tag, such as one the FragmentManager restored after the
        // activity was recreated, is kept instead of being replaced. The tag string must match the
        // lookup above.
        if (fragment == null) {
            ft.replace(
                    android.R.id.content,
                    PermissionDescriptionFragment.newInstance(),
                    "PermissionDescriptionFragment"
            );
        }
        ft.commitAllowingStateLoss();
        // Runs the commit at once, so the fragment is attached before onCreate continues.
        fm.executePendingTransactions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(MiuiSdkHelper.isInternationalBuild() ? R.string.privacy_setting_permission_manager : R.string.privacy_setting_show_authority);
        addPermissionFragment();
        setCutoutMode();
        configureActionBar();
    }

}
