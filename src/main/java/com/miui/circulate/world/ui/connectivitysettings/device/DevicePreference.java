/*
 * A checkbox row for one device in the connectivity settings list. The constructor copies the
 * device's id, name, type icon and status from the DeviceInfo2 into the row. The later update
 * calls write the new value into the same DeviceInfo2 and into the visible row, so the two stay
 * aligned.
 */
package com.miui.circulate.world.ui.connectivitysettings.device;

import android.content.Context;

import com.miui.circulate.world.R;

import app.devicesettings.DeviceInfo2;
import circulate.logutil.CirculateLog;

import miuix.preference.CheckBoxPreference;

public class DevicePreference extends CheckBoxPreference {

    private final DeviceInfo2 deviceInfo;

    public DevicePreference(Context context, DeviceInfo2 deviceInfo) {
        super(context);
        this.deviceInfo = deviceInfo;
        setKey(deviceInfo.getDeviceId());
        // Not persisted, so the checked state is not saved with the preferences; each new row
        // takes it from the device status instead.
        setPersistent(false);
        setTitle(deviceInfo.getDeviceName());
        setSingleLineTitle(true);
        setIcon(getDeviceIcon(deviceInfo.getDeviceType()));
        setIconSpaceReserved(true);
        // The box starts checked only when getStatus() returns 1, the same rule updateDeviceState applies
        // to its state argument.
        setChecked(deviceInfo.getStatus() == 1);
    }

    /**
     * Any type code not listed here falls back to the same pad icon as code 2, so an unknown type
     * still shows an icon.
     */
    private int getDeviceIcon(int deviceType) {
        switch (deviceType) {
            case 2:
                return R.drawable.setting_device_icon_pad;
            case 4:
                return R.drawable.setting_device_icon_pc;
            case 8:
                return R.drawable.setting_device_icon_mi_car;
            case 11:
                return R.drawable.setting_device_icon_iphone;
            case 12:
                return R.drawable.setting_device_icon_ipad;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return R.drawable.setting_device_icon_macbook;
            default:
                return R.drawable.setting_device_icon_pad;
        }

    }

    /**
     * Only the stored status changes (1 when enabled, 2 otherwise); unlike updateDeviceState, the
     * checkbox itself is left as it is.
     */
    public void setEnabledState(boolean enabled) {
        deviceInfo.setStatus(enabled ? 1 : 2);
    }

    public DeviceInfo2 getDeviceInfo() {
        return deviceInfo;
    }

    public void updateDeviceName(String deviceName) {
        CirculateLog.logDebug("DevicePreference", "updateDeviceName: " + deviceName);
        deviceInfo.setDeviceName(deviceName);
        setTitle(deviceName);
    }

    /**
     * Any state other than 1, for example 2 or 0, unchecks the box, while the raw value is still
     * kept in deviceInfo.
     */
    public void updateDeviceState(int state) {
        CirculateLog.logDebug("DevicePreference", "updateDeviceState: " + state);
        deviceInfo.setStatus(state);
        setChecked(state == 1);
    }
}
