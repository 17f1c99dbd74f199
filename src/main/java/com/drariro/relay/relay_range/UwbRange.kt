package com.drariro.relay.relay_range

import com.drariro.relay.datawrapper.UwbDeviceWrapper

interface UwbRange {
    /**
     * Unlike BleRange, this returns a MutableMap, so callers can change the entries.
     */
    fun getUwbDevices(): MutableMap<String,UwbDeviceWrapper>

    fun clearSavedUwbDevices()

    fun register()

    fun unRegister()

    fun setUwbDeviceCallback(uwbDeviceCallback: UwbDeviceCallback)

    interface UwbDeviceCallback {
        fun onDeviceFound(device: UwbDeviceWrapper)
        fun onDeviceUpdate(device: UwbDeviceWrapper)
        // Carries no device, so the listener cannot tell which device was lost.
        fun onDeviceLost()
    }
}
