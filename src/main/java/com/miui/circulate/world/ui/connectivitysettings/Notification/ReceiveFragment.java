/*
 * Receive tab of the notification settings: a guide header, a refresh row, a device category and a
 * help link. onCreatePreferences only looks up and binds the preferences. onViewCreated hands the
 * refresh row and the category to a fresh DeviceReceiveStrategy and prepares it. onResume pushes
 * the current connection service state into the strategy, and onDestroyView releases it. The
 * strategy therefore exists only between view creation and view destruction.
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
import com.miui.circulate.world.ui.connectivitysettings.ConnectivitySettingsManager.MoreFeaturesItem;

import circulate.logutil.CirculateLog;

import miuix.preference.PreferenceCategory;
import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

public class ReceiveFragment extends PreferenceFragment {
    // 一般指南
    GeneralGuidePreference generalGuide;
    // 刷新状态
    RefreshPreference refreshPreference;
    // 设备列表
    PreferenceCategory category;

    // 获取更多功能
    private MoreFeaturesItem helpPresenter;

    // strategies
    DeviceReceiveStrategy receiveStrategy;

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setPreferencesFromResource(R.xml.setting_notification_receive, rootKey);

        // general_guide
        generalGuide = findPreference(
                "pref_key_general_guide");
        generalGuide.bindContent(
                R.drawable.setting_notification_receivce,
                R.string.connect_settings_share_notification_receive_tab_summary_v2_china);

        // setup refresh state
        refreshPreference = findPreference("pref_key_refresh");
        category = findPreference("category_pref_key_feature_manage");

        // 设置获取更多功能
        TextPreference textPreference = findPreference("text_pref_key_notification_help");
        // The help row is wrapped by MoreFeaturesItem, which the click handler calls with this
        // tab's source string.
        helpPresenter = new MoreFeaturesItem(textPreference);
        textPreference.setOnPreferenceClickListener(this::onHelpClicked);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The strategy owns the refresh row and the device category. A new one is built and
        // prepared per view creation, since release() in onDestroyView leaves it unusable.
        receiveStrategy = new DeviceReceiveStrategy(refreshPreference, category);
        receiveStrategy.prepare();
    }

    /**
     * Returns true so the click counts as handled.
     */
    private boolean onHelpClicked(Preference preference) {
        helpPresenter.openFromSource("notification_from_receive");
        return true;
    }

    @Override
    public void onDestroyView() {
        CirculateLog.logDebug("ReceiveFragment", "onDestroyView");
        receiveStrategy.release();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        CirculateLog.logDebug("ReceiveFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        CirculateLog.logDebug("ReceiveFragment", "onResume");
        // Runs before super.onResume(). onViewCreated always precedes onResume, so receiveStrategy
        // is set by then.
        refreshStatus();
        super.onResume();
    }

    private void refreshStatus() {
        // The service state is read fresh on each resume, so a change made elsewhere shows when
        // the user returns to this tab.
        boolean enabled = ConnectivityHelper.isConnectionServiceEnabled(requireContext());
        receiveStrategy.setEnabled2(enabled);
    }
}
