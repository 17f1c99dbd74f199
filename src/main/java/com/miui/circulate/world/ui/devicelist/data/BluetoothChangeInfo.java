/*
 * Wraps a list of Bluetooth device descriptions as a single value, with a toString that embeds the
 * list.
 */
package com.miui.circulate.world.ui.devicelist.data;

import androidx.annotation.NonNull;

import com.miui.circulate.world.api.BluetoothDeviceDesc;

import java.util.List;

public class BluetoothChangeInfo {
    public final List<BluetoothDeviceDesc> bluetoothDeviceList;

    public BluetoothChangeInfo(List<BluetoothDeviceDesc> bluetoothDeviceList) {
        // The list is kept by reference, not copied or null-checked.
        this.bluetoothDeviceList = bluetoothDeviceList;
    }

    @NonNull
    @Override
    public String toString() {
        return "BluetoothChangeInfo{" + "bluetoothDeviceList=" + bluetoothDeviceList + '}';
    }
}
