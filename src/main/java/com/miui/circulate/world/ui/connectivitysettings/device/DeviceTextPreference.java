/*
 * Read-only row for one device that shows opened or not-opened text instead of a checkbox. It uses
 * the same title, type icon and status rules as the device checkbox row. Status 1 selects the
 * opened string, and any other value, such as 2, selects the not-opened one.
 */
package com.miui.circulate.world.ui.connectivitysettings.device;

import android.content.Context;
import android.text.TextUtils;

import app.devicesettings.DeviceInfo2;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;

import miuix.preference.TextPreference;

public class DeviceTextPreference extends TextPreference {
    private final DeviceInfo2 deviceInfo;

    public DeviceTextPreference(Context context, DeviceInfo2 deviceInfo) {
        super(context);
        this.deviceInfo = deviceInfo;
        setKey(deviceInfo.getDeviceId());
        setPersistent(false);
        // Fills an empty iPhone name with "iPhone", writing it into the passed DeviceInfo2 so
        // later readers of that object see it too.
        if (deviceInfo.getDeviceType() == DeviceType.IPHONE
                && TextUtils.isEmpty(deviceInfo.getDeviceName())) {
            deviceInfo.setDeviceName("iPhone");
        }
        setTitle(deviceInfo.getDeviceName());
        setSingleLineTitle(true);
        setIcon(iconForType(deviceInfo.getDeviceType()));
        setIconSpaceReserved(true);
        setText(
                ((deviceInfo.getStatus() == 1)
                        ? R.string.connect_settings_opened
                        : R.string.connect_settings_not_opened));
    }

    /**
     * Same mapping as the checkbox row: for example, type 21 (OTHER_PC) gives the pc icon, and an
     * unlisted code such as 5 (SOUND) gives the pad icon.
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
     * Stores the status in the device info first, then refreshes the text from the same value.
     */
    public void updateDeviceState(int deviceState) {
        CirculateLog.logDebug("DeviceTextPreference", "updateDeviceState: " + deviceState);
        this.deviceInfo.setStatus(deviceState);
        setText(
                ((deviceState == 1)
                        ? R.string.connect_settings_opened
                        : R.string.connect_settings_not_opened));
    }
}
