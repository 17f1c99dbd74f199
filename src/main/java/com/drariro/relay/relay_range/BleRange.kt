package com.drariro.relay.relay_range

import app.ranging.RingNotifier
import com.drariro.relay.datawrapper.BleDeviceWrapper

interface BleRange : RingNotifier {
    override fun register()
    fun unRegister()
    var bleDeviceCallback: ((device: BleDeviceWrapper) -> Unit)?
    fun clearSavedBleDevices()
    /**
     * The live map, so callers can remove stale entries through it.
     */
    val bleDevices: MutableMap<String, BleDeviceWrapper>

    override fun start() = unRegister()

    override fun stop() = clearSavedBleDevices()

    @Suppress("UNCHECKED_CAST")
    override fun setRequestListener(listener: ((Any?) -> Any?)?) {
        bleDeviceCallback = listener as ((BleDeviceWrapper) -> Unit)?
    }

    override fun getDevices(): Map<String, BleDeviceWrapper> = bleDevices
}
