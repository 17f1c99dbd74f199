package com.miui.circulate.world.melmeza

import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.api.VirtualCameraClientBase

/**
 * Singleton, so every caller shares one metadata cache. Values come from queryMetaData, and each
 * device's listener is an AudioDeviceMetaListener.
 */
object MelmeZaDeviceMetaDataCache : BaseDeviceCache<VirtualCameraClientBase, MediaMetaData>() {

    private const val CACHE_NAME = "MelmeZaDeviceMetaDataCache"

    fun getCacheName() = CACHE_NAME

    override suspend fun fetchValue(device: AudioDevice) = queryMetaData(device)

    fun addMetaDataListener(device: AudioDevice, listener: VirtualCameraClientBase) {
        // The callback sits on the device's media controller. removeMetaDataListener must get this
        // same instance to detach it.
        device.mediaController.registerCallback(listener, null)
    }

    fun removeMetaDataListener(device: AudioDevice, listener: VirtualCameraClientBase) {
        device.mediaController.unregisterCallback(listener)
    }

    override fun addListener(device: AudioDevice, listener: VirtualCameraClientBase) =
        addMetaDataListener(device, listener)

    override fun removeListener(device: AudioDevice, listener: VirtualCameraClientBase) =
        removeMetaDataListener(device, listener)

    override fun createListener(device: AudioDevice): VirtualCameraClientBase =
        AudioDeviceMetaListener(device)
}
