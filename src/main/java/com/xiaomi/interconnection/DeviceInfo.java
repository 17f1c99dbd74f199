package com.xiaomi.interconnection;

import androidx.annotation.NonNull;

/**
 * The two ends of a connected peer-to-peer link, as reported by the interconnection service:
 * whether this device is the group owner, and each side's MAC and IP address.
 */
public class DeviceInfo {
    private final boolean isGo;
    private final String thisDeviceMac;
    private final String peerDeviceMac;
    private final String thisDeviceIp;
    private final String peerDeviceIp;

    public DeviceInfo(boolean isGo, String thisDeviceMac, String peerDeviceMac, String thisDeviceIp,
                      String peerDeviceIp) {
        this.isGo = isGo;
        this.thisDeviceMac = thisDeviceMac;
        this.peerDeviceMac = peerDeviceMac;
        this.thisDeviceIp = thisDeviceIp;
        this.peerDeviceIp = peerDeviceIp;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceInfo{isGo=" + isGo + ", thisDeviceMac=" + thisDeviceMac + ", peerDeviceMac="
                + peerDeviceMac + ", thisDeviceIp=" + thisDeviceIp + ", peerDeviceIp=" + peerDeviceIp + '}';
    }
}
