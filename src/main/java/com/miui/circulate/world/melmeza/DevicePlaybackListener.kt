/*
 * Stores each playback-state change of one AudioDevice in MelmeZaDevicePlaybackStateCache, keyed
 * by that device, and logs it under the cache's name. Buffer, position and metadata changes are
 * ignored.
 */
package com.miui.circulate.world.melmeza

import android.util.Log
import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.api.MediaChangeListener
import com.miui.miplay.audio.data.MediaMetaData

class DevicePlaybackListener(
    private val device: AudioDevice,
) : MediaChangeListener {
    /**
     * The device name goes into the log line, so each device's state changes can be told apart.
     */
    override fun onPlaybackStateChange(status: Int) {
        Log.d(MelmeZaDevicePlaybackStateCache.getCacheName(),
            "onPlaybackStateChange(): device.deviceInfo.name = ${device.deviceInfo.name}, state = $status")
        MelmeZaDevicePlaybackStateCache.setPlaybackState(device, status)
    }

    override fun onBufferStateChange(bufferState: Int) {
    }

    override fun onPositionChange(positon: Long) {
    }

    override fun onMediaMetaChange(metaData: MediaMetaData) {
    }
}
