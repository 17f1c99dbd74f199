/*
 * Keeps a registry of known devices keyed by device id. The registry is held in a concurrent map
 * and mirrored as Gson JSON in a private preferences file, so it survives restarts. The singleton
 * loads the stored entries at construction and refreshes each one's bonded flag from PairManager.
 * It then subscribes to online and offline events for the "PairService" service on iPhone-type
 * devices. Those events update each known device's cached trusted flag and notify registered
 * ITrustStateChangeListener objects when trust is gained or confirmed lost, while isTrusted backs
 * the cached flag with a bounded blocking query of the trusted device list.
 */
package com.xiaomi.dist.pairservice.core.device;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceFilter;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.util.MiContinuityException;
import com.xiaomi.dist.pairservice.common.ITrustStateChangeListener;
import com.xiaomi.dist.pairservice.common.IXntcDeviceManager;
import com.xiaomi.dist.pairservice.core.pair.PairManager;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.dist.utils.SafeCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public final class XntcDeviceManager implements IXntcDeviceManager {

    private static final String TAG = "XntcDeviceManager";

    // Shared preferences file: device id -> JSON of the XntcDevice
    private static final String XNTC_DEVICES = "xntc_devices";

    @NonNull
    private final Context mContext;

    @NonNull
    private final SharedPreferences mSharedPreferences;

    @NonNull
    private final Gson mGson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    /**
     * In-memory copy of the stored devices, keyed by the same device id used as the preferences
     * key; ConcurrentHashMap lets listener callbacks and public calls read and write it without
     * external locking.
     */
    @NonNull
    private final ConcurrentHashMap<String, XntcDevice> mXntcDevices = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so a listener can be added or removed while forEach is notifying without a
     * ConcurrentModificationException.
     */
    private final List<ITrustStateChangeListener> mTrustStateChangeListeners = new CopyOnWriteArrayList<>();

    @NonNull
    private String getDeviceName(@NonNull String deviceId) {
        NetworkingManager networkingManager = NetworkingManager.getInstance(mContext);
        if(networkingManager != null) {
            return networkingManager.getStringProperty(deviceId, PropertyType.PropMarketName.toInteger());
        }
        return "Unknown";
    }

    /**
     * Returns the type from the trusted device record, or the DeviceType.NONE code when the
     * manager or the record is missing, for example for a device not yet in the trusted list.
     */
    private int getDeviceType(@NonNull String deviceId) {
        NetworkingManager networkingManager = NetworkingManager.getInstance(mContext);
        if(networkingManager != null) {
            TrustedDeviceInfo trustedDeviceInfo = networkingManager.getTrustedDeviceInfo(deviceId);
            if(trustedDeviceInfo != null){
                return trustedDeviceInfo.getDeviceType();
            }
        }
        return DeviceType.NONE.getType();
    }

    /**
     * Singleton instance of XntcDeviceManager
     */
    private static volatile XntcDeviceManager sInstance = null;

    private XntcDeviceManager(@NonNull Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to a shorter-lived context such as an Activity.
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        mSharedPreferences = context.getSharedPreferences(
                XNTC_DEVICES, Context.MODE_PRIVATE);
        // Devices are loaded before the listener is registered, so early online and offline
        // callbacks find their entries instead of being dropped; mServiceListener is a field
        // initializer and is therefore already set when registerServiceListener runs.
        initXntcDevices();
        registerServiceListener();
    }

    /**
     * Acts only on device ids already in mXntcDevices, and events for unknown ids are dropped;
     * device-change and service-change events are ignored.
     */
    private final ServiceListener mServiceListener = new ServiceListener() {
        @Override
        public void onDeviceChanged(TrustedDeviceInfo innerDeviceInfo) {
        }

        @Override
        public void onServiceChanged(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo) {
        }

        @Override
        public void onServiceOffline(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo, int reason) {
            Log.d(TAG, "onServiceOffline: " + serviceInfo.getServiceName() + ", deviceId: " + deviceInfo.getDeviceId() + ", reason: " + reason);
            String deviceId = deviceInfo.getDeviceId();
            XntcDevice xntcDevice = mXntcDevices.get(deviceId);
            if (xntcDevice != null) {
                // The cached flag is cleared first because isTrusted returns early on a cached
                // true, so clearing it forces a fresh trusted-list query, which blocks this
                // callback while it waits. Example: device A, cached as trusted, goes offline; if
                // the query no longer lists A, listeners get (A, false) and the flag stays false,
                // otherwise it is set back to true and nobody is notified.
                xntcDevice.setTrusted(false);
                boolean ret = isTrusted(deviceId);
                Log.d(TAG, deviceId + " isTrusted: " + ret);
                if (!isTrusted(deviceId)) {
                    mTrustStateChangeListeners.forEach(
                            listener -> SafeCallback.callback(() -> listener.onGartaVoChanged(deviceId, false)));
                } else {
                    xntcDevice.setTrusted(true);
                }
            }
        }

        @Override
        public void onServiceOnline(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo) {
            Log.d(TAG, "onServiceOnline: " + serviceInfo.getServiceName() + ", deviceId: " + deviceInfo.getDeviceId());
            String deviceId = deviceInfo.getDeviceId();
            XntcDevice xntcDevice = mXntcDevices.get(deviceId);
            if (xntcDevice != null) {
                // An online event marks the device trusted and notifies listeners with true
                // without any query.
                xntcDevice.setTrusted(true);
                mTrustStateChangeListeners.forEach(
                        listener -> SafeCallback.callback(() -> listener.onGartaVoChanged(deviceId, true)));
            }
        }
    };

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures only one instance is constructed. The context passed on
     * later calls is ignored.
     */
    public static XntcDeviceManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (XntcDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new XntcDeviceManager(context);
                }
            }
        }
        return sInstance;
    }

    private void initXntcDevices() {
        // Each stored value is read as a JSON string of the kind putDevice writes; preference keys
        // are unique, so toMap never meets a duplicate key.
        Map<String, ?> all = mSharedPreferences.getAll();
        Map<String, XntcDevice> collect = all.entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey,
                        entry -> {
                            XntcDevice xntcDevice = mGson.fromJson(
                                    (String) entry.getValue(), XntcDevice.class);
                            // The bonded flag is not taken from storage but recomputed from
                            // PairManager, by device address, on every load.
                            xntcDevice.setBonded(
                                    PairManager.getInstance(mContext).isBondedByAddress(
                                            xntcDevice.getDeviceAddress()));
                            return xntcDevice;
                        }));

        mXntcDevices.putAll(collect);
        Log.d(TAG, "initXntcDevices: loaded devices: " + mXntcDevices.size());
    }

    private void registerServiceListener() {
        // Subscribes for the "PairService" service on medium type 2 and iPhone-type devices;
        // isTrusted builds the same filter, so both work on the same set of devices.
        ServiceFilter filter = new ServiceFilter();
        filter.setServiceFilter(new ServiceName("PairService"));
        filter.setMediumTypeFilter(Collections.singletonList(2));
        filter.setDeviceTypeFilter(Collections.singletonList(DeviceType.IPHONE.getType()));

        NetworkingManager networkingManager = NetworkingManager.getInstance(mContext);
        networkingManager.addServiceListener(filter, mServiceListener);
    }

    @Override
    public void addTrustStateChangeListener(@NonNull ITrustStateChangeListener listener) {
        Objects.requireNonNull(listener, "listener is null");
        // Skips a listener that is already present, so adding it twice does not cause double
        // notifications.
        if(!mTrustStateChangeListeners.contains(listener)) {
            mTrustStateChangeListeners.add(listener);
        }
    }

    @NonNull
    public XntcDevice createXntcDevice(@NonNull String deviceUid,
            @NonNull String deviceAddress) {
        // Name and type are looked up now from the networking layer; an existing entry with the
        // same uid is replaced, and the new record is persisted immediately through putDevice.
        Log.d(TAG, "createXntcDevice: " + deviceUid);
        Objects.requireNonNull(deviceUid, "deviceId is null");
        XntcDevice xntcDevice = new XntcDevice(deviceUid,
                deviceAddress,
                getDeviceName(deviceUid),
                getDeviceType(deviceUid));
        putDevice(deviceUid, xntcDevice);
        return xntcDevice;
    }

    @NonNull
    public Map<String, XntcDevice> getAllDevice() {
        // Returns a snapshot copy: adding or removing entries in it does not change the registry,
        // but the XntcDevice objects are the same instances.
        return new HashMap<>(mXntcDevices);
    }

    @Nullable
    public XntcDevice getDevice(@NonNull String deviceUid) {
        Log.d(TAG, "getDevice: " + deviceUid);
        Objects.requireNonNull(deviceUid, "deviceId is null");
        XntcDevice xntcDevice = mXntcDevices.get(deviceUid);
        if (xntcDevice == null) {
            Log.i(TAG, "getDevice: device not found for deviceId: " + deviceUid);
        }
        return xntcDevice;
    }

    @Nullable
    public XntcDevice getDeviceByAddress(@NonNull String deviceAddress) {
        Log.d(TAG, "getDeviceByAddress");
        Objects.requireNonNull(deviceAddress, "deviceAddress is null");
        // Linear scan over all devices; ConcurrentHashMap has no defined iteration order, so if
        // two devices share an address either may be returned. Returns null when none matches.
        return mXntcDevices.values()
                .stream()
                .filter(xntcDevice -> xntcDevice != null && deviceAddress.equals(xntcDevice.getDeviceAddress()))
                .findFirst().orElse(null);
    }

    public boolean isTrusted(@NonNull String deviceUid) {
        Log.d(TAG, "isTrusted: " + deviceUid);
        Objects.requireNonNull(deviceUid, "deviceId is null");
        XntcDevice xntcDevice = mXntcDevices.get(deviceUid);

        if(xntcDevice == null) {
            Log.e(TAG, "isTrusted: device not found for deviceId: " + deviceUid);
            return false;
        }
        // A cached true answers at once, without any network call.
        if(xntcDevice.isTrusted()) {
            Log.d(TAG, "isTrusted: device is already trusted: " + deviceUid);
            return true;
        }

        ServiceFilter filter = new ServiceFilter();
        filter.setServiceFilter(new ServiceName("PairService"));
        filter.setMediumTypeFilter(Collections.singletonList(2));
        filter.setDeviceTypeFilter(Collections.singletonList(DeviceType.IPHONE.getType()));

        TrustedDeviceFilter trustedDeviceFilter = new TrustedDeviceFilter();
        // The query includes offline devices and requests a cloud sync.
        trustedDeviceFilter.setContainsOffline(true);
        trustedDeviceFilter.setSyncCloud(true);

        NetworkingManager networkingManager = NetworkingManager.getInstance(mContext);

        // Both listeners write into this flag, which starts false; if neither sets it before the
        // wait returns, or the call throws, the method returns false.
        AtomicBoolean isTrusted = new AtomicBoolean(false);
        try {
            AsyncResult<List<TrustedDeviceInfo>> result =
                    networkingManager.getTrustedDeviceList(filter,
                            trustedDeviceFilter);

            result.setSuccessListener(data -> {
                    if(Objects.isNull(data)) {
                        Log.d(TAG,"data is null");
                        isTrusted.set(false);
                        return;
                    }
                    Log.d(TAG, "isTrusted: getTrustedDeviceList result");
                    // True only if some returned record has exactly this device id.
                    isTrusted.set(data.stream().anyMatch(
                            trustedDeviceInfo -> trustedDeviceInfo.getDeviceId().equals(deviceUid)));
            });
            result.setErrorListener((code, msg) -> {
                Log.d(TAG, "get result error code: " + code + ", message: " + msg);
                // A failed cloud sync is treated as still trusted
                if(code == ERROR_SYNC_CLOUD_FAILED) {
                    isTrusted.set(true);
                }
            });
            // Blocks the calling thread until the result arrives or the 3000 wait elapses.
            result.await(3000L);
        } catch (MiContinuityException e) {
            Log.e(TAG, "isTrusted: failed to get trusted device list", e);
        }
        return isTrusted.get();
    }

    private static final int ERROR_SYNC_CLOUD_FAILED = 53026;

    public void putDevice(@NonNull String deviceId, @NonNull XntcDevice xntcDevice) {
        Log.d(TAG, "putDevice: " + deviceId + ", device: " + xntcDevice.getDeviceName() +
                ", type: " + xntcDevice.getDeviceType());
        Objects.requireNonNull(deviceId, "deviceId is null");
        // Memory is updated first, so readers see the device at once; apply() writes the
        // preferences file asynchronously, so the disk copy may lag briefly.
        mXntcDevices.put(deviceId, xntcDevice);
        mSharedPreferences.edit()
                .putString(deviceId, mGson.toJson(xntcDevice))
                .apply();
    }

    public void removeDevice(@NonNull String deviceId) {
        Log.d(TAG, "removeDevice: " + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        // Removing an unknown id does nothing in both the map and the preferences.
        mXntcDevices.remove(deviceId);
        mSharedPreferences.edit()
                .remove(deviceId)
                .apply();
    }

    @Override
    public void removeTrustStateChangeListener(@NonNull ITrustStateChangeListener listener) {
        // Removing a listener that was never added does nothing.
        mTrustStateChangeListeners.remove(listener);
    }
}
