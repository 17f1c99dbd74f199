/*
 * Keeps a map from device ID to TrustedDeviceInfo for devices reachable over WLAN or P2P, and
 * tells registered DeviceObserver instances about online and offline changes. The first
 * getInstance call fills the map from NetworkingManager's trusted devices. Only devices that
 * advertise the "UpgradeContinuityService" service are taken in at that point. Later changes
 * arrive through onDeviceChange, onDeviceOnline and onDeviceOffline. Updates, snapshots,
 * registration and clear all synchronize on the class object.
 */
package com.drariro.runtime.lyra.device;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineDevicesManager {

    private static final String TAG = "OnlineDevicesManager";
    private static final String SERVICE_NAME = "UpgradeContinuityService";

    private static final String ACTION_SERVICE_ONLINE = "online";
    private static final String ACTION_SERVICE_OFFLINE = "offline";

    /**
     * Keyed by device ID, with later online events replacing the stored info. It is a concurrent
     * map, so getDeviceInfoByDeviceId can read it without taking the class lock.
     */
    private final ConcurrentHashMap<String, TrustedDeviceInfo> mOnlineDevices =
            new ConcurrentHashMap<>();
    private final List<DeviceObserver> mDeviceObservers = new ArrayList<>();

    private static volatile OnlineDevicesManager sInstance;

    private OnlineDevicesManager(Context context) {
        syncDevice(context);
    }

    /**
     * Only the context passed on the first call is used, to run the initial sync; contexts passed
     * later are ignored.
     */
    public static OnlineDevicesManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OnlineDevicesManager.class) {
                if (sInstance == null) {
                    sInstance = new OnlineDevicesManager(context);
                }
            }
        }
        return sInstance;
    }

    private void observerNotify(String action, TrustedDeviceInfo deviceInfo) {
        // Iterates over a copy. Notification runs while the class lock is held, and that lock is
        // reentrant, so an observer that registers another observer from its callback changes the
        // list without breaking this loop.
        for (DeviceObserver deviceObserver : new ArrayList<>(mDeviceObservers)) {
            if (Objects.equals(action, ACTION_SERVICE_ONLINE)) {
                deviceObserver.onOnline(deviceInfo);
            } else if (Objects.equals(action, ACTION_SERVICE_OFFLINE)) {
                deviceObserver.onOffline(deviceInfo);
            }
        }
    }

    /**
     * A device is added only if it has WLAN or P2P and one of its services is named
     * "UpgradeContinuityService". The loop stops at the first matching service. A null service
     * list skips the device, and a null device list leaves the map empty.
     */
    private void syncDevice(Context context) {
        Log.i(TAG, "syncDevice: start sync device");
        NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        List<TrustedDeviceInfo> deviceInfoList = networkingManager.getTrustedDeviceList();
        if (deviceInfoList == null) {
            Log.i(TAG, "syncDevice: no device need to sync");
            return;
        }
        for (TrustedDeviceInfo deviceInfo : deviceInfoList) {
            String deviceID = deviceInfo.getDeviceId();
            List<BusinessServiceInfo> businessServiceInfoList =
                    networkingManager.getServiceInfoList(deviceID);
            if (businessServiceInfoList == null) {
                continue;
            }
            for (BusinessServiceInfo businessServiceInfo : businessServiceInfoList) {
                String serviceName = businessServiceInfo.getServiceName();
                if (SERVICE_NAME.equals(serviceName)
                        && (deviceInfo.hasWlan() || deviceInfo.hasP2p())) {
                    mOnlineDevices.put(deviceID, deviceInfo);
                    Log.i(TAG, "syncDevice: put online device: " + deviceInfo);
                    break;
                }
            }
        }
    }

    /**
     * Drops the observers as well as the devices, so observers must register again to get further
     * callbacks.
     */
    public void clear() {
        synchronized (OnlineDevicesManager.class) {
            mOnlineDevices.clear();
            mDeviceObservers.clear();
        }
    }

    /**
     * Returns a snapshot copy; later map changes do not show up in it.
     */
    public List<TrustedDeviceInfo> getAllTrustedDeviceInfo() {
        synchronized (OnlineDevicesManager.class) {
            return new ArrayList<>(mOnlineDevices.values());
        }
    }

    public TrustedDeviceInfo getDeviceInfoByDeviceId(String deviceId) {
        return mOnlineDevices.get(deviceId);
    }

    public void onDeviceChange(@NonNull TrustedDeviceInfo deviceInfo) {
        int changeMedium = deviceInfo.getMediumTypes();
        Log.i(TAG, "onDeviceChange: deviceInfo=" + deviceInfo);
        // Only a medium value of exactly 2 is treated as going offline; any other value goes
        // through the online path.
        if (changeMedium == 2) {
            onDeviceOffline(deviceInfo);
        } else {
            onDeviceOnline(deviceInfo);
        }
    }

    public void onDeviceOffline(@NonNull TrustedDeviceInfo deviceOfflineInfo) {
        synchronized (OnlineDevicesManager.class) {
            String offlineDeviceId = deviceOfflineInfo.getDeviceId();
            boolean isContainsDevice = mOnlineDevices.containsKey(offlineDeviceId);
            Log.i(TAG, "removeOnlineDevice: deviceInfo = " + deviceOfflineInfo
                    + ", isContainsDevice = " + isContainsDevice);
            // Observers hear about a device going offline only if it was tracked, so repeated
            // offline events for the same ID notify once.
            if (isContainsDevice) {
                mOnlineDevices.remove(offlineDeviceId);
                observerNotify(ACTION_SERVICE_OFFLINE, deviceOfflineInfo);
            }
        }
    }

    public void onDeviceOnline(@NonNull TrustedDeviceInfo deviceOnlineInfo) {
        // A device with neither WLAN nor P2P is neither stored nor reported, and the service-name
        // check used in syncDevice is not applied here.
        boolean isWlanMedium = deviceOnlineInfo.hasWlan() || deviceOnlineInfo.hasP2p();
        if (!isWlanMedium) {
            Log.i(TAG, "onDeviceOnline: deviceInfo = " + deviceOnlineInfo
                    + ", not support wlan or p2p");
            return;
        }
        synchronized (OnlineDevicesManager.class) {
            String onlineDeviceId = deviceOnlineInfo.getDeviceId();
            boolean isContainsDeviceBeforePut = mOnlineDevices.containsKey(onlineDeviceId);
            Log.i(TAG, "addOnlineDevice: deviceInfo = " + deviceOnlineInfo
                    + ", isContainsDeviceBeforePut = " + isContainsDeviceBeforePut);
            // Observers are notified on every online event, including for a device already in the
            // map; isContainsDeviceBeforePut is only logged.
            mOnlineDevices.put(onlineDeviceId, deviceOnlineInfo);
            observerNotify(ACTION_SERVICE_ONLINE, deviceOnlineInfo);
        }
    }

    public void registerDeviceObserver(DeviceObserver deviceObserver) {
        synchronized (OnlineDevicesManager.class) {
            // Uses the observer's equals, so registering the same observer twice keeps one entry.
            boolean contains = mDeviceObservers.contains(deviceObserver);
            Log.i(TAG, "registerDeviceObserver: observer = " + deviceObserver + ", contains = " + contains);
            if (!contains) {
                mDeviceObservers.add(deviceObserver);
            }
        }
    }

}
