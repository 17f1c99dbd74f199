package com.xiaomi.mis.easyconnect.connectflow.process

/**
 * The hotspot connect flow a DialogPopEventReceiver drives.
 */
internal interface IHotspotStateMachineProcess {
    /** Starts discovery for the device; deviceId may be null when the trigger named none. */
    fun startDiscover(deviceId: String?)
}
