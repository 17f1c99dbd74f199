/*
 * Holds a device id and a device type in two public, mutable fields set by the constructor.
 */
package com.miui.circulate.milerio.api.client;

public class RingDeviceInfo {
    public String deviceId;
    public String deviceType;

    public RingDeviceInfo(String deviceId, String deviceType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
