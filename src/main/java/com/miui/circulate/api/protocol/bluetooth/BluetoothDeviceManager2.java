/*
 * Process-wide registry of BluetoothDevice objects keyed by address, created lazily with
 * double-checked locking. Devices are added or replaced by address, looked up, removed or cleared.
 * getDevices hands out the live concurrent map itself, so changes made through it act on the
 * registry directly.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.bluetooth.BluetoothDevice;

import circulate.logutil.CirculateLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothDeviceManager2 {
    /**
     * Keyed by getAddress(); ConcurrentHashMap rejects null keys and values.
     */
    private final Map<String, BluetoothDevice> devices = new ConcurrentHashMap<>();
    private static volatile BluetoothDeviceManager2 instance = null;

    private BluetoothDeviceManager2() {
    }

    public static BluetoothDeviceManager2 getInstance() {
        if (instance == null) {
            synchronized (BluetoothDeviceManager2.class) {
                if (instance == null) {
                    instance = new BluetoothDeviceManager2();
                }
            }
        }
        return instance;
    }

    /**
     * If the address is already present, the stored object is replaced, so the latest instance for
     * an address wins.
     */
    public void addDevice(BluetoothDevice bd) {
        CirculateLog.logDebug("BluetoothDeviceManager", "addBluetoothDevice bd:" + bd);
        if (!this.devices.containsKey(bd.getAddress())) {
            this.devices.put(bd.getAddress(), bd);
        } else {
            this.devices.replace(bd.getAddress(), bd);
        }
    }

    public void clearDevices() {
        CirculateLog.logDebug("BluetoothDeviceManager", "clearBluetoothDevice");
        this.devices.clear();
    }

    /**
     * Returns null for an unknown address.
     */
    public BluetoothDevice getDevice(String address) {
        return this.devices.getOrDefault(address, null);
    }

    public Map<String, BluetoothDevice> getDevices() {
        return this.devices;
    }

    public Boolean containsDevice(String address) {
        return Boolean.valueOf(this.devices.containsKey(address));
    }

    public void removeDevice(String address) {
        CirculateLog.logDebug("BluetoothDeviceManager", "removeBluetoothDevice address:" + CirculateLog.maskMacAddress(address));
        this.devices.remove(address);
    }
}
