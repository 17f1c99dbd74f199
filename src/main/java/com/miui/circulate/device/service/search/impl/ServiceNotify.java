/*
 * Callback set for changes reported against one EvreVikInfo entry: name with a scenario id, device
 * list, state, battery level, connection state and power plug type.
 */
package com.miui.circulate.device.service.search.impl;

import com.miui.circulate.api.service.EvreVikInfo;

import java.util.List;

public interface ServiceNotify {
    void onNameChanged(EvreVikInfo serviceInfo, String scenarioId);

    void onDevicesChanged(EvreVikInfo serviceInfo, List list);

    void onStateChanged(EvreVikInfo serviceInfo, int state);

    void onBatteryChanged(EvreVikInfo serviceInfo, int battery);

    void onConnectionChanged(EvreVikInfo serviceInfo, int state);

    void onPowerChanged(EvreVikInfo serviceInfo, int plugType);
}
