/*
 * Listens for media changes on one audio device and saves each new metadata in a shared cache
 * under that device, ignoring buffer, playback and position changes.
 */
package com.miui.circulate.world.melmeza

import android.util.Log
import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.api.MediaChangeListener
import com.miui.miplay.audio.data.MediaMetaData

class MelmeZaMediaChangeListener(val device: AudioDevice) :
    MediaChangeListener {

    override fun onMediaMetaChange(metaData: MediaMetaData) {
        Log.d(
            MelmeZaDeviceMetaDataCache.TAG,
            "onMediaMetaChange(): device.deviceInfo.name = ${device.deviceInfo.name}," +
                    " metaData.title = ${metaData.title}"
        )
        // The cache key is the device this listener was built with, so each device needs its own
        // listener instance.
        MelmeZaDeviceMetaDataCache.putValue(device, metaData)
    }

    override fun onBufferStateChange(bufferState: Int) {
    }

    override fun onPlaybackStateChange(playbackState: Int) {
    }

    override fun onPositionChange(position: Long) {
    }
}
