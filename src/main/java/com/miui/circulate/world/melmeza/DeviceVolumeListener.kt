package com.miui.circulate.world.melmeza

import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.api.AudioDeviceCallback
import com.miui.miplay.audio.data.DeviceInfo

/**
 * Only volume changes reach the cache; device info updates are ignored.
 */
class DeviceVolumeListener(
    private val device: AudioDevice,
) : AudioDeviceCallback {
    override fun onDeviceInfoChange(deviceInfo: DeviceInfo) {
    }

    override fun onVolumeChange(volume: Int, maxVolume: Int) {
        DeviceVolumeCache.putValue(device, volume)
    }
}
