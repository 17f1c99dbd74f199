/*
 * Caches each audio device's volume by registering a callback per device. It also derives a second
 * map of volumes as fractions of the overall volume. refreshAllVolumes must be called to bring
 * that map up to date with the cached values.
 */
package com.miui.circulate.world.melmeza

import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.api.AudioDeviceCallback

object DeviceVolumeCache : BaseDeviceCache<AudioDeviceCallback, Int>() {

    val cacheName = "MelmeZaDeviceVolumeCache"

    /**
     * Holds the fractions written by refreshAllVolumes. Entries change only when that method runs.
     */
    val volumeMap = HashMap<AudioDevice, Float>()

    override suspend fun fetchValue(device: AudioDevice): Int? = device.volume

    override fun createListener(device: AudioDevice): AudioDeviceCallback = DeviceVolumeListener(device)

    override fun addListener(device: AudioDevice, listener: AudioDeviceCallback) {
        device.registerCallback(listener, null)
    }

    override fun removeListener(device: AudioDevice, listener: AudioDeviceCallback) {
        device.unregisterCallback(listener)
    }

    /** Stores each device's volume as a fraction of the overall volume. */
    fun refreshAllVolumes() {
        val overallVolume = MelmeZaVolumeConfig.overallVolume()
        value.forEach { device, volume ->
            val voice = volume.value ?: return@forEach
            if (!device.isMelmeZaDevice() || !device.isVolumeSupported()) {
                volumeMap.remove(device)
                return@forEach
            }

            // With an overall volume of 50 and a device volume of 25, the fraction is 0.5. An
            // overall volume of 0 gives 1.0 instead of dividing by zero. A device volume above the
            // overall volume gives a value above 1.
            volumeMap[device] = if (overallVolume == 0) {
                1.0f
            } else {
                voice.toFloat() / overallVolume
            }
        }
    }
}
