/*
 * Tracks the trusted devices that currently offer the DistributedFile service and notifies
 * registered IDeviceStateListener objects when one comes online, changes name or goes offline. A
 * lazily created singleton registers an inner ServiceListener with NetworkingManager once init is
 * called. That listener's online and device-changed callbacks go to updateDevice and its offline
 * callback goes to removeDevice, and together these keep mDeviceMap keyed by device id. The
 * listener list has its own lock, and a newly registered listener is first told about every device
 * already known. A remote failure while notifying one listener is logged, and the remaining
 * listeners are still notified.
 */
package com.xiaomi.dist.file.service.devicemanager;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.common.IDeviceStateListener;
import com.xiaomi.dist.file.client.common.model.DeviceInfo;
import com.xiaomi.dist.file.service.client.FSClientManager;
import com.xiaomi.dist.file.service.constant.ServiceInfo;
import com.xiaomi.dist.file.service.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStateManager {

    private static final String TAG = "DeviceStateManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile DeviceStateManager mInstance;

    /**
     * Known devices keyed by device id, added by updateDevice and dropped by removeDevice.
     */
    private final ConcurrentHashMap<String, Device> mDeviceMap = new ConcurrentHashMap<>();

    /**
     * Plain list. Every add, remove and iteration below synchronizes on it.
     */
    private final List<IDeviceStateListener> mListeners = new ArrayList<>();

    private final NetworkingManager mNetworkingManager;

    private final NetworkingListener mNetworkingListener = new NetworkingListener();

    private final Context mContext;

    private DeviceStateManager(@NonNull NetworkingManager managerForService,
                               @NonNull Context context) {
        mNetworkingManager = managerForService;
        mContext = context;
    }

    @NonNull
    private Device createDevice(@NonNull TrustedDeviceInfo info) {
        return new Device.Builder()
            .setDeviceId(info.getDeviceId())
            .setDeviceType(info.getDeviceType())
            .setDeviceName(info.getDeviceName())
            .build();
    }

    @Nullable
    private DeviceInfo createDeviceInfo(@Nullable Device device) {
        if (device == null) {
            Logger.e(TAG, "createDeviceInfo: device is null");
            return null;
        }

        return new DeviceInfo.Builder()
            .setDeviceId(device.getDeviceId())
            .setDeviceName(device.getDeviceName())
            .setDeviceType(device.getDeviceType())
            .build();
    }

    @NonNull
    public static DeviceStateManager getInstance(@NonNull Context context) {
        // If NetworkingManager.getInstance gives null, no instance is created in this call and a
        // later call tries again. The second null check inside the lock stops two threads from
        // each creating one.
        if (mInstance == null) {
            NetworkingManager mNetworkingManager = NetworkingManager.getInstance(context);
            if (mNetworkingManager != null) {
                synchronized (DeviceStateManager.class) {
                    if (mInstance == null) {
                        mInstance = new DeviceStateManager(mNetworkingManager, context);
                    }
                }
            }
        }
        return mInstance;
    }

    private boolean updateDeviceInfo(@NonNull Device device, @NonNull TrustedDeviceInfo info) {
        // Only the name is compared, so a change of device type alone is never reported. Stored
        // "Pad" with reported "Pad 2" sets the name and returns true, while equal names return
        // false. A null reported name replacing a non-null one also counts as a change.
        boolean updated = false;
        if (device.getDeviceName() == null
                || !device.getDeviceName().equals(info.getDeviceName())) {
            device.setDeviceName(info.getDeviceName());
            updated = true;
        }
        return updated;
    }

    @Nullable
    public Device getDevice(@Nullable String deviceId) {
        // A null or empty id gives null without touching the map.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return mDeviceMap.get(deviceId);
    }

    public void init() {
        // Construction registers nothing, so no device events arrive until init runs.
        Logger.d(TAG, "init enter");
        initNetworkingListener();
    }

    public void initNetworkingListener() {
        Logger.d(TAG, "init Networking listener enter");
        mNetworkingListener.addListenerService();
    }

    public void registerIDeviceStateListener(@NonNull IDeviceStateListener listener) {
        Logger.i(TAG, "registerIDeviceStateListener: " + listener.hashCode());
        synchronized (mListeners) {
            mListeners.add(listener);
        }
        // After the listener is added, it gets onDeviceOnline for every device already in the map,
        // so it learns the current set without waiting for new events. A failed call is printed
        // and the loop moves on to the next device.
        for (Map.Entry<String, Device> entry: mDeviceMap.entrySet()) {
            try {
                listener.onDeviceOnline(FSClientManager.transToDeviceInfo(entry.getValue()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeDevice(@Nullable String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        Logger.i(TAG, "removeDevice: " + deviceId);
        // Removal happens first, and an unknown id returns without callbacks, so a repeated
        // offline event for one device notifies listeners only once.
        Device removeDevice = mDeviceMap.remove(deviceId);
        if (removeDevice == null) {
            return;
        }
        synchronized (mListeners) {
            if (mListeners.isEmpty()) {
                return;
            }
            for (IDeviceStateListener listener: mListeners) {
                try {
                    // The removed object still carries the last known name, which listeners
                    // receive in the offline event.
                    listener.onDeviceOffline(createDeviceInfo(removeDevice));
                } catch (RemoteException e) {
                    Logger.e(TAG, "removeDevice: " + e.getMessage());
                }
            }
        }
    }

    public void unRegisterIDeviceStateListener(@NonNull IDeviceStateListener listener) {
        Logger.i(TAG, "unRegisterIDeviceStateListener: " + listener.hashCode());
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void updateDevice(@Nullable TrustedDeviceInfo info) {
        // 更新设备信息
        if (info == null) {
            return;
        }

        // Whether the id is already in the map decides between announcing a new device and
        // checking for a name change.
        Device deviceInfo = mDeviceMap.get(info.getDeviceId());
        if (deviceInfo == null) {
            Logger.d(TAG, "ready to callback onDeviceOnline");
            // createDevice runs twice, so the map stores one Device while listeners get info built
            // from another. Both hold the same values from this TrustedDeviceInfo.
            Device device = createDevice(info);
            mDeviceMap.put(info.getDeviceId(), createDevice(info));

            synchronized (mListeners) {
                if (mListeners.isEmpty()) {
                    Logger.d(TAG, "callback deviceOnline: mListeners isEmpty");
                    return;
                }
                for (IDeviceStateListener listener: mListeners) {
                    try {
                        listener.onDeviceOnline(createDeviceInfo(device));
                    } catch (RemoteException e) {
                        Logger.e(TAG, "an exception happened in callback device online: "
                                + e.getMessage());
                    }
                }
            }
        } else {
            // Only a changed name triggers onDeviceChanged. An identical report sends nothing.
            boolean deviceUpdated = updateDeviceInfo(deviceInfo, info);
            if (deviceUpdated) {
                Logger.d(TAG, "ready to callback onDeviceChanged");
                synchronized (mListeners) {
                    if (mListeners.isEmpty()) {
                        Logger.d(TAG, "callback deviceUpdated: mListeners isEmpty");
                        return;
                    }
                    for (IDeviceStateListener listener: mListeners) {
                        try {
                            // deviceInfo was updated in place, so listeners receive the new name.
                            listener.onDeviceChanged(createDeviceInfo(deviceInfo));
                        } catch (RemoteException e) {
                            Logger.e(TAG, "an exception happened in callback device updated: "
                                    + e.getMessage());
                        }
                    }
                }
            } else {
                Logger.d(TAG, "try to update device, but device is already latest");
            }
        }
    }

    /**
     * Inner class so its callbacks can call updateDevice and removeDevice on the enclosing
     * manager.
     */
    private class NetworkingListener implements ServiceListener {
        protected void addListenerService() {
            Logger.i(TAG, "addListenerService: enter");
            ServiceFilter filter = new ServiceFilter();
            // Only devices running DistributedFile from com.drariro.service, with trusted type 1,
            // are reported.
            filter.setServiceFilter(new ServiceName.Builder()
                .setName(ServiceInfo.SERVICE_NAME_RPC)
                .setPackageName(ServiceInfo.PACKAGE_NAME)
                .build());
            List<Integer> trustedTypeFilter = new ArrayList<>();
            trustedTypeFilter.add(1);
            filter.setTrustedTypeFilter(trustedTypeFilter);

            List<Integer> deviceType = new ArrayList<>();
            deviceType.add(1);
            deviceType.add(4);
            deviceType.add(2);

            // Registering this object routes every event matching the filter to the four callbacks
            // below.
            mNetworkingManager.addServiceListener(filter, this);
        }

        @Override
        public void onDeviceChanged(TrustedDeviceInfo info) {
            Logger.i(TAG, "onDeviceChanged: " + info.getDeviceId());
            // A device-changed event goes through updateDevice just as an online event does, so an
            // id not yet in the map is added and announced as online.
            updateDevice(info);
        }

        @Override
        public void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo info2) {
            // Service changes are only logged and leave the device map unchanged.
            Logger.i(TAG, "onServiceChanged: " + info2.getDeviceId());
        }

        @Override
        public void onServiceOffline(BusinessServiceInfo info,
                                     TrustedDeviceInfo deviceInfo,
                                     int reason) {
            Logger.i(TAG, "onServiceOffline: " + deviceInfo.getDeviceId());

            // The device is removed by id whatever the offline reason is.
            String deviceId = deviceInfo.getDeviceId();
            removeDevice(deviceId);
        }

        @Override
        public void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo) {
            Logger.i(TAG, "onServiceOnline: " + deviceInfo.getDeviceId());
            updateDevice(deviceInfo);
        }


    }
}
