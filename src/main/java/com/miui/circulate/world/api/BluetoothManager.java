/*
 * Contract for a Bluetooth device source. Callers read connected devices and the active headset,
 * ask for a connection or a switch back to the phone, and register callbacks for changes to the
 * device list and the active device.
 */
package com.miui.circulate.world.api;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothManager {

    void refreshBluetoothDevice();

    BluetoothDevice getActiveHeadsetDevice();

    List<BluetoothDeviceDesc> getConnectedDevice();

    boolean connect(BluetoothDevice dev);

    boolean switchToPhone();

    void registerCallback(Callback callback);

    void unregisterCallback(Callback callback);

    interface Callback {
        void onDeviceChange(List<BluetoothDeviceDesc> list);

        void onActiveDeviceChanged(BluetoothDevice activeDevice);
    }
}
