/*
 * Matches devices by comparing the DeviceKey built by toDeviceKey with the key given to the
 * constructor. connectDevice, disconnectDevice and refreshDevice reject any service whose
 * protocolType is 393216 or 524288; otherwise they return the device when its key matches.
 * selectDevice and isDeviceConnected apply only the key test.
 */
package com.miui.circulate.wear.agent.device.circulate

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import device.keys.DeviceKey

class DeviceKeyStrategy(val key: DeviceKey) : CirculateDeviceHandler {
    override fun selectDevice(
        connectState: Int,
        attachDeviceInfo: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo
    ): CirculateDeviceInfo? {
        // connectState and serviceInfo are not consulted, so a device reported in any state is
        // accepted when its key matches.
        return attachDeviceInfo.takeIf { key == it.toDeviceKey() }
    }

    override fun connectDevice(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ): CirculateDeviceInfo? {
        // Example: a matching device reported with protocolType 524288 gives null, so DeviceFinder
        // keeps waiting.
        return when (service.protocolType) {
            393216,
            524288 -> {
                null
            }

            else -> {
                device.takeIf { key == it.toDeviceKey() }
            }
        }
    }

    override fun disconnectDevice(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ): CirculateDeviceInfo? {
        return when (service.protocolType) {
            393216,
            524288 -> {
                null
            }

            else -> {
                device.takeIf { key == it.toDeviceKey() }
            }
        }
    }

    /**
     * DeviceFinder uses this for the current device and the cached list, so there a key match
     * alone ends the search.
     */
    override fun isDeviceConnected(other: CirculateDeviceInfo): Boolean {
        return key == other.toDeviceKey()
    }

    override fun refreshDevice(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ): CirculateDeviceInfo? {
        return when (service.protocolType) {
            393216,
            524288 -> {
                null
            }

            else -> {
                device.takeIf { key == it.toDeviceKey() }
            }
        }
    }
}
