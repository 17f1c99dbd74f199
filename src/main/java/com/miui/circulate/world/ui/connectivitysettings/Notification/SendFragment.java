/*
 * Send tab of the notification settings: a guide header, a forwarding switch driven by
 * NotificationSwitch, a list of target devices and a help link. A DeviceSendStrategy built in
 * onViewCreated and released in onDestroyView fills the device category. On each resume,
 * refreshStatus reads the connection service state and applies it to both the switch and the
 * device rows. refreshDevices rebuilds the device list and then reapplies that state.
 */
package com.miui.circulate.world.ui.connectivitysettings.Notification;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulate.world.ui.connectivitysettings.GeneralGuidePreference;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivitySettingsManager.BaseConnectivitySwitch;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivitySettingsManager.MoreFeaturesItem;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivitySettingsManager.NotificationSwitch;

import circulate.logutil.CirculateLog;

import miuix.preference.CheckBoxPreference;
import miuix.preference.PreferenceCategory;
import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

public class SendFragment extends PreferenceFragment {
    // 一般指南
    GeneralGuidePreference generalGuide;
    // 是否转发小米设备
    CheckBoxPreference miDeviceSwitch;

    // 设备列表
    PreferenceCategory category;
    /**
     * Holds the per-device rows managed by sendStrategy, separate from category, the section found
     * under the forwarding switch's key.
     */
    PreferenceCategory deviceCategory;

    // 获取更多功能
    private MoreFeaturesItem helpPresenter;
    /**
     * Presenter for miDeviceSwitch; refreshStatus asks it to refresh its checked state and
     * visibility.
     */
    private BaseConnectivitySwitch sendSwitchPresenter;

    // strategies
    DeviceSendStrategy sendStrategy;

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setPreferencesFromResource(R.xml.setting_notification_send, rootKey);

        // 一般指南
        generalGuide = findPreference("pref_key_general_guide");
        generalGuide.bindContent(
                R.drawable.setting_notification_send,
                R.string.connect_settings_share_notification_send_tab_summary_v2);

        // 是否转发小米设备
        category = findPreference("category_pref_key_to_mi_device");
        miDeviceSwitch = findPreference("check_box_pref_key_to_mi_device_switch");
        sendSwitchPresenter = new NotificationSwitch(miDeviceSwitch);
        miDeviceSwitch.setOnPreferenceChangeListener(this::onMiDeviceSwitchChanged);


        // setup device list
        deviceCategory = findPreference("category_pref_key_feature_manage");

        // 设置获取更多功能
        TextPreference textPreference = findPreference("text_pref_key_notification_help");
        helpPresenter = new MoreFeaturesItem(textPreference);
        textPreference.setOnPreferenceClickListener(this::onHelpClicked);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built once per view, as in ReceiveFragment, because release() nulls the manager and
        // context this strategy needs.
        sendStrategy = new DeviceSendStrategy(deviceCategory);
        sendStrategy.prepare();
    }

    private boolean onMiDeviceSwitchChanged(Preference preference, Object newValue) {
        // The cast unboxes the new checked value; returning true lets the checkbox keep it.
        sendSwitchPresenter.onCheckedChanged((Boolean) newValue);
        return true;
    }

    private boolean onHelpClicked(Preference preference) {
        helpPresenter.openFromSource("notification_from_send");
        return true;
    }

    @Override
    public void onDestroyView() {
        CirculateLog.logDebug("SendFragment", "onDestroyView");
        // Pairs with prepare() in onViewCreated. A recreated view builds a new strategy.
        sendStrategy.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        CirculateLog.logDebug("SendFragment", "onResume");
        // refreshStatus runs before super.onResume(). sendStrategy exists by then because
        // onViewCreated precedes onResume.
        refreshStatus();
        super.onResume();
    }

    private void refreshStatus() {
        boolean enabled = ConnectivityHelper.isConnectionServiceEnabled(requireContext());
        // Order matters. The presenter first refreshes its own checked and visibility state. The
        // switch is then enabled only while the connection service is on, and last the device rows
        // follow the same flag.
        sendSwitchPresenter.refreshChecked();
        sendSwitchPresenter.refreshVisibility();

        sendSwitchPresenter.getPreference().setEnabled(enabled);

        // When the device list is empty, this hides the device category instead.
        sendStrategy.setEnabled2(enabled);
    }

    /**
     * Public so a holder of this fragment can reload the device list. prepare clears the rows and
     * re-adds them from the cache, and refreshStatus then reapplies the states, since the new rows
     * have not yet been through setEnabled2.
     */
    public void refreshDevices() {
        sendStrategy.prepare();
        refreshStatus();
    }
}
