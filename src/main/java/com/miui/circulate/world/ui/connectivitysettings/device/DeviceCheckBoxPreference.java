/*
 * Checkbox row for one device, titled with its name and showing an icon chosen from its type code;
 * the box is checked when the device info status equals 1. Name and status updates are written
 * into the DeviceInfo2 object as well as the row, so the object passed in stays in step with what
 * is shown.
 */
package com.miui.circulate.world.ui.connectivitysettings.device;

import android.content.Context;
import android.text.TextUtils;

import app.devicesettings.DeviceInfo2;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;

import miuix.preference.CheckBoxPreference;

public class DeviceCheckBoxPreference extends CheckBoxPreference {
    private final DeviceInfo2 deviceInfo;

    public DeviceCheckBoxPreference(Context context, DeviceInfo2 deviceInfo) {
        super(context);
        this.deviceInfo = deviceInfo;
        setKey(deviceInfo.getDeviceId());
        setPersistent(false);
        // An iPhone with no name gets the literal name "iPhone"; this also writes the name into
        // the caller's DeviceInfo2.
        if (deviceInfo.getDeviceType() == DeviceType.IPHONE
                && TextUtils.isEmpty(deviceInfo.getDeviceName())) {
            deviceInfo.setDeviceName("iPhone");
        }
        setTitle(deviceInfo.getDeviceName());
        setSingleLineTitle(true);
        setIcon(iconForType(deviceInfo.getDeviceType()));
        setIconSpaceReserved(true);
        setChecked((deviceInfo.getStatus() == 1));
    }

    /**
     * Codes follow DeviceType: PHONE, MI_CAR, PAD, PC and OTHER_PC, IPHONE and IPAD each get their
     * own icon, and IMAC through MAC_PRO share the macbook icon. Any other code, such as TV (3),
     * falls back to the pad icon.
     */
    private int iconForType(int type) {
        int result;
        if (type == 1) {
            result = R.drawable.setting_device_icon_mi_phone;
        } else if (type == 8) {
            result = R.drawable.setting_device_icon_mi_car;
        } else if (type == 2) {
            result = R.drawable.setting_device_icon_mi_pad;
        } else if (type == 4 || type == 21) {
            result = R.drawable.setting_device_icon_mi_pc;
        } else if (type == 11) {
            result = R.drawable.setting_device_icon_iphone;
        } else if (type == 12) {
            result = R.drawable.setting_device_icon_ipad;
        } else if (type == 13
                || type == 14
                || type == 15
                || type == 16
                || type == 17) {
            result = R.drawable.setting_device_icon_macbook;
        } else {
            result = R.drawable.setting_device_icon_mi_pad;
        }
        return result;
    }

    public DeviceInfo2 getDeviceInfo() {
        return this.deviceInfo;
    }

    /**
     * Maps true to status 1 and false to 2 without changing the checkbox itself.
     */
    public void setOpened(boolean enabled) {
        deviceInfo.setStatus(enabled ? 1 : 2);
    }

    public void updateDeviceName(String deviceName) {
        CirculateLog.logDebug("DeviceCheckBoxPreference", "updateDeviceName: " + deviceName);
        deviceInfo.setDeviceName(deviceName);
        setTitle(deviceName);
    }

    public void updateDeviceState(int deviceState) {
        CirculateLog.logDebug("DeviceCheckBoxPreference", "updateDeviceState: " + deviceState);
        deviceInfo.setStatus(deviceState);
        setChecked((deviceState == 1));
    }
}
