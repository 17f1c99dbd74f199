/*
 * Wraps a Bluetooth device with a mutable headset flag. Equality and hashing go by the wrapped
 * device alone, so two descriptors for the same device are equal whatever their flags.
 */
package com.miui.circulate.world.api;

import android.bluetooth.BluetoothDevice;

import java.util.Objects;

public class BluetoothDeviceDesc {

    private boolean headset;
    private final BluetoothDevice device;

    public BluetoothDeviceDesc(BluetoothDevice device, boolean isHeadset) {
        this.device = device;
        this.headset = isHeadset;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public boolean getHeadset() {
        return headset;
    }

    /**
     * Returns whether the flag actually flipped, so callers can fold it into a change check;
     * setting true over true returns false.
     */
    public boolean setHeadset(boolean isHeadset) {
        final boolean hasChanged = headset != isHeadset;
        headset = isHeadset;
        return hasChanged;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BluetoothDeviceDesc that = (BluetoothDeviceDesc) o;
        return device.equals(that.device);
    }

    @Override
    public int hashCode() {
        return Objects.hash(device);
    }

    @Override
    public String toString() {
        return "BluetoothDeviceDesc{" +
                "mImpl=" + device +
                ", isHeadset=" + headset +
                '}';
    }
}
