/*
 * Builds the settings page for one registered feature: the key from the arguments selects a
 * FeatureRegistry spec whose attributes fill the guide card, switch title and category title, and
 * whose factory methods create a main switch controller and a feature controller for the category.
 * The switch controller gets the feature controller as its state listener, and user toggles reach
 * it through onMainSwitchChanged. On each resume the switch is refreshed and features are enabled
 * only when it is both enabled and checked; the feature controller is prepared at creation and
 * released with the view.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.os.Bundle;

import androidx.preference.Preference;

import com.miui.circulate.world.R;

import quaratro.FeatureStrategy;

import circulate.logutil.CirculateLog;

import miuix.preference.CheckBoxPreference;
import miuix.preference.PreferenceCategory;
import miuix.preference.PreferenceFragment;

public class GeneralFragment extends PreferenceFragment {
    ConnectivitySettingsManager.BaseConnectivitySwitch mainSwitchController;

    FeatureStrategy featureManager;
    GeneralGuidePreference guidePreference;
    CheckBoxPreference mainSwitchItem;
    PreferenceCategory featureCategory;

    private boolean onMainSwitchChanged(Preference preference, Object value) {
        CirculateLog.logDebug("GeneralFragment", "mMainSwitchItem name: " + mainSwitchController.toString() + ", isOn: " + value);
        mainSwitchController.onCheckedChanged((Boolean) value);
        // Returning true lets the checkbox keep its new checked state after the controller has
        // been told.
        return true;
    }

    /**
     * The key travels in the arguments bundle, so it is still available when the fragment is
     * rebuilt from saved state.
     */
    public static GeneralFragment newInstance(String prefKey) {
        GeneralFragment fragment = new GeneralFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_pref_key", prefKey);
        fragment.setArguments(bundle);
        CirculateLog.logDebug("GeneralFragment", String.valueOf(fragment.getArguments()));
        return fragment;
    }

    private void refreshMainSwitch() {
        mainSwitchController.refreshChecked();
        mainSwitchController.refreshVisibility();
        // Besides the controller's own refresh, the switch is disabled whenever the connection
        // service is off.
        boolean isConnectionEnable = ConnectivityHelper.isConnectionServiceEnabled(mainSwitchController.getPreference().getContext());
        mainSwitchController.getPreference().setEnabled(isConnectionEnable);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.setting_general, rootKey);
        String prefKey = getArguments().getString("extra_pref_key");
        CirculateLog.logDebug("GeneralFragment", "onCreatePreferences mPrefKey: " + prefKey);

        guidePreference = (GeneralGuidePreference) findPreference("pref_key_general_guide");
        mainSwitchItem = (CheckBoxPreference) findPreference("check_box_pref_key_main_feature_switch");
        featureCategory = (PreferenceCategory) findPreference("category_pref_key_feature_manage");

        FeatureRegistry.FeatureSpec spec = (FeatureRegistry.FeatureSpec) FeatureRegistry.features.get(prefKey);
        ConnectivityConfig config = spec.getAttributes();
        guidePreference.bindContent(config.getTitle(), config.getSummary());
        mainSwitchItem.setTitle(config.getParentType());
        // A priority of -1 means no category title, so the title from the XML is kept.
        if (config.getPriority() != -1) {
            featureCategory.setTitle(config.getPriority());
        }

        featureManager = spec.createController(featureCategory);
        mainSwitchController = spec.createPreference(mainSwitchItem);
        mainSwitchController.setStateListener(featureManager);
        mainSwitchController.getPreference().setOnPreferenceChangeListener((preference, value) -> onMainSwitchChanged(preference, value));
        // The switch is brought up to date before prepare is called on the feature controller.
        refreshMainSwitch();
        featureManager.prepare();
    }

    @Override
    public void onDestroyView() {
        CirculateLog.logDebug("GeneralFragment", "onDestroyView");
        featureManager.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        CirculateLog.logDebug("GeneralFragment", "onResume");
        refreshMainSwitch();
        boolean featuresEnabled = mainSwitchController.getPreference().isEnabled() && mainSwitchController.getPreference().isChecked();
        featureManager.setEnabled2(featuresEnabled);
    }
}
