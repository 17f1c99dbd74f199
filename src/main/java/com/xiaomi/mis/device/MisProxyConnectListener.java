package com.xiaomi.mis.device;

/**
 * Told by MisDeviceManager how its binding to the device proxy service goes.
 */
public interface MisProxyConnectListener {
    void onServiceConnected();

    void onServiceDisconnected();

    void onBinderDied();
}
