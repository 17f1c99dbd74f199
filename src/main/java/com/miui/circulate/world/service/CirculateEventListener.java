/*
 * Receives the service events that the client manager's adapter forwards: connection state
 * changes, plus services found, updated and lost, each with its device and service.
 */
package com.miui.circulate.world.service;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

interface CirculateEventListener {
    void onStateChanged(
            int state, CirculateDeviceInfo deviceInfo, EvreVikInfo service);

    void onServiceFound(CirculateDeviceInfo deviceInfo, EvreVikInfo service);

    void onServiceUpdated(CirculateDeviceInfo deviceInfo, EvreVikInfo service);

    void onServiceLost(CirculateDeviceInfo deviceInfo, EvreVikInfo service);
}
