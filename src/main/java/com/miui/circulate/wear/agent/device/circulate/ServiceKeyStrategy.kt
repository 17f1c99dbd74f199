/*
 * Matches a device through its services. It counts only when one of its circulateServices has
 * protocolType 393216, a deviceId equal to key.address ignoring case, and connectState 2.
 * connectDevice, disconnectDevice, refreshDevice and isDeviceConnected all apply this test;
 * selectDevice instead checks the reported state and service.
 */
package com.miui.circulate.wear.agent.device.circulate

import circulate.logutil.CirculateLog
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import device.keys.DeviceKey

class ServiceKeyStrategy(val key: DeviceKey) : CirculateDeviceHandler {
    /**
     * Returns the device itself, not the matching service; a device with no passing service, or
     * none at all, gives null.
     */
    private fun findConnectedDevice(device: CirculateDeviceInfo): CirculateDeviceInfo? {
        return device.takeIf {
            it.circulateServices.any { service ->
                service.protocolType == 393216
                        && key.address.equals(service.deviceId, true)
                        && service.connectState == 2
            }
        }
    }

    override fun selectDevice(
        connectState: Int,
        attachDeviceInfo: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo
    ): CirculateDeviceInfo? {
        // Example: connectState 2 with a serviceInfo.deviceId that differs from key.address only
        // in letter case selects the device; any other state gives null, and protocolType is not
        // checked here.
        return attachDeviceInfo.takeIf {
            connectState == 2
                    && key.address.equals(serviceInfo.deviceId, true)
        }
    }

    override fun connectDevice(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ): CirculateDeviceInfo? {
        return findConnectedDevice(device)
    }

    override fun disconnectDevice(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ): CirculateDeviceInfo? {
        // Logs every call before applying the same service test as connectDevice.
        CirculateLog.logDebug("WearAgent", "onServiceUpdate, $device, $service")
        return findConnectedDevice(device)
    }

    override fun isDeviceConnected(other: CirculateDeviceInfo): Boolean {
        return findConnectedDevice(other) != null
    }

    override fun refreshDevice(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ): CirculateDeviceInfo? {
        return findConnectedDevice(device)
    }
}
