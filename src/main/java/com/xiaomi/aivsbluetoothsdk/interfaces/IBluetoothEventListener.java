package com.xiaomi.aivsbluetoothsdk.interfaces;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;

/**
 * Bluetooth events that the engine hands on to its listeners: adapter, discovery, bond and
 * profile states, connection and power mode of a device, and the commands and data it sends.
 */
public interface IBluetoothEventListener {
    void onAdapterStatus(boolean enable, boolean isBle);

    void onActiveDeviceChanged(BluetoothDevice device);

    void onDiscoveryStatus(boolean isBle, boolean discovery);

    void onDiscovery(BluetoothDeviceExt device);

    void onBondStatus(BluetoothDeviceExt device, int status);

    void onBleStatus(BluetoothDeviceExt device, int status);

    void onSppStatus(BluetoothDeviceExt device, int status);

    void onA2dpStatus(BluetoothDeviceExt device, int status);

    void onHfpStatus(BluetoothDeviceExt device, int status);

    void onSystemA2dpStatus(BluetoothDevice device, int status);

    void onSystemHfpStatus(BluetoothDevice device, int status);

    void onConnection(BluetoothDeviceExt device, int status);

    void onPowerMode(BluetoothDeviceExt device, int mode);

    void onDeviceCommand(BluetoothDeviceExt device, CommandBase command);

    void onDeviceData(BluetoothDeviceExt device, byte[] data);

    void onDeviceVoiceData(BluetoothDeviceExt device, byte[] data);

    void onError(BluetoothDeviceExt device, BaseError error);
}
