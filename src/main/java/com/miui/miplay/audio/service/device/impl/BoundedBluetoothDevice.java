/*
 * Wraps a bonded Bluetooth device as a LocalDevice whose id doubles as its address. At
 * construction it builds a DeviceInfo whose extras bundle carries the BluetoothClass, a headset
 * flag computed by BluetoothAdapterHelper, the MAC taken from the device id and a fixed local
 * account id. Playback state and position are constant zero.
 */
package com.miui.miplay.audio.service.device.impl;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.service.device.LocalDevice;
import com.miui.miplay.audio.service.utils.BluetoothAdapterHelper;
import com.miui.circulate.log.Logger;

public class BoundedBluetoothDevice extends LocalDevice {


    private final DeviceInfo mDeviceInfo;
    private final BluetoothDevice mDevice;
    private final String mAddress;

    /**
     * isHeadsetProfile only goes into the log; the bundle's headset flag comes from the Bluetooth
     * class instead.
     */
    public BoundedBluetoothDevice(@NonNull String deviceId, @NonNull String deviceName,
             @NonNull BluetoothDevice btDevice, @NonNull AudioManager audioManager, boolean isHeadsetProfile) {
        super(deviceId, audioManager);
        mAddress = deviceId;
        mDevice = btDevice;
        Bundle bundle = new Bundle();
        BluetoothClass btClass = btDevice.getBluetoothClass();
        int deviceClass = btClass.getDeviceClass();
        int majorClass = btClass.getMajorDeviceClass();
        bundle.putParcelable("BluetoothClass", btClass);
        boolean isHeadset = BluetoothAdapterHelper.isHeadset(btClass);
        bundle.putBoolean("isHeadset", isHeadset);
        bundle.putString("bluetoothMac", deviceId);
        bundle.putString("miAccountId", "LOCAL");
        // Class values are logged in hex to match how Bluetooth class constants are written.
        Logger.i("BoundedBluetoothDevice", "majorClass:" + Integer.toHexString(majorClass)
                + ", deviceClass:" + Integer.toHexString(deviceClass)
                + ", headsetProfile:" + isHeadsetProfile
                + ", isHeadset:" + isHeadset
        );
        // The info is created once here, so later calls to getDeviceInfo return this same
        // instance.
        mDeviceInfo = new DeviceInfo(deviceName, null, 2, bundle);
    }

    public String getAddress() {
        return mAddress;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public int getPlaybackState() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

}
