/*
 * Holds the default BluetoothAdapter, fetched once when an instance is built. It also declares two
 * marker annotations with source retention, which are dropped from compiled classes.
 */
package com.miui.miplay.audio.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BluetoothAdapterCompat {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActiveDeviceUse{}

    @Retention(RetentionPolicy.SOURCE)
    @SuppressLint("InlinedApi")
    public @interface ActiveDeviceProfile{}
}
