/*
 * Tracks which trusted devices are online, split into a BLE map (medium type 2) and a map for
 * every other medium type. It keeps BroadcastManager advertising and discovery running on each
 * channel only while that channel's map has entries. Callers feed it through onLine, offLine,
 * deviceChanged or syncDevice, which pulls the trusted device list from NetworkingManager, and the
 * query methods read the same maps. Map updates and the size checks that decide a start or stop
 * happen together under mDeviceSync, while the BroadcastManager calls run after the lock is
 * released.
 */
package com.xiaomi.dist.data.communicate;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.data.communicate.lyrasdk.BroadcastManager;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OnLineDeviceManager {
    private static final String TAG = "OnLineDeviceManager";

    private final Context mContext;

    /**
     * Devices last filed with medium type 2, keyed by device id. The first entry starts channel 2,
     * and emptying the map stops it.
     */
    private final ConcurrentHashMap<String, TrustedDeviceInfo> mBleDeviceMap;

    /**
     * Devices with any other medium type, keyed by device id, which drive channel 4 in the same
     * way.
     */
    private final ConcurrentHashMap<String, TrustedDeviceInfo> mWlanDeviceMap;

    /**
     * Guards compound steps across both maps, so a move between maps and the size check that
     * follows it act as one step.
     */
    private final Object mDeviceSync = new Object();

    @SuppressLint("StaticFieldLeak")
    private static OnLineDeviceManager sInstance;

    private OnLineDeviceManager(Context context) {
        mContext = context;
        mWlanDeviceMap = new ConcurrentHashMap<>();
        mBleDeviceMap = new ConcurrentHashMap<>();
    }

    /**
     * Creates the single instance on the first call; later calls return that instance and ignore
     * their context argument.
     */
    public static synchronized OnLineDeviceManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new OnLineDeviceManager(context);
        }
        return sInstance;
    }

    /**
     * Moves a device into the BLE map after removing it from the other map. Example: with both
     * maps empty, the device becomes the only BLE entry, so channel 2 starts; the other map is
     * empty, so channel 4 is stopped. The BLE online notification is sent in every case.
     */
    private void handleBleDeviceChanged(TrustedDeviceInfo device) {
        String deviceId = device.getDeviceId();
        Log.i(TAG, "handleBleDeviceChanged: " + deviceId + " is ble device");

        BroadcastManager manager = BroadcastManager.getInstance(mContext);
        boolean isStartBleChannel;
        synchronized (mDeviceSync) {
            mWlanDeviceMap.remove(deviceId);
            // putIfAbsent keeps the stored info when the id is already present.
            mBleDeviceMap.putIfAbsent(deviceId, device);
            // A size of exactly 1 means this call filled an empty map, so only the first device
            // starts the channel.
            isStartBleChannel = mBleDeviceMap.size() == 1;
        }
        if (isStartBleChannel) {
            manager.startAdvertisingWithoutData(2);
            manager.startDiscovery(2);
        }
        if (mWlanDeviceMap.isEmpty()) { // 当p2p、wlan设备为0时
            manager.stopAdvertising(4);
            manager.stopDiscovery(4);
        }
        manager.bleOnlineNotify(deviceId);
    }

    /**
     * Mirrors handleBleDeviceChanged for the other map. The device leaves the BLE map, channel 4
     * starts when the device is the first entry, and channel 2 stops when no BLE device remains;
     * then the WLAN online notification is sent.
     */
    private void handleWlanOrP2pDeviceChanged(TrustedDeviceInfo device) {
        String deviceId = device.getDeviceId();
        Log.i(TAG, "handleWlanOrP2pDeviceChanged: " + deviceId + " is wlan device");

        BroadcastManager manager = BroadcastManager.getInstance(mContext);
        boolean isStartWlanChannel;
        synchronized (mDeviceSync) {
            mBleDeviceMap.remove(deviceId);
            mWlanDeviceMap.putIfAbsent(deviceId, device);
            isStartWlanChannel = mWlanDeviceMap.size() == 1;
        }
        if (isStartWlanChannel) {
            manager.startAdvertisingWithoutData(4);
            manager.startDiscovery(4);
        }
        if (mBleDeviceMap.isEmpty()) {
            manager.stopAdvertising(2);
            manager.stopDiscovery(2);
        }
        manager.wlanOnlineNotify(deviceId);
    }

    public void cleanDeviceMap() {
        synchronized (mDeviceSync) {
            mWlanDeviceMap.clear();
            mBleDeviceMap.clear();
        }
    }

    /**
     * Null input is ignored. Medium type 2 goes to the BLE handler, and every other value goes to
     * the WLAN or P2P handler.
     */
    public void deviceChanged(TrustedDeviceInfo trustedDeviceInfo) {
        if (trustedDeviceInfo == null) {
            return;
        }
        if (trustedDeviceInfo.getMediumTypes() == 2) {
            handleBleDeviceChanged(trustedDeviceInfo);
        } else {
            handleWlanOrP2pDeviceChanged(trustedDeviceInfo);
        }
        Log.i(TAG, "deviceChanged, ble device num: " + mBleDeviceMap.size() + ", other device num: " + mWlanDeviceMap.size());
    }

    /**
     * Returns a snapshot list, so callers can iterate over it while the maps change.
     */
    public List<TrustedDeviceInfo> getWlanDevicesCopy() {
        synchronized (mDeviceSync) {
            return new ArrayList<>(mWlanDeviceMap.values());
        }
    }

    public boolean isBleDeviceExisted() {
        synchronized (mDeviceSync) {
            return mBleDeviceMap.size() > 0;
        }
    }

    /**
     * True only when the id is in the BLE map and not in the other map. onLine files a device
     * without removing it from the other map, so a device held in both maps counts as not BLE.
     */
    public boolean isBleNetwork(String deviceId) {
        boolean isBleNetwork;
        synchronized (mDeviceSync) {
            isBleNetwork = mBleDeviceMap.containsKey(deviceId) && !mWlanDeviceMap.containsKey(deviceId);
        }
        Log.i(TAG, "isBleNetwork: isBleNetwork = " + isBleNetwork);
        return isBleNetwork;
    }

    public boolean isDeviceOnLine(String deviceId) {
        boolean isDeviceOnLine;
        synchronized (mDeviceSync) {
            boolean isBleDeviceOnLine = mBleDeviceMap.containsKey(deviceId);
            boolean isWlanDeviceOnLine = mWlanDeviceMap.containsKey(deviceId);

            isDeviceOnLine = isBleDeviceOnLine || isWlanDeviceOnLine;
        }
        Log.i(TAG, "isDeviceOnLine: deviceId = " + deviceId + ", isDeviceOnLine = " + isDeviceOnLine);
        return isDeviceOnLine;
    }

    public boolean isWlanDeviceExisted() {
        synchronized (mDeviceSync) {
            return mWlanDeviceMap.size() > 0;
        }
    }

    public boolean isWlanNetwork(String deviceId) {
        boolean isWlanNetwork;
        synchronized (mDeviceSync) {
            isWlanNetwork = mWlanDeviceMap.containsKey(deviceId);
        }
        Log.i(TAG, "isWlanNetwork: isWlanNetwork = " + isWlanNetwork);
        return isWlanNetwork;
    }

    /**
     * Removes the id from whichever maps hold it and stops a channel only when this removal
     * empties that channel's map. Example: with two BLE devices and one WLAN device, taking the
     * WLAN device offline stops channel 4 and leaves channel 2 running. An unknown id changes
     * nothing.
     */
    public void offLine(TrustedDeviceInfo device) {
        String deviceId = device.getDeviceId();
        BroadcastManager manager = BroadcastManager.getInstance(mContext);

        boolean isStopWlanChannel = false;
        boolean isStopBleChannel = false;
        synchronized (mDeviceSync) {
            if (mBleDeviceMap.containsKey(deviceId)) {
                mBleDeviceMap.remove(deviceId);
                isStopBleChannel = mBleDeviceMap.isEmpty();
            }
            if (mWlanDeviceMap.containsKey(deviceId)) {
                mWlanDeviceMap.remove(deviceId);
                isStopWlanChannel = mWlanDeviceMap.isEmpty();
            }
        }
        if (isStopBleChannel) {
            manager.stopAdvertising(2);
            manager.stopDiscovery(2);
        }
        if (isStopWlanChannel) {
            manager.stopAdvertising(4);
            manager.stopDiscovery(4);
        }
        Log.i(TAG, "offLine, ble device num: " + mBleDeviceMap.size() + ", other device num: " + mWlanDeviceMap.size());
    }

    /**
     * Files the device by medium type with put, which replaces any stored info for that id, and
     * starts the map's channel when the device is its first entry. Both online notifications are
     * sent whatever the medium type.
     */
    public void onLine(TrustedDeviceInfo device) {
        String deviceId = device.getDeviceId();
        BroadcastManager manager = BroadcastManager.getInstance(mContext);

        boolean isStartWlanChannel = false;
        boolean isStartBleChannel = false;
        synchronized (mDeviceSync) {
            if (device.getMediumTypes() == 2) {
                mBleDeviceMap.put(deviceId, device);
                isStartBleChannel = mBleDeviceMap.size() == 1;
            } else {
                mWlanDeviceMap.put(deviceId, device);
                isStartWlanChannel = mWlanDeviceMap.size() == 1;
            }
        }
        if (isStartBleChannel) {
            manager.startAdvertisingWithoutData(2);
            manager.startDiscovery(2);
        }
        if (isStartWlanChannel) {
            manager.startAdvertisingWithoutData(4);
            manager.startDiscovery(4);
        }
        BroadcastManager.getInstance(mContext).bleOnlineNotify(deviceId);
        BroadcastManager.getInstance(mContext).wlanOnlineNotify(deviceId);
        Log.i(TAG, "onLine, ble device num: " + mBleDeviceMap.size() + ", other device num: " + mWlanDeviceMap.size());
    }

    /**
     * Marks online every trusted device that lists a service named DistDatabaseService. Devices
     * with no service list are skipped, and a null trusted list ends the sync. Each match goes
     * through onLine, so the first match in each map starts that map's channel.
     */
    public void syncDevice() {
        NetworkingManager manager = NetworkingManager.getInstance(mContext);
        List<TrustedDeviceInfo> trustedDeviceList = manager.getTrustedDeviceList();
        if (trustedDeviceList == null) {
            Log.i(TAG, "no device need to sync");
            return;
        }
        for (TrustedDeviceInfo trustedDeviceInfo : trustedDeviceList) {
            List<BusinessServiceInfo> serviceInfoList = manager.getServiceInfoList(trustedDeviceInfo.getDeviceId());
            if (serviceInfoList == null) {
                continue;
            }
            for (BusinessServiceInfo info : serviceInfoList) {
                if ("DistDatabaseService".equals(info.getServiceName())) {
                    onLine(trustedDeviceInfo);
                    // One matching service is enough, and the break keeps onLine from being called
                    // twice for the same device.
                    break;
                }
            }
        }
    }
}
