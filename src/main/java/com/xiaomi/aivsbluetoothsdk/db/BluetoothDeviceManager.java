/*
 * Keeps the in-memory list of BluetoothDeviceInfo records behind a read-write lock: lookups, the
 * connecting check and the snapshot take the read lock, while add and remove take the write lock.
 * Whether an entry is a duplicate or present is decided by BluetoothDeviceInfo.equals, that is
 * vendor ID, product ID and both addresses, while lookups match a single address string against
 * either the stored BLE or EDR address.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import android.bluetooth.BluetoothDevice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BluetoothDeviceManager {

    private static final String TAG = "BluetoothDeviceManager";
    private List<BluetoothDeviceInfo> mConnectedList;
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    public BluetoothDeviceManager() {
        mConnectedList = new ArrayList<>();
    }

    /**
     * Tries the BLE address first and the EDR address only when that finds nothing, so an entry
     * matching the BLE address wins over another entry matching the EDR address.
     */
    public BluetoothDeviceInfo getBluetoothDeviceInfo(BluetoothDeviceExt deviceExt) {
        BluetoothDeviceInfo deviceInfo = null;
        if (deviceExt != null) {
            deviceInfo = getBluetoothDeviceInfoByAddress(deviceExt.getBleAddress());
            if (deviceInfo == null) {
                deviceInfo = getBluetoothDeviceInfoByAddress(deviceExt.getEdrAddress());
            }
        }
        return deviceInfo;
    }

    public BluetoothDeviceInfo getBluetoothDeviceInfo(BluetoothDevice device) {
        if (device != null) {
            return getBluetoothDeviceInfoByAddress(device.getAddress());
        }
        return null;
    }

    /**
     * A linear scan that returns the first entry whose BLE or EDR address equals address; a null
     * address never matches, because only non-null stored addresses call equals.
     */
    private BluetoothDeviceInfo getBluetoothDeviceInfoByAddress(String address) {
        BluetoothDeviceInfo deviceInfo = null;

        lock.readLock().lock();

        try {
            Iterator<BluetoothDeviceInfo> iter = mConnectedList.iterator();
            while (iter.hasNext()) {
                deviceInfo = iter.next();
                if (((deviceInfo.getBleAddress() != null) && (deviceInfo.getBleAddress().equals(address))) ||
                        ((deviceInfo.getEdrAddress() != null) && (deviceInfo.getEdrAddress().equals(address)))) {
                    return deviceInfo;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * Always returns 0; an entry equal to one already listed is logged and skipped, so the first
     * instance is kept even if the new one carries different connection state.
     */
    public int addBluetoothDeviceInfo(BluetoothDeviceInfo deviceInfo) {

        lock.writeLock().lock();

        try {
            if (!mConnectedList.contains(deviceInfo)) {
                mConnectedList.add(deviceInfo);
            } else {
                XLog.e(TAG, "DeviceInfo:" + deviceInfo + " already on the list");
            }
        } finally {
            lock.writeLock().unlock();
        }
        return 0;
    }

    /**
     * The copy can be iterated without holding the lock, but it shares the same
     * BluetoothDeviceInfo objects as the list.
     */
    public List<BluetoothDeviceInfo> getConnectedDevices() {
        // Returns a copy of the internal list, taken under the read lock.
        lock.readLock().lock();
        try {
            return new ArrayList<>(mConnectedList);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * True if any entry's channel status is CONNECTING; since setChannelStatus only ever stores 0,
     * 1 or 2, this is the only in-progress state it can hold.
     */
    public boolean isConnecting() {
        lock.readLock().lock();
        try {
            Iterator<BluetoothDeviceInfo> iterator = mConnectedList.iterator();
            while (iterator.hasNext()) {
                int mChannelStatus = iterator.next().getChannelStatus();
                if (mChannelStatus == BluetoothConstant.CONNECTION_CONNECTING) {
                    return true;
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        return false;
    }

    /**
     * Always returns 0; removal goes by equals, so it can remove a different instance that has the
     * same IDs and addresses.
     */
    public int removeBluetoothDeviceInfo(BluetoothDeviceInfo deviceInfo) {
        lock.writeLock().lock();
        try {
            if (mConnectedList.contains(deviceInfo)) {
                mConnectedList.remove(deviceInfo);
            } else {
                XLog.e(TAG, "DeviceInfo:" + deviceInfo + " not on the list");
            }
        } finally {
            lock.writeLock().unlock();
        }
        return 0;
    }

    @Override
    public String toString() {
        // Gson reads the fields reflectively and does not take the lock, so the list can change
        // while it is being serialized.
        Gson gson = new GsonBuilder().create();

        return gson.toJson(this);
    }
}
