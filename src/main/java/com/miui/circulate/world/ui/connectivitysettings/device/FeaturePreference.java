/*
 * Checkbox row for one feature of a device, with its title and summary read from a pair of string
 * resource ids; it is checked when the device info status equals 1. Its key combines the feature
 * name and the device id, so several features of one device get distinct keys.
 */
package com.miui.circulate.world.ui.connectivitysettings.device;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import app.devicesettings.DeviceInfo2;

import circulate.logutil.CirculateLog;

import miuix.preference.CheckBoxPreference;

public class FeaturePreference extends CheckBoxPreference {
    private String featureName;

    private DeviceInfo2 deviceInfo;

    public FeaturePreference(Context context, String featureName, DeviceInfo2 deviceInfo, Pair res) {
        super(context);
        // featureName must be assigned before setKey below, because the overridden setKey builds
        // "feature_pref_key_" + featureName + "_" + id. For example, feature "sms" on device "abc"
        // becomes "feature_pref_key_sms_abc".
        this.featureName = featureName;
        this.deviceInfo = deviceInfo;
        setKey(deviceInfo.getDeviceId());
        setPersistent(false);
        // res.first and res.second must be Integer resource ids; any other type fails the cast
        // with a ClassCastException.
        setTitle(context.getString(((Integer) res.first).intValue()));
        setSummary(context.getString(((Integer) res.second).intValue()));
        setSingleLineTitle(true);
        setIconSpaceReserved(false);
        setChecked((deviceInfo.getStatus() == 1));
    }

    public FeaturePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeaturePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeviceInfo2 getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getFeatureName() {
        return this.featureName;
    }

    /**
     * Sets status 1 for true and 2 for false; the checked state is left as it is.
     */
    public void setOpened(boolean enabled) {
        deviceInfo.setStatus(enabled ? 1 : 2);
    }

    public void updateDeviceState(int deviceState) {
        CirculateLog.logDebug("FeaturePreference", "updateDeviceState: " + deviceState);
        this.deviceInfo.setStatus(deviceState);
        setChecked((deviceState == 1));
    }

    @Override
    public void setKey(String key) {
        super.setKey("feature_pref_key_" + featureName + "_" + key);
    }
}
