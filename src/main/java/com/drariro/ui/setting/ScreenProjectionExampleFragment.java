package com.drariro.ui.setting;

import android.content.Intent;
import android.os.Bundle;

import com.drariro.service.R;
import com.drariro.util.MiuiSdkHelper;

import miuix.preference.PreferenceFragment;

/**
 * The screen-projection examples (document, game, gallery) shown by ExampleSettingActivity.
 */
public class ScreenProjectionExampleFragment extends PreferenceFragment {

    public static ScreenProjectionExampleFragment newInstance() {
        return new ScreenProjectionExampleFragment();
    }

    /**
     * Opens the security center, which hosts game turbo (see SystemPropertyUtil.isGtSupported).
     */
    public static Intent getGameIntent() {
        return new Intent(Intent.ACTION_MAIN).setPackage("com.miui.securitycenter");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (MiuiSdkHelper.isInternationalBuild()) {
            setPreferencesFromResource(R.xml.screen_projection_example_global, rootKey);
        } else if (MiuiSdkHelper.isTablet()) {
            setPreferencesFromResource(R.xml.screen_projection_examples_pad, rootKey);
        } else {
            setPreferencesFromResource(R.xml.screen_projection_examples, rootKey);
        }
    }
}
