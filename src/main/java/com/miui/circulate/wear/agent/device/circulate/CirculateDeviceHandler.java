/*
 * Contract for refreshing, connecting, disconnecting and selecting a circulate device against a
 * given EvreVikInfo, each returning a device record, plus a boolean check of whether a device is
 * connected.
 */
package com.miui.circulate.wear.agent.device.circulate;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

public interface CirculateDeviceHandler {

    CirculateDeviceInfo refreshDevice(CirculateDeviceInfo device, EvreVikInfo service);

    boolean isDeviceConnected(CirculateDeviceInfo device);

    CirculateDeviceInfo connectDevice(CirculateDeviceInfo device, EvreVikInfo service);

    CirculateDeviceInfo disconnectDevice(CirculateDeviceInfo device, EvreVikInfo service);

    CirculateDeviceInfo selectDevice(int type, CirculateDeviceInfo device, EvreVikInfo service);
}
