package com.miui.miplay.audio.device;

import app.audio2.LocalSpeakerDevice;

import java.util.Collection;

/**
 * The phone-side outputs (local speaker, Bluetooth, wired) as the device manager sees them.
 * Select and cancel calls return 0 on success or a negative error code.
 */
public interface BluetoothDeviceManager {

    int selectLocalSpeaker();

    int selectBluetoothDevice(DeviceRecord record);

    int selectWiredDevice(DeviceRecord record);

    int cancelSelect(DeviceRecord record);

    void clearSelection();

    void clearBluetoothSelection();

    void startBluetoothScan();

    Collection<AudioDevice2> getBluetoothDevices();

    LocalSpeakerDevice getLocalSpeakerDevice();

    void release();
}
