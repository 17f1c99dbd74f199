package com.miui.circulate.wear.agent.device.circulate

import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.device.cache.hasDisplayFilterFlag
import circulate.logutil.CirculateLog

internal object DeviceListFilter {

    fun filterDevices(
        isNetworkAvailable: Boolean,
        origin: List<DeviceInfo>,
        velvavioDevicesCallback: ((List<DeviceInfo>) -> Unit)? = null
    ): List<DeviceInfo> {
        val nearBy = mutableListOf<DeviceInfo>()
        val velvavioDevices = mutableListOf<DeviceInfo>()
        // Velvavio devices pass only with network, a non-control type and display bit 0x4 set. Nearby
        // devices are always kept, and all other categories are dropped.
        origin.forEach { device ->
            when (device.category) {
                "velvavio" -> if (isNetworkAvailable
                        && device.deviceType != "velvavio_iot_control"
                        && device.hasDisplayFilterFlag) {
                    velvavioDevices.add(device)
                    CirculateLog.logInfo("WearAgent", device.icon?.url.toString())
                } else {
                    CirculateLog.logDebug("WearAgent", "network:$isNetworkAvailable, filter out velvavio device: $device")
                }
                "nearby" -> nearBy.add(device)
                else -> {
                    CirculateLog.logDebug("WearAgent", "filter out device: $device")
                }
            }
        }
        // Nearby devices fill what is left of 18 slots, with velvavio devices counted up to 12. With
        // 5 velvavio, 13 nearby are kept; with 15 velvavio, 6 nearby are kept and all 15 velvavio are
        // appended.
        val nearByCount = 18 - velvavioDevices.size.coerceAtMost(12)
        val result = nearBy.subList(0, nearBy.size.coerceAtMost(nearByCount))
        result.addAll(velvavioDevices)
        // The callback receives only the velvavio devices that passed the filter.
        velvavioDevicesCallback?.invoke(velvavioDevices)
        return result
    }
}
