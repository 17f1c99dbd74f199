package com.xiaomi.mis.device;

/**
 * Told by MisDeviceManager, on its handler thread, what the device proxy service reports.
 */
public interface MisDeviceListener {
    void onDeviceChanged(String deviceJson);

    void reportSpec(String spec);
}
