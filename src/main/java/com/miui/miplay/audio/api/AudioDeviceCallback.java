package com.miui.miplay.audio.api;

import com.miui.miplay.audio.data.DeviceInfo;

/**
 * Client side of an audio device's info and volume changes, called on the handler given at
 * registration.
 */
public interface AudioDeviceCallback {
    void onDeviceInfoChange(DeviceInfo deviceInfo);

    void onVolumeChange(int volume, int maxVolume);
}
