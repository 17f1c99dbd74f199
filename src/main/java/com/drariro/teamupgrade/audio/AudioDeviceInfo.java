/*
 * Builds the speaker description used for upgrade queries from a circulate device record, copying
 * name and type directly and reading the other fields from its property lookup. Records that are
 * null, of the wrong type, without properties or without an account id yield null instead of a
 * partial object.
 */
package com.drariro.teamupgrade.audio;

import android.text.TextUtils;

import com.miui.circulate.api.service.CirculateDeviceInfo;

/**
 * 音箱设备信息, 用于升级信息查询
 */
public class AudioDeviceInfo {

    public String userId;
    public String deviceName;
    public String model;
    public String sn;
    public String deviceId;
    public String devicesType;
    public String romVersion;
    /**
     * Starts as an empty string; convert overwrites it with the "mac" property, again defaulting
     * to an empty string.
     */
    public String mac = "";

    public static AudioDeviceInfo convert(CirculateDeviceInfo circulateDeviceInfo) {
        if (circulateDeviceInfo == null) {
            return null;
        }
        // Only the types exactly "ScreenSound" or "Sound" pass this check. Any other type,
        // including null, makes convert return null.
        if (!(TextUtils.equals("ScreenSound", circulateDeviceInfo.devicesType)
                || TextUtils.equals("Sound", circulateDeviceInfo.devicesType))) {
            return null;
        }
        if (circulateDeviceInfo.deviceProperties == null) {
            return null;
        }
        // An empty account_id rejects the device, so every returned object has a non-empty userId.
        // The later property reads also pass an empty string as the default.
        final String userId = circulateDeviceInfo.deviceProperties.getString("account_id", "");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        final AudioDeviceInfo audioDeviceInfo = new AudioDeviceInfo();

        audioDeviceInfo.userId = userId;

        audioDeviceInfo.deviceName = circulateDeviceInfo.devicesName;

        audioDeviceInfo.model = circulateDeviceInfo.deviceProperties.getString("device_model", "");

        audioDeviceInfo.sn = circulateDeviceInfo.deviceProperties.getString("device_sn", "");

        audioDeviceInfo.deviceId = circulateDeviceInfo.deviceProperties.getString("sound_device_id", "");

        audioDeviceInfo.romVersion = circulateDeviceInfo.deviceProperties.getString("rom_version", "");

        audioDeviceInfo.devicesType = circulateDeviceInfo.devicesType;

        audioDeviceInfo.mac = circulateDeviceInfo.deviceProperties.getString("mac", "");

        return audioDeviceInfo;
    }
}
