/*
 * Caches each device's playback state as an Int read from its media controller, with
 * BaseDeviceCache doing the storage and a DevicePlaybackListener registered on the controller per
 * device. Every write that goes through putValue is routed to setPlaybackState, which stores the
 * value and then calls WifiUtils.notifyPlaybackStateChanged. A device without a media controller
 * fetches null, and its listener registration is skipped.
 */
package com.miui.circulate.world.melmeza

import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.api.MediaChangeListener

object MelmeZaDevicePlaybackStateCache : BaseDeviceCache<MediaChangeListener, Int>() {
    private const val CACHE_NAME = "MelmeZaDevicePlaybackStateCache"

    fun getCacheName() = CACHE_NAME

    override suspend fun fetchValue(device: AudioDevice): Int? = device.mediaController?.playbackState

    /**
     * Routing the override through setPlaybackState means writes made by the base class also send
     * the notification.
     */
    override fun putValue(device: AudioDevice, value: Int?) = setPlaybackState(device, value)

    fun setPlaybackState(device: AudioDevice, integer: Int?) {
        // This must call super: calling putValue would dispatch back to the override and recurse
        // without end. The cache is written before notifying, so observers read the
        // new state.
        super.putValue(device, integer)
        WifiUtils.notifyPlaybackStateChanged()
    }

    fun addPlaybackListener(device: AudioDevice, listener: MediaChangeListener) {
        device.mediaController?.registerCallback(listener, null)
    }

    fun removePlaybackListener(device: AudioDevice, listener: MediaChangeListener) {
        device.mediaController?.unregisterCallback(listener)
    }

    override fun addListener(device: AudioDevice, listener: MediaChangeListener) = addPlaybackListener(device, listener)

    override fun removeListener(device: AudioDevice, listener: MediaChangeListener) = removePlaybackListener(device, listener)

    override fun createListener(device: AudioDevice): MediaChangeListener = DevicePlaybackListener(device)
}
