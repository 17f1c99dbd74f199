/*
 * Callback interface, extending IServiceNotify, that reports Bluetooth device changes; each method
 * takes the EvreVikInfo of the affected service plus the new volume, name, battery list, mode or
 * low-delay flag.
 */
package com.miui.circulate.api.protocol.bluetooth;

import com.miui.circulate.api.protocol.IServiceNotify;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.List;

public interface BluetoothServiceNotify extends IServiceNotify {
    void onBluetoothVolumeChanged(EvreVikInfo serviceInfo, int volume);

    void onBluetoothNameChanged(EvreVikInfo serviceInfo, String name);

    void onBluetoothBatteryChanged(EvreVikInfo serviceInfo, List<Integer> battery);

    void onBluetoothModeChanged(EvreVikInfo serviceInfo, int mode);

    void onBluetoothLowDelayModeChanged(EvreVikInfo serviceInfo, boolean isOpen);
}
