/*
 * Contract for reading connected Bluetooth devices, subscribing to changes of that list, and
 * asking for a fresh scan.
 */
package com.miui.circulate.world.api;

import java.util.List;

public interface BluetoothManager2 {

    List<BluetoothDeviceDesc> getConnectedDevices();

    void addListener(DevicesListener listener);

    void removeListener(DevicesListener listener);

    void refreshBluetoothDevice();

    interface DevicesListener {
        void onDevicesChanged(List<BluetoothDeviceDesc> devices);
    }

}
