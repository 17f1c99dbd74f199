/*
 * Settings page for a single device, passed in the hosting activity's intent under "device_info".
 * One switch shows whether notifications from that device are received, and changes that through
 * the notification device manager. The switch starts from the device's subscribe status. Each
 * toggle sends 1 or 2 for that device id.
 */
package com.miui.circulate.world.ui.connectivitysettings.Notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.GeneralGuidePreference;
import com.xiaomi.dist.notification.discover.NotifiDevice;

import circulate.logutil.CirculateLog;

import miuix.preference.CheckBoxPreference;
import miuix.preference.PreferenceFragment;

public class NotificationIPhoneFragment extends PreferenceFragment {
    // 一般指南
    GeneralGuidePreference generalGuide;
    // 跨端通知总开关
    CheckBoxPreference mainFeatureSwitch;

    NotificationDeviceManager deviceManager;

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setPreferencesFromResource(R.xml.setting_notification_iphone, rootKey);

        deviceManager = NotificationDeviceManager.getInstance();

        Activity activity = requireActivity();
        Intent intent = activity.getIntent();
        // NotificationIphoneActivity reads the same extra and finishes before adding this fragment
        // when the extra is missing.
        NotifiDevice notifiDevice = intent.getParcelableExtra("device_info");

        // general_guide
        generalGuide = findPreference("pref_key_general_guide");

        // 跨端通知总开关
        mainFeatureSwitch = findPreference("check_box_pref_key_main_feature_switch");
        // Only status 1 shows as checked; any other value shows as unchecked.
        mainFeatureSwitch.setChecked(notifiDevice.getSubscribeStatus() == 1);

        generalGuide.bindContent(
                R.drawable.setting_notification_receivce,
                R.string.connect_settings_share_notification_local_device_summary_v2);
        mainFeatureSwitch.setTitle(R.string.connect_settings_share_notification_local_device);

        // The lambda captures the device read above, so each toggle targets the id this page
        // opened with.
        mainFeatureSwitch.setOnPreferenceChangeListener((preference, newValue) -> onSwitchChanged(notifiDevice, preference, newValue));

        // 刷新状态
        refreshState();
    }

    private boolean onSwitchChanged(NotifiDevice notifiDevice, Preference preference, Object newValue) {
        boolean isOn = (boolean) newValue;
        CirculateLog.logDebug("NotificationIPhoneFragment", "Device id: " +
                notifiDevice.getDeviceId() + ", isOn: " + isOn);
        // 1 turns receiving on and 2 turns it off, the same codes DeviceSendStrategy uses for
        // sending.
        deviceManager.setReceiveSubscribeState(notifiDevice.getDeviceId(), isOn ? 1 : 2);
        // Returning true keeps the switch's new state.
        return true;
    }

    @Override
    public void onDestroyView() {
        CirculateLog.logDebug("NotificationIPhoneFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        CirculateLog.logDebug("NotificationIPhoneFragment", "onResume");
        refreshState();
    }

    private void refreshState() {
    }
}
