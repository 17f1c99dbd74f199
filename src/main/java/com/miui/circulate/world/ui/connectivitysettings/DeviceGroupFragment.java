/*
 * Settings screen with two checkboxes whose state is stored as 1 or 0 in secure system settings
 * under the same strings used as the preference keys. onCreatePreferences reads the stored values
 * into the boxes, and onPreferenceChange writes each toggle back and reports a click event.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.circulate.world.R;

import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;

import miuix.preference.PreferenceFragment;

public class DeviceGroupFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    public static String KEY_TITLE = "pref_key_title";
    public static String KEY_TV_DEVICE = "pref_key_tv_device";
    public static String KEY_SOUND_DEVICE = "pref_key_sound_device";

    private PreferenceCategory groupCategory;

    private CheckBoxPreference tvDevicePref;

    private CheckBoxPreference soundDevicePref;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.setting_device, rootKey);
        groupCategory = (PreferenceCategory) findPreference(KEY_TITLE);
        // The group title string is formatted with the fixed argument 1.
        groupCategory.setTitle(getString(R.string.circulate_edit_group_title,1));

        tvDevicePref = (CheckBoxPreference) findPreference(KEY_TV_DEVICE);
        tvDevicePref.setOnPreferenceChangeListener(this);

        soundDevicePref = (CheckBoxPreference) findPreference(KEY_SOUND_DEVICE);
        soundDevicePref.setOnPreferenceChangeListener(this);


        // A missing setting reads as 1, so both boxes start checked until the user changes them.
        int state = Settings.Secure.getInt(getContext().getContentResolver(), KEY_TV_DEVICE, 1);
        boolean tvDeviceState = state == 1;
        tvDevicePref.setChecked(tvDeviceState);

        int soundState = Settings.Secure.getInt(getContext().getContentResolver(), KEY_SOUND_DEVICE, 1);
        boolean soundDeviceState = soundState == 1;
        soundDevicePref.setChecked(soundDeviceState);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (key.equals(KEY_TV_DEVICE)) {
            // newValue is cast to boolean, so the keys handled here must belong to checkbox
            // preferences.
            boolean state = (boolean) newValue;
            int isShowBall = state ? 1 : 0;
            Settings.Secure.putInt(getContext().getContentResolver(), KEY_TV_DEVICE, isShowBall);
            // The event records which switch was toggled through click_content and its new state
            // as one of two fixed labels.
            CirculateEventTracker.INSTANCE.trackEvent("click",
                    TrackParams.with("page", "world").with("group", "edit_device_group").with("click_content", "edit_device_group").with("after_click_status", state ? "开" : "关").create(), true);
            // Returning true lets the checkbox take the new value; the setting was already written
            // above.
            return true;
        }else if(key.equals(KEY_SOUND_DEVICE)){
            boolean state = (boolean) newValue;
            int isShowBall = state ? 1 : 0;
            Settings.Secure.putInt(getContext().getContentResolver(), KEY_SOUND_DEVICE, isShowBall);
            CirculateEventTracker.INSTANCE.trackEvent("click",
                    TrackParams.with("page", "world").with("group", "edit_device_group").with("click_content", "speaker").with("after_click_status", state ? "开" : "关").create(), true);
            return true;
        }
        // Any other key returns false, which leaves that preference unchanged.
        return false;
    }
}
