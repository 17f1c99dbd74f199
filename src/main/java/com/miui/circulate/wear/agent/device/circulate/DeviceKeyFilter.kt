/*
 * Implements CirculateDeviceHandler as a pass-through filter bound to one DeviceKey. Each select,
 * connect, refresh and disconnect call returns the given device unchanged when its toDeviceKey()
 * equals the key, and null otherwise. isDeviceConnected reports the same match, and the index and
 * service arguments are never read.
 */
package com.miui.circulate.wear.agent.device.circulate

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import device.keys.DeviceKey

class DeviceKeyFilter(
    val key: DeviceKey
) : CirculateDeviceHandler {

    override fun selectDevice(
        index: Int,
        attachDeviceInfo: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo
    ): CirculateDeviceInfo? {
        // The comparison uses DeviceKey's equals, so keys match by value and not by identity.
        if (key != attachDeviceInfo.toDeviceKey()) {
            return null
        }
        return attachDeviceInfo
    }

    override fun connectDevice(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ): CirculateDeviceInfo? {
        if (key != device.toDeviceKey()) {
            return null
        }
        return device
    }

    override fun refreshDevice(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ): CirculateDeviceInfo? {
        if (key != device.toDeviceKey()) {
            return null
        }
        return device
    }

    override fun disconnectDevice(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ): CirculateDeviceInfo? {
        if (key != device.toDeviceKey()) {
            return null
        }
        return device
    }

    override fun isDeviceConnected(other: CirculateDeviceInfo): Boolean {
        return key == other.toDeviceKey()
    }

}
