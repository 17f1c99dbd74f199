package com.xiaomi.continuity.networking;

/**
 * Receives the changes of the business services on trusted devices, registered through
 * {@link NetworkingManager#addServiceListener}.
 */
public interface ServiceListener {
    void onDeviceChanged(TrustedDeviceInfo device);

    void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo device);

    void onServiceOffline(BusinessServiceInfo info, TrustedDeviceInfo device, int reason);

    void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo device);
}
