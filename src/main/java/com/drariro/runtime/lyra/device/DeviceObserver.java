/*
 * Callbacks that OnlineDevicesManager invokes when a tracked device comes online or goes offline.
 */
package com.drariro.runtime.lyra.device;

import com.xiaomi.continuity.networking.TrustedDeviceInfo;

public interface DeviceObserver {
    void onOnline(TrustedDeviceInfo deviceInfo);
    void onOffline(TrustedDeviceInfo deviceInfo);
}
