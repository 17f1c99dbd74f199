package com.miui.miplay.audio.service.device.impl;

import android.media.AudioManager;
import android.os.Bundle;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.service.device.LocalDevice;

import java.util.Objects;

/**
 * The phone's own speaker (id "LocalSpeaker", type 0), shown under the phone's name.
 */
public class LocalSpeaker extends LocalDevice {

    private final DeviceInfo mDeviceInfo;

    public LocalSpeaker(String name, AudioManager audioManager) {
        super("LocalSpeaker", audioManager);
        mDeviceInfo = new DeviceInfo(name, null, 0, new Bundle());
    }

    /**
     * Returns true when the name changed.
     */
    public boolean updateName(String name) {
        if (Objects.equals(mDeviceInfo.getName(), name)) {
            return false;
        }
        mDeviceInfo.setName(name);
        return true;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }
}
