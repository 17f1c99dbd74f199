/*
 * Derives a DeviceKey from a device's id and its mac and bluetooth_mac properties, with empty
 * strings as the defaults; both strategies compare against it.
 */
package com.miui.circulate.wear.agent.device.circulate

import com.miui.circulate.api.service.CirculateDeviceInfo
import device.keys.DeviceKey

internal fun CirculateDeviceInfo.toDeviceKey(): DeviceKey {
    return buildDeviceKey()
}

private fun CirculateDeviceInfo.buildDeviceKey(): DeviceKey {
    return DeviceKey.FACTORY.ofWithMac(
        id,
        deviceProperties.getString("mac", ""),
        deviceProperties.getString("bluetooth_mac", "")
    )
}
