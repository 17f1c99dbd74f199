package com.miui.circulate.world.melmeza

import android.util.Log
import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.api.MediaChangeListener
import com.miui.miplay.audio.data.MediaMetaData

/**
 * Of the MediaChangeListener callbacks, only metadata changes reach MelmeZaDeviceMetaDataCache, paired with this
 * device; position, buffering and playback-state updates are dropped.
 */
class AudioDeviceMetaListener(private val device: AudioDevice) : MediaChangeListener {
    override fun onPositionChange(position: Long) {}

    override fun onMediaMetaChange(metaData: MediaMetaData) {
        MelmeZaDeviceMetaDataCache.let {
            Log.d(
                it.getCacheName(),
                "onMediaMetaChange(): device.deviceInfo.name = ${device.deviceInfo.name}, metaData.title = ${metaData.title}"
            )

            it.putValue(device, metaData)
        }
    }

    override fun onBufferStateChange(state: Int) {}

    override fun onPlaybackStateChange(state: Int) {}
}
