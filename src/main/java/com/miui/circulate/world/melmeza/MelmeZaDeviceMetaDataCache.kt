/*
 * Keeps per-device media metadata on top of BaseDeviceCache: fetchValue reads the current metadata
 * from the device's media controller, and the listener hooks register or unregister a per-device
 * callback on that same controller. A device without a media controller fetches null, and
 * registering or unregistering for it does nothing.
 */
package com.miui.circulate.world.melmeza

import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.api.MediaChangeListener
import com.miui.miplay.audio.data.MediaMetaData

/**
 * Singleton, so every caller shares one metadata cache. Values come from the device's media controller, and each
 * device's listener is an AudioDeviceMetaListener.
 */
object MelmeZaDeviceMetaDataCache : BaseDeviceCache<MediaChangeListener, MediaMetaData>() {

    private const val CACHE_NAME = "MelmeZaDeviceMetaDataCache"

    fun getCacheName() = CACHE_NAME

    override suspend fun fetchValue(device: AudioDevice): MediaMetaData? = device.mediaController?.mediaMetaData

    fun addMetaDataListener(device: AudioDevice, listener: MediaChangeListener) {
        device.mediaController?.registerCallback(listener, null)
    }

    fun removeMetaDataListener(device: AudioDevice, listener: MediaChangeListener) {
        device.mediaController?.unregisterCallback(listener)
    }

    /**
     * The base-class hooks route to the public add and remove methods, so both paths register
     * callbacks the same way.
     */
    override fun addListener(device: AudioDevice, listener: MediaChangeListener) =
        addMetaDataListener(device, listener)

    override fun removeListener(device: AudioDevice, listener: MediaChangeListener) =
        removeMetaDataListener(device, listener)

    override fun createListener(device: AudioDevice): MediaChangeListener =
        AudioDeviceMetaListener(device)
}
