/*
 * Describes a UWB range source: a device map keyed by string, register and unRegister, and a
 * callback told when a device is found, updated or lost.
 */
package com.drariro.relay.relay_range

import com.drariro.relay.datawrapper.UwbDeviceWrapper

interface UwbRange {
    /**
     * Returns a MutableMap, so callers can change the entries.
     */
    val uwbDevices: MutableMap<String,UwbDeviceWrapper>

    fun clearSavedUwbDevices()

    fun register()

    fun unRegister()

    var uwbDeviceCallback: UwbDeviceCallback?

    interface UwbDeviceCallback {
        fun onDeviceFound(device: UwbDeviceWrapper)
        fun onDeviceUpdate(device: UwbDeviceWrapper)
        // Unlike the other two events, this one passes no device.
        fun onDeviceLost()
    }
}
