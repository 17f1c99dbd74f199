/*
 * Bridges this module's BLE source to the app-level BleRangeSource: the untyped request listener
 * becomes bleDeviceCallback, and getDevices hands back the same live bleDevices map.
 */
package com.drariro.relay.relay_range

import app.ranging.BleRangeSource
import com.drariro.relay.datawrapper.BleDeviceWrapper

interface BleRange : BleRangeSource {
    override fun register()
    override fun unRegister()
    var bleDeviceCallback: ((device: BleDeviceWrapper) -> Unit)?
    override fun clearSavedBleDevices()
    /**
     * The live map, so callers can remove stale entries through it.
     */
    val bleDevices: MutableMap<String, BleDeviceWrapper>

    @Suppress("UNCHECKED_CAST")
    override fun setRequestListener(listener: ((Any?) -> Any?)?) {
        // A null listener clears the callback; any other listener is stored as given, because the
        // cast on a function type is unchecked at runtime.
        bleDeviceCallback = listener as ((BleDeviceWrapper) -> Unit)?
    }

    /**
     * Returns bleDevices itself, typed as read-only Map.
     */
    override fun getDevices(): Map<String, BleDeviceWrapper> = bleDevices
}
