/*
 * Gives MelmeZa client listeners a base with empty bodies for playback, position, volume, media
 * info, device discovery and connection, mirror mode, channel and initialization events. Payloads
 * arrive as nullable untyped maps or nullable device objects and are ignored here. A subclass that
 * overrides a handler must do its own null checks and key lookups. Any event it leaves alone is
 * simply dropped.
 */
package com.drariro.relay.relay_ability

import com.xiaomi.melmeza.audioclient.MediaMetaData
import com.xiaomi.melmeza.audioclient.MiPlayDevice
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClientCallback

/**
 * Open adapter that turns every MelmeZa client callback into a no-op, so a subclass overrides only
 * the events it cares about.
 */
open class SimpleMelmeZaClientCallback : MelmeZaClientCallback() {
    override fun onPlayStateAck(data: MutableMap<Any?, Any?>?) {}

    override fun onPlayStateChange(data: MutableMap<Any?, Any?>?) {}

    override fun onBufferStateChange(data: MutableMap<Any?, Any?>?) {}

    override fun onDisconnectNotify(data: MutableMap<Any?, Any?>?) {}

    override fun onBeSeized(info: String?) {}

    override fun onPositionAck(data: MutableMap<Any?, Any?>?) {}

    override fun onPositionChanged(data: MutableMap<Any?, Any?>?) {}

    override fun onVolumeAck(data: MutableMap<Any?, Any?>?) {}

    override fun onVolumeChange(data: MutableMap<Any?, Any?>?) {}

    override fun onMediaInfoChange(data: MutableMap<Any?, Any?>?) {}

    override fun onMediaInfoAck(data: MutableMap<Any?, Any?>?) {}

    override fun onDeviceFound(device: MiPlayDevice?) {}

    override fun onDeviceLost(deviceId: String?) {}

    override fun onDeviceUpdate(device: MiPlayDevice?) {}

    override fun onDeviceFoundControlCenter(device: MiPlayDeviceControlCenter?) {}

    override fun onDeviceUpdateControlCenter(device: MiPlayDeviceControlCenter?) {}

    /**
     * The connection state arrives as a raw Int and the id as a nullable String, and neither is
     * checked here.
     */
    override fun onDeviceConnectStateChange(id: String?, state: Int) {}

    override fun onMirrorModeAck(data: MutableMap<Any?, Any?>?) {}

    override fun onMirrorModeNotify(data: MutableMap<Any?, Any?>?) {}

    override fun onBtFrequencyACK(data: MutableMap<Any?, Any?>?) {}

    /**
     * Both initialization outcomes are swallowed by default, so a subclass that needs to know
     * whether the client came up must override both.
     */
    override fun onInitSuccess() {}

    override fun onInitError() {}

    override fun onChannelsAck(data: MutableMap<Any?, Any?>?) {}

    override fun onLocalMediaInfoChange(metaData: MediaMetaData?) {}

}
