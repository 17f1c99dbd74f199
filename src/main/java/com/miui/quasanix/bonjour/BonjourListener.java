/*
 * Callbacks for a discovery run: it started, stopped or failed, and each endpoint was found or
 * lost.
 */
package com.miui.quasanix.bonjour;

import device.api.DeviceEndpoint;

public interface BonjourListener {
    void onFailed();

    void onServiceFound(DeviceEndpoint endpoint);

    void onServiceLost(DeviceEndpoint endpoint);

    void onStarted();

    void onStopped();
}
