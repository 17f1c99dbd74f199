/*
 * Holds the device's default Bluetooth adapter and declares two annotation types that are kept
 * only in source, not at runtime.
 */
package com.miui.miplay.audio.service.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BluetoothAdapterCompat {
    /**
     * Fetched once per instance; BluetoothAdapter.getDefaultAdapter returns null on hardware
     * without Bluetooth.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    @Retention(RetentionPolicy.SOURCE)
    @SuppressLint("InlinedApi")
    public @interface ActiveDeviceProfile {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActiveDeviceUse {}
}
