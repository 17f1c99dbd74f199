/*
 * Groups one device's preferences on a settings screen: a checkbox row for the device itself plus
 * optional feature checkbox rows keyed by feature name. The category's key is derived from the
 * device id. addDevice must run before any method that touches the device checkbox, because the
 * checkbox is created there. Enabling the category enables each feature only when the device
 * checkbox is checked.
 */
package com.miui.circulate.world.ui.connectivitysettings.device;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.preference.Preference;

import app.devicesettings.DeviceInfo2;

import circulate.logutil.CirculateLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import miuix.preference.PreferenceCategory;

public class DeviceCategory extends PreferenceCategory {
    private DeviceCheckBoxPreference deviceCheckBox;

    /**
     * Maps each feature key to its FeaturePreference; used to skip duplicate adds and to find rows
     * to update or remove.
     */
    private Map subFeatures;
    private Context context;

    /**
     * The overridden setKey turns a device id such as "abc" into the key "category_pref_key_abc".
     */
    public DeviceCategory(Context context, DeviceInfo2 deviceInfo) {
        super(context, null);
        this.context = context;
        setKey(deviceInfo.getDeviceId());
        setPersistent(false);
        A(false);
        subFeatures = new HashMap<>();
    }

    public DeviceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addDevice(
            DeviceInfo2 deviceInfo, Preference.OnPreferenceChangeListener changeListener) {
        deviceCheckBox = new DeviceCheckBoxPreference(context, deviceInfo);
        deviceCheckBox.setOnPreferenceChangeListener(changeListener);
        addPreference(deviceCheckBox);
    }

    /**
     * res carries the title string resource in first and the summary string resource in second. A
     * key that is already present, or a null res, adds nothing, so repeat calls with the same key
     * keep the first row.
     */
    public void addSubFeature(
            String featureKey,
            DeviceInfo2 deviceInfo,
            Pair res,
            Preference.OnPreferenceChangeListener changeListener) {
        CirculateLog.logDebug("DeviceCategory", "addSubFeature: " + featureKey);
        Preference oldPref = (Preference) subFeatures.get(featureKey);
        if (oldPref != null || res == null) {
            return;
        }
        FeaturePreference feature = new FeaturePreference(context, featureKey, deviceInfo, res);
        feature.setOnPreferenceChangeListener(changeListener);
        addPreference(feature);
        subFeatures.put(featureKey, feature);
    }

    /**
     * Writes the opened status (1 or 2) into the device info rather than the checkbox's checked
     * state, then enables or disables every feature row alike.
     */
    public void setFeaturesEnabled(boolean enabled) {

        deviceCheckBox.setOpened(enabled);
        Iterator<Map.Entry<String, Preference>> it = subFeatures.entrySet().iterator();

        while (it.hasNext()) {
            FeaturePreference pref = (FeaturePreference) it.next().getValue();
            pref.setEnabled(enabled);
        }
    }

    public void removeSubFeature(String featureKey) {
        CirculateLog.logDebug("DeviceCategory", "removeSubFeature: " + featureKey);
        FeaturePreference feature = (FeaturePreference) subFeatures.get(featureKey);
        if (feature != null) {
            removePreference(feature);
            subFeatures.remove(featureKey);
        }
    }

    public void updateDeviceName(String deviceName) {
        CirculateLog.logDebug("DeviceCategory", "updateDeviceName: " + deviceName);
        deviceCheckBox.updateDeviceName(deviceName);
    }

    public void updateDeviceState(int state) {
        CirculateLog.logDebug("DeviceCategory", "updateDeviceState: " + state);
        deviceCheckBox.updateDeviceState(state);
    }

    public void updateSubFeatureState(String featureKey, int state) {
        CirculateLog.logDebug(
                "DeviceCategory", "updateSubFeatureState: " + featureKey + " state: " + state);
        FeaturePreference feature = (FeaturePreference) subFeatures.get(featureKey);
        if (feature != null) {
            feature.updateDeviceState(state);
        }
    }

    /**
     * Feature rows depend on both flags: with enabled true but the device checkbox unchecked, each
     * feature stays disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        deviceCheckBox.setEnabled(enabled);
        Iterator it = subFeatures.entrySet().iterator();
        while (it.hasNext()) {
            ((FeaturePreference) ((Map.Entry) it.next()).getValue())
                    .setEnabled(enabled && deviceCheckBox.isChecked());
        }
    }

    @Override
    public void setKey(String key) {
        super.setKey("category_pref_key_" + key);
    }
}
