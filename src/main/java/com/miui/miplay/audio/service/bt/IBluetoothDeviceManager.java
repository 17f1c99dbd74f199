package com.miui.miplay.audio.service.bt;

import com.miui.miplay.audio.service.device.AbsDevice;
import com.miui.miplay.audio.service.device.DeviceRecord;

import java.util.Collection;

/**
 * Contract for listing Bluetooth audio devices and switching output between them and the local
 * device.
 */
public interface IBluetoothDeviceManager {
    Collection<? extends AbsDevice> getAvailableDevice();
    int switchToBluetoothDevice(DeviceRecord device);
    int switchToLocal();

    void disconnectAllBluetoothDevice();

    void refreshBluetoothDevice();

    void release();
}
