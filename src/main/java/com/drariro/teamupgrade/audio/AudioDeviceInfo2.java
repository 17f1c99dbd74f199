/*
 * Turns a circulate device record into a flat audio-device description, or returns null when the
 * record is not a usable sound device. convert checks the type, the properties, the account and
 * the model in turn. Only when all four pass does it copy the name, the type and the named
 * property strings into a new instance.
 */
package com.drariro.teamupgrade.audio;

import android.text.TextUtils;
import android.util.Log;

import com.miui.circulate.api.service.CirculateDeviceInfo;

public class AudioDeviceInfo2 {
    public String deviceModel;
    public String deviceSn;
    public String soundDeviceId;
    public String romVersion;
    public String accountId;
    public String deviceName;
    public String mac = "";
    public String deviceType;

    public static AudioDeviceInfo2 convert(CirculateDeviceInfo deviceInfo) {
        if (deviceInfo == null) return null;
        // Only the devicesType values "ScreenSound" and "Sound" are accepted. TextUtils.equals
        // treats a null type as unequal, so a null type is rejected too.
        if (!TextUtils.equals("ScreenSound", deviceInfo.devicesType) && !TextUtils.equals
                ("Sound", deviceInfo.devicesType)) {
            return null;
        }
        if (deviceInfo.deviceProperties == null) {
            Log.i("AudioDeviceInfo", "convert: deviceProperties is null " + deviceInfo.devicesName);
            return null;
        }
        String accountId = deviceInfo.deviceProperties.getString("account_id", "");
        // An empty or absent account id rejects the device, because getString falls back to the
        // empty default.
        if (TextUtils.isEmpty(accountId)) {
            Log.i("AudioDeviceInfo", "convert: deviceProperties ACCOUNT_ID is null " + deviceInfo.devicesName);
            return null;
        }

        String model = deviceInfo.deviceProperties.getString("device_model", "");
        // Models listed by DeviceModelFilter are skipped even when every other check has passed.
        if (DeviceModelFilter.isPanGuSoundDevice(model)) {
            Log.i("AudioDeviceInfo", "convert: isPanGuSoundDevice convert next device");
            return null;
        }
        AudioDeviceInfo2 params = new AudioDeviceInfo2();
        params.accountId = accountId;
        params.deviceName = deviceInfo.devicesName;
        params.deviceModel = deviceInfo.deviceProperties.getString("device_model", "");
        params.deviceSn = deviceInfo.deviceProperties.getString("device_sn", "");
        params.soundDeviceId = deviceInfo.deviceProperties.getString("sound_device_id", "");
        params.romVersion = deviceInfo.deviceProperties.getString("rom_version", "");
        params.deviceType = deviceInfo.devicesType;

        params.mac = deviceInfo.deviceProperties.getString("mac", "");

        return params;
    }
}
