/*
 * Converts a concrete Device into a RemoteHostDevice, optionally with an override, and maps a
 * Device to its Platform.
 */
package com.miui.headset.runtime

interface RemoteHostDeviceFactory<Device> {
    /**
     * 将[Device]转换成[RemoteHostDevice]，方便使用
     */
    fun convert(concreteDevice: Device, overrideRemoteHostDevice: RemoteHostDevice? = null): RemoteHostDevice

    fun Device.deviceToPlatForm(overridePlatform: Platform? = null): Platform
}
