/*
 * Receives devices as discovery finds, updates or loses them.
 */
package com.xiaomi.melmeza.mylibrary.mirror;

public interface DiscoveryClientCallback {
    public void onDeviceFound(DiscoveryDeviceInfo deviceInfo);

    public void onDeviceUpdated(DiscoveryDeviceInfo deviceInfo);

    public void onDeviceLost(DiscoveryDeviceInfo deviceInfo);
}
