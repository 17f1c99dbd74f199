/*
 * Keeps this service's paired devices in a concurrent map keyed by device ID, mirrors each one as
 * Gson JSON in a private SharedPreferences file, and serves trust state to remote clients through
 * the IPairDeviceManager binder stub. The single instance loads stored devices when it is built,
 * refreshing each bonded flag from PairManager. It then registers a "PairService" listener for
 * iPhone devices and registers it again whenever the networking service dies. Online and offline
 * events for known devices update the trusted flag and notify registered listeners. isTrusted
 * answers from that flag or, failing that, from a waited query of the trusted-device list.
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
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.common.IPairDeviceManager;
import com.xiaomi.dist.pairservice.common.ITrustStateChangeListener;
import com.xiaomi.dist.pairservice.core.pair.PairManager;
import com.xiaomi.dist.pairservice.core.utils.MyRemoteCallbackList;
import com.xiaomi.dist.utils.SafeCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manager for paired devices.
 */
public final class PairDeviceManager extends IPairDeviceManager.Stub {
    private static final String TAG = "PairDeviceManager";

    /**
     * Name of the preferences file; each key is a device ID and each value is that device's JSON.
     */
    private static final String PAIR_DEVICES = "xntc_devices";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile PairDeviceManager sInstance;

    /**
     * Error code of a failed cloud sync; the device is then treated as trusted.
     */
    private static final int ERROR_SYNC_CLOUD_FAILED = 0xCF22;

    @NonNull
    private final Context mContext;

    @NonNull
    private final SharedPreferences mSharedPreferences;

    @NonNull
    private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();;

    /**
     * In-memory copy of the stored devices; putDevice and removeDevice change it and the
     * preferences together.
     */
    @NonNull
    private final ConcurrentHashMap<String, PairDevice> mPairDevices = new ConcurrentHashMap<>();

    @NonNull
    private final MyRemoteCallbackList<ITrustStateChangeListener> mTrustStateChangeListeners =
            new MyRemoteCallbackList<>();

    private final ServiceListener mServiceListener = new ServiceListener() {
        @Override
        public void onServiceOnline(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo) {
            Log.d(TAG, "onServiceOnline: " + serviceInfo.getServiceName() + ", deviceId: " + deviceInfo.getDeviceId());
            final String deviceId = deviceInfo.getDeviceId();
            PairDevice pairDevice = mPairDevices.get(deviceId);
            // Events for devices that were never added here are ignored.
            if (pairDevice == null) {
                return;
            }
            pairDevice.setTrusted(true);
            mTrustStateChangeListeners.broadcast(
                    listener -> SafeCallback.callback(() -> listener.onGartaVoChanged(deviceId, true)));
        }

        @Override
        public void onServiceOffline(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo,
                int offlineReason) {
            Log.d(TAG, "onServiceOffline: " + serviceInfo.getServiceName() + ", deviceId: " + deviceInfo.getDeviceId()
                    + ", reason: " + offlineReason);
            final String deviceId = deviceInfo.getDeviceId();
            PairDevice pairDevice = mPairDevices.get(deviceId);
            if (pairDevice == null) {
                return;
            }
            // Clearing the flag first makes isTrusted skip its cached answer and query the
            // trusted-device list. If the device is still listed, or cloud sync fails, the flag is
            // set again with no broadcast; otherwise listeners are told false.
            pairDevice.setTrusted(false);
            Log.d(TAG, deviceId + " isTrusted: " + isTrusted(deviceId));
            if (!isTrusted(deviceId)) {
                mTrustStateChangeListeners.broadcast(
                        listener -> SafeCallback.callback(() -> listener.onGartaVoChanged(deviceId, false)));
            } else {
                pairDevice.setTrusted(true);
            }
        }

        // Device and service changes do not affect trust, so these stay empty.
        @Override
        public void onDeviceChanged(TrustedDeviceInfo deviceInfo) {}

        @Override
        public void onServiceChanged(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo) {}
    };

    private PairDeviceManager(@NonNull Context context) {
        // Stores the application context, since this singleton is held in a static field for the
        // life of the process.
        this.mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        this.mSharedPreferences = context.getSharedPreferences(PAIR_DEVICES, Context.MODE_PRIVATE);

        // Devices are loaded before the listener is registered, so early online events find their
        // entries.
        initPairDevices();
        // If the networking service dies, the same filter is registered again.
        NetworkingManager.getInstance(mContext).registerDeathCallback(PairDeviceManager.this::registerServiceListener);
        registerServiceListener();
    }

    @NonNull
    private String getDeviceName(@NonNull String deviceId) {
        NetworkingManager manager = NetworkingManager.getInstance(mContext);
        // Falls back to "Unknown" when there is no manager or the market-name property is null.
        String deviceName = "Unknown";
        if (manager != null) {
            final String name = manager.getStringProperty(deviceId, PropertyType.PropMarketName.toInteger());
            if (name != null) {
                deviceName = name;
            }
        }
        return deviceName;
    }

    private int getDeviceType(@NonNull String deviceId) {
        // Stays DeviceType.NONE when there is no manager or no trusted-device info for the ID.
        int deviceType = DeviceType.NONE.getType();
        NetworkingManager manager = NetworkingManager.getInstance(mContext);
        if (manager != null) {
            TrustedDeviceInfo trustedDeviceInfo = manager.getTrustedDeviceInfo(deviceId);
            if (trustedDeviceInfo != null) {
                deviceType = trustedDeviceInfo.getDeviceType();
            }
        }
        return deviceType;
    }

    /**
     * The context is used only on the first call; later calls ignore their argument and return the
     * existing instance.
     */
    public static PairDeviceManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (PairDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new PairDeviceManager(context);
                }
            }
        }
        return sInstance;
    }

    private void initPairDevices() {
        PairManager pairManager = PairManager.getInstance(mContext);
        mSharedPreferences.getAll().forEach((key, value) -> {
            // Each stored value is cast to String and parsed; entries that parse to null are
            // skipped. The bonded flag is not stored, so it is looked up again by address.
            PairDevice pairDevice = mGson.fromJson((String) value, PairDevice.class);
            if (pairDevice != null) {
                pairDevice.setBonded(pairManager.isBondedByAddress(pairDevice.getDeviceAddress()));
                mPairDevices.put(key, pairDevice);
            }
        });
        Log.d(TAG, "initPairDevices: loaded devices: " + mPairDevices.size());
    }

    private void registerServiceListener() {
        Log.d(TAG, "register serviceListener");
        ServiceFilter serviceFilter = new ServiceFilter();
        serviceFilter.setServiceFilter(new ServiceName("PairService"));
        // Same filter as the one built in isTrusted, so events and queries cover the same devices.
        serviceFilter.setMediumTypeFilter(Collections.singletonList(2));
        serviceFilter.setDeviceTypeFilter(Collections.singletonList(DeviceType.IPHONE.getType()));
        NetworkingManager.getInstance(mContext).addServiceListener(serviceFilter, mServiceListener);
    }

    @Override
    public void addTrustStateChangeListener(@NonNull ITrustStateChangeListener listener) {
        Objects.requireNonNull(listener, "listener is null");
        Log.d(TAG, "Registering TrustStateChangeListener: " + listener);
        mTrustStateChangeListeners.register(listener);
    }

    @NonNull
    public PairDevice createPairDevice(@NonNull String deviceId, @NonNull String deviceAddress) {
        Log.d(TAG, "createPairDevice: " + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        // Name and type come from the networking manager, with fallbacks. Any entry with the same
        // ID is replaced in memory and in storage.
        PairDevice pairDevice = new PairDevice(deviceId, deviceAddress, getDeviceName(deviceId), getDeviceType(deviceId));
        putDevice(deviceId, pairDevice);
        return pairDevice;
    }

    @NonNull
    public Map<String, PairDevice> getAllDevice() {
        // A shallow copy: callers can't change the map, but they share the PairDevice objects
        // inside it.
        return new HashMap<>(mPairDevices);
    }

    @Nullable
    public PairDevice getDevice(@NonNull String deviceId) {
        Log.d(TAG, "getDevice: " + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        PairDevice pairDevice = mPairDevices.get(deviceId);
        if (pairDevice == null) {
            Log.i(TAG, "getDevice: device not found for deviceId: " + deviceId);
        }
        return pairDevice;
    }

    @Nullable
    public PairDevice getDeviceByAddress(@NonNull String deviceAddress) {
        Log.d(TAG, "getDeviceByAddress");
        Objects.requireNonNull(deviceAddress, "deviceAddress is null");
        // Linear scan. If two devices share an address, which one is returned depends on the map's
        // iteration order.
        return mPairDevices.values()
                .stream()
                .filter(pairDevice -> deviceAddress.equals(pairDevice.getDeviceAddress()))
                .findFirst()
                .orElse(null);
    }

    public boolean isTrusted(@NonNull String deviceId) {
        Log.d(TAG, "isTrusted: " + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        PairDevice pairDevice = mPairDevices.get(deviceId);
        if (pairDevice == null) {
            Log.e(TAG, "isTrusted: device not found for deviceId: " + deviceId);
            return false;
        }
        // A cached true flag avoids the remote query.
        if (pairDevice.isTrusted()) {
            Log.d(TAG, "isTrusted: device is already trusted: " + deviceId);
            return true;
        }
        ServiceFilter serviceFilter = new ServiceFilter();
        serviceFilter.setServiceFilter(new ServiceName("PairService"));
        serviceFilter.setMediumTypeFilter(Collections.singletonList(2));
        serviceFilter.setDeviceTypeFilter(Collections.singletonList(DeviceType.IPHONE.getType()));
        TrustedDeviceFilter trustedDeviceFilter = new TrustedDeviceFilter();
        // Asks for offline devices as well and a cloud sync, so a device that is trusted but not
        // connected still counts.
        trustedDeviceFilter.setContainsOffline(true);
        trustedDeviceFilter.setSyncCloud(true);
        // Starts false, so a null list, an error other than sync failure, or a wait that ends
        // before any callback all give false.
        AtomicBoolean isTrust = new AtomicBoolean(false);
        AsyncResult result;
        try {
            result = NetworkingManager.getInstance(mContext).getTrustedDeviceList(serviceFilter, trustedDeviceFilter);
        } catch (MiContinuityException e) {
            Log.e(TAG, "isTrusted: failed to get trusted device list", e);
            return false;
        }

        result.setSuccessListener((AsyncResult.OnSuccessListener<List<TrustedDeviceInfo>>) list -> {
            if (list == null) {
                Log.d(TAG, "isTrusted: getTrustedDeviceList result is null");
                return;
            }
            // Trusted only if the list has an entry whose ID equals deviceId; for example, a list
            // holding only "B" gives false for "A".
            boolean trust = list.stream().anyMatch(deviceInfo -> deviceInfo.getDeviceId().equals(deviceId));
            Log.d(TAG, "isTrusted: deviceId: " + deviceId + ", isTrust: " + trust);
            isTrust.set(trust);
        });
        result.setErrorListener((code, message) -> {
            Log.d(TAG, "get result error code: " + code + ", message: " + message);
            // A failed cloud sync is read as trusted.
            if (code == ERROR_SYNC_CLOUD_FAILED) {
                isTrust.set(true);
            }
        });
        // Blocks the calling thread for up to 3000 units. The answer is returned but not saved in
        // the trusted flag, so each call for an untrusted device runs the query again.
        result.await(3000L);

        return isTrust.get();
    }

    public void putDevice(@NonNull String deviceId, @NonNull PairDevice pairInfo) {
        Log.d(TAG, "putDevice: " + deviceId + ", device: " + pairInfo.getDeviceName() + ", type: " + pairInfo.getDeviceType());
        Objects.requireNonNull(deviceId, "deviceId is null");
        mPairDevices.put(deviceId, pairInfo);
        // The map is updated at once and the preference write goes through apply() asynchronously;
        // the stored JSON holds only ID, name, address and type.
        mSharedPreferences.edit().putString(deviceId, mGson.toJson(pairInfo)).apply();
    }

    public void removeDevice(@NonNull String deviceId) {
        Log.d(TAG, "removeDevice: " + deviceId);
        Objects.requireNonNull(deviceId, "deviceId is null");
        mPairDevices.remove(deviceId);
        // Removes the device from memory and storage; removing an unknown ID changes nothing.
        mSharedPreferences.edit().remove(deviceId).apply();
    }

    @Override
    public void removeTrustStateChangeListener(@NonNull ITrustStateChangeListener listener) {
        Objects.requireNonNull(listener, "listener is null");
        Log.d(TAG, "Unregistering TrustStateChangeListener: " + listener);
        mTrustStateChangeListeners.unregister(listener);
    }
}
