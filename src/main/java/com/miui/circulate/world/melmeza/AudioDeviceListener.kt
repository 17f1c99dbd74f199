/*
 * Implements the audio device callback for one device, but both the info-change and volume-change
 * handlers are empty, so callbacks from the device have no effect.
 */
package com.miui.circulate.world.melmeza

import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.data.DeviceInfo

class AudioDeviceListener(private val device: AudioDevice) : com.miui.miplay.audio.api.AudioDeviceCallback {

    override fun onDeviceInfoChange(p0: DeviceInfo) {
    }

    override fun onVolumeChange(volume: Int, maxVolume: Int) {

    }
}
