/*
 * Builds the screen-projection specification screen from one of three preference XML files. The
 * file is chosen once, at creation, from the device type and the display rotation at that moment.
 * Exactly one of the two help-photo preferences is then shown, depending on whether the build is
 * international.
 */
package com.drariro.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;

import androidx.preference.Preference;

import com.drariro.service.R;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.SystemUtils2;


import miuix.preference.PreferenceFragment;

public class ScreenProjSpecificationOptFragment extends PreferenceFragment {
    /**
     * Holds the application context, not the activity, and is used here only to look up the
     * display.
     */
    private Context appContext;

    public static ScreenProjSpecificationOptFragment newInstance() {
        return new ScreenProjSpecificationOptFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        appContext = getContext().getApplicationContext();
        if (MiuiSdkHelper.isTablet()) {
            final Display display = SystemUtils2.getDisplayFromContext(appContext);
            final int rotation = display.getRotation();
            // Tablets use the pad layout at 0 or 180 degrees and the horizontal layout at 90 or
            // 270 degrees. For example, a tablet at ROTATION_90 loads
            // screen_projection_specification_horizontal. Non-tablets always load the internal
            // layout.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                setPreferencesFromResource(R.xml.screen_projection_specification_pad, rootKey);
            } else {
                setPreferencesFromResource(R.xml.screen_projection_specification_horizontal, rootKey);
            }
        } else {
            setPreferencesFromResource(R.xml.screen_projection_specification_internal, rootKey);
        }
        // All three XML files must define both help-photo keys; otherwise findPreference returns
        // null and setVisible throws.
        Preference preference = findPreference("pref_key_screen_projection_help_photo");
        preference.setVisible(!MiuiSdkHelper.isInternationalBuild());
        preference = findPreference("pref_key_screen_projection_help_photo_global");
        preference.setVisible(MiuiSdkHelper.isInternationalBuild());
    }
}
