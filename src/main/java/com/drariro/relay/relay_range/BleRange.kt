package com.drariro.relay.relay_range

import com.drariro.relay.datawrapper.BleDeviceWrapper

interface BleRange {
    fun register()
    fun unRegister()
    fun setBleDeviceCallback(bleDeviceCallback: (device: BleDeviceWrapper) -> Unit)
    fun clearSavedBleDevices()
    /**
     * Returns a read-only Map type, so callers cannot edit entries through it.
     */
    fun getBleDevices(): Map<String, BleDeviceWrapper>
}
