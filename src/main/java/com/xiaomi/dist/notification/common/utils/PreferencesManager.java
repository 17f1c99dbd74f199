/*
 * Stores per-device notification subscription records in named SharedPreferences files and
 * notifies the subscription content provider of each add, update and delete. Each record is a
 * Gson-serialized DeviceSubInfo stored under subscription_app_list_ followed by the device id, and
 * an int under subscription_protocol_version marks the storage format. Reads check that version
 * first. At version 0 the stored values are bare app lists, which upgradeStorage turns into full
 * records using the device name and type fetched from the networking service, each fetch waiting
 * at most 3 seconds. The public record methods are synchronized on the singleton, so upgrades,
 * reads and writes of records never interleave.
 */
package com.xiaomi.dist.notification.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.TrustedDeviceFilter;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.R;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.setting.NotificationTransSetting;
import com.xiaomi.dist.notification.common.sub.SubResultsProvider;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * This class includes methods that reads and writes SharedPreferences.
 *
 */
public final class PreferencesManager {
    private static final String TAG = "PreferencesManager";

    public static final String MESSAGE_NUMBER_PREFS = "message_number_prefs";

    public static final String APP_LIST_PREFS = "app_list_prefs";

    public static final String RECEIVE_APP_LIST_PREFS = "receive_app_list_prefs";

    public static final String XNTC_APP_LIST_PREFS = "xntc_app_list_prefs";

    public static final String ENCRYPTION_KEY_PREFS = "encryption_key_prefs";

    /**
     * Every record key starts with this prefix; both read paths select records by it and recover
     * the device id by stripping it.
     */
    public static final String SUBSCRIPTION_APP_LIST_KEY_PREFIX = "subscription_app_list_";

    private static final String SERVICE_NAME = "NotificationTrans";

    /**
     * Stored as an int, so getString(prefsName) never returns it and it cannot be mistaken for a
     * record.
     */
    private static final String PROTOCOL_VERSION_KEY = "subscription_protocol_version";

    private static final String KEY_DEVICE_INFO = "deviceInfo";

    private static final String KEY_METHOD = "method";

    public static final int DEVICE_SWITCH_ON = 1;
    public static final int DEVICE_SWITCH_OFF = 0;

    private static final String AUTHORITIES = "content://com.xiaomi.dist.notification.SubResultsProvider";

    private static final String NOTIFY_DEVICE_CHANGE = "notify_device_change";

    /**
     * Format written once a file is upgraded: values are full DeviceSubInfo JSON objects.
     */
    private static final int DEVICE_SUB_INFO_VERSION = 1;

    /**
     * Also the default when the version key is absent, so a file never upgraded before, even an
     * empty one, goes through upgradeStorage on its first read.
     */
    private static final int SUB_LIST_VERSION = 0;

    /**
     * Milliseconds each networking lookup is awaited before the caller gets null.
     */
    private static final int CONTINUITY_TIME_OUT = 3000;

    private static volatile PreferencesManager mInstance;

    /**
     * One SharedPreferences handle per file name, filled lazily by getPreferences; a concurrent
     * map because the unsynchronized getters and putters also use it.
     */
    private final Map<String, SharedPreferences> prefsCache = new ConcurrentHashMap<>();

    @NonNull
    private final Context mApplicationContext;

    @NonNull
    private final Gson mGson;

    private PreferencesManager(@NonNull Context context) {
        this.mApplicationContext = context.getApplicationContext();
        // Fails fast if the context yields no application context, so later calls never see a null
        // one.
        Objects.requireNonNull(mApplicationContext);
        this.mGson = new Gson();
    }

    @NonNull
    private String getAppListKey(@NonNull String deviceId) {
        return SUBSCRIPTION_APP_LIST_KEY_PREFIX + deviceId;
    }

    /**
     * Runs the market-name lookup on a pool thread and waits at most CONTINUITY_TIME_OUT. A
     * timeout, interruption or failure inside the lookup is logged and yields null, which callers
     * read as name unknown.
     */
    private String getDeviceName(@NonNull String deviceId) {
        CompletableFuture<String> future = CompletableFuture.supplyAsync(() -> {
            NetworkingManager netService = NetworkingManager.getInstance(mApplicationContext);
            return netService.getStringProperty(deviceId,
                    PropertyType.PropMarketName.toInteger());
        });
        try {
            return future.get(CONTINUITY_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e(TAG, "getDeviceName error", e);
            return null;
        }
    }

    /**
     * Maps an app-list file to the feature string sent as the provider call's argument. Only the
     * three app-list files are accepted, so notifyProvider throws IllegalArgumentException for any
     * other name.
     */
    @NonNull
    private String getFeature(@NonNull String prefsName) {
        switch (prefsName) {
            case APP_LIST_PREFS:
                return "notification_trans_feature";
            case XNTC_APP_LIST_PREFS:
                return "notification_xntc_feature";
            case RECEIVE_APP_LIST_PREFS:
                return "notification_receive_feature";
            default:
                throw new IllegalArgumentException("Invalid featureKey: " + prefsName);
        }
    }

    /**
     * Gets the singleton PreferencesManager.
     *
     * @param context the application Context
     * @return the singleton PreferencesManager.
     */
    public static PreferencesManager getInstance(@NonNull Context context) {
        if (mInstance == null) {
            synchronized (PreferencesManager.class) {
                if (mInstance == null) {
                    mInstance = new PreferencesManager(context);
                }
            }
        }
        return mInstance;
    }

    private SharedPreferences getPreferences(@NonNull String prefsName) {
        return prefsCache.computeIfAbsent(prefsName, key ->
                mApplicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE));
    }

    /**
     * Same three-way mapping as getFeature, but to the user setting key whose on/off state seeds
     * the switch of upgraded records.
     */
    private boolean getSettingSwitchStatus(@NonNull String prefsName) {
        String key;
        switch (prefsName) {
            case APP_LIST_PREFS:
                key = "pref_key_connectivity_share_notification_iphone_state";
                break;
            case XNTC_APP_LIST_PREFS:
                key = "pref_key_connectivity_share_notification_local_state";
                break;
            case RECEIVE_APP_LIST_PREFS:
                key = "pref_key_connectivity_share_notification_mi_phone_state";
                break;
            default:
                throw new IllegalArgumentException("Invalid featureKey: " + prefsName);
        }
        return NotificationTransSetting.getShareNotifiSwitchState(key, mApplicationContext);
    }

    public String getString(@NonNull String prefsName, @NonNull String key,
            @Nullable String defaultValue) {
        return getPreferences(prefsName).getString(key, defaultValue);
    }

    /**
     * Keeps only String-valued entries, so the int version key and any other types are skipped.
     * Collectors.toMap builds a new map, so later writes do not change what the caller iterates.
     */
    public Map<String, String> getString(@NonNull String prefsName) {
        return getPreferences(prefsName).getAll().entrySet().stream()
                .filter(entry -> entry.getValue() instanceof String)
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> (String) entry.getValue()));
    }

    /**
     * Finds the device among trusted devices, offline ones included, that expose this package's
     * NotificationTrans service. Returns null when the list is missing, the id is not in it, the
     * inner call throws, or the wait runs past CONTINUITY_TIME_OUT.
     */
    @Nullable
    private TrustedDeviceInfo getTrustDeviceInfo(@NonNull String deviceId) {
        CompletableFuture<TrustedDeviceInfo> future = CompletableFuture.supplyAsync(() -> {
            ServiceFilter serviceFilter = new ServiceFilter();
            ServiceName serviceName = new ServiceName.Builder()
                    .setPackageName(mApplicationContext.getPackageName())
                    .setName(SERVICE_NAME)
                    .build();
            serviceFilter.setServiceFilter(serviceName);

            TrustedDeviceFilter trustedDeviceFilter = new TrustedDeviceFilter();
            trustedDeviceFilter.setContainsOffline(true);
            NetworkingManager netService = NetworkingManager.getInstance(mApplicationContext);
            try {
                // await() blocks the pool thread; the outer future.get is what limits how long the
                // caller waits.
                List<TrustedDeviceInfo> devices = netService
                        .getTrustedDeviceList(serviceFilter, trustedDeviceFilter).await().getData();
                if (devices == null) {
                    return null;
                }
                return devices.stream()
                        .filter(it -> deviceId.equals(it.getDeviceId()))
                        .findFirst().orElse(null);
            } catch (Exception e) {
                Log.e(TAG, "getTrustDeviceInfo error", e);
                return null;
            }
        });

        try {
            return future.get(CONTINUITY_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e(TAG, "getTrustDeviceInfo error", e);
            return null;
        }
    }

    /**
     * Sends the record as JSON in a Bundle to the provider's call method, with the event name
     * under KEY_METHOD and the file's feature string as the arg.
     */
    private void notifyProvider(@NonNull String prefsName,
            @NonNull String method, @NonNull DeviceSubInfo deviceSubInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_METHOD, method);
        String deviceInfo = mGson.toJson(deviceSubInfo);
        bundle.putString(KEY_DEVICE_INFO, deviceInfo);
        mApplicationContext.getContentResolver()
                .call(Uri.parse(AUTHORITIES), NOTIFY_DEVICE_CHANGE,
                        getFeature(prefsName), bundle);
    }

    /**
     * Parses one stored record. If it still carries the default market name string, a fresh name
     * lookup is tried, and a found name is written back so later reads skip the lookup. Malformed
     * JSON is logged and gives null, which callers drop or return.
     */
    @Nullable
    private DeviceSubInfo parseDeviceSubInfo(@NonNull String prefsName,
            @NonNull String deviceId, @NonNull String json) {
        try {
            DeviceSubInfo newDevice = mGson.fromJson(json, DeviceSubInfo.class);
            Log.d(TAG, "Parsed new subscription successfully for " + deviceId
                    + ": " + newDevice);
            String iPhoneDeviceName = mApplicationContext.getString(
                    R.string.default_iphone_device_market_name);
            // If iPhone device model is default, get this device model
            if (newDevice != null && iPhoneDeviceName.equals(newDevice.getDeviceName())) {
                String name = getDeviceName(newDevice.getDeviceId());
                if (name != null) {
                    newDevice.setDeviceName(name);
                    putString(prefsName, getAppListKey(deviceId), mGson.toJson(newDevice));
                }
            }
            return newDevice;
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Failed to parse new subscription : " + e.getMessage());
            return null;
        }
    }

    /**
     * Builds a full record, writes it under the device's key, and announces event_add_device to
     * the provider. Both lookups run in turn, each waiting up to CONTINUITY_TIME_OUT, so this can
     * take about twice that while the caller holds the lock.
     */
    @NonNull
    private DeviceSubInfo saveDeviceSubInfo(@NonNull String prefsName, @NonNull String deviceId,
            int deviceSwitch, @NonNull List<DeviceSubInfo.SubscriptionAppInfo> subscriptionAppInfo) {
        DeviceSubInfo deviceSubInfo;
        TrustedDeviceInfo trustDeviceInfo = getTrustDeviceInfo(deviceId);
        String deviceName = getDeviceName(deviceId);
        if (trustDeviceInfo == null || deviceName == null) {
            // If the trusted device or its name is not found, fall back to iPhone defaults (type 11).
            deviceSubInfo = new DeviceSubInfo(deviceId,
                    mApplicationContext.getString(R.string.default_iphone_device_market_name),
                    11, deviceSwitch, subscriptionAppInfo);
        } else {
            deviceSubInfo = new DeviceSubInfo(deviceId, deviceName,
                    trustDeviceInfo.getDeviceType(), deviceSwitch, subscriptionAppInfo);
        }

        Log.d(TAG, "Stored new subscription for " + deviceId + ": " + deviceSubInfo);
        putString(prefsName, getAppListKey(deviceId), mGson.toJson(deviceSubInfo));
        notifyProvider(prefsName, "event_add_device", deviceSubInfo);
        return deviceSubInfo;
    }

    /**
     * Converts one version-0 value, a JSON array of app entries, into a full record under the same
     * key, overwriting the array. The switch comes from the global setting for this feature. For
     * an empty list or malformed JSON it returns null and leaves that device's old value
     * untouched.
     */
    @Nullable
    private DeviceSubInfo upgradeDeviceSubInfo(@NonNull String prefsName,
            @NonNull String deviceId, @NonNull String json) {
        try {
            Type type = new TypeToken<List<DeviceSubInfo.SubscriptionAppInfo>>() {}
                    .getType();
            List<DeviceSubInfo.SubscriptionAppInfo> subscriptionAppInfo = mGson.fromJson(json,
                    type);
            if (subscriptionAppInfo.isEmpty()) {
                return null;
            }

            return saveDeviceSubInfo(prefsName, deviceId,
                    getSettingSwitchStatus(prefsName) ? DEVICE_SWITCH_ON : DEVICE_SWITCH_OFF,
                    subscriptionAppInfo);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Failed to parse old subscription : " + deviceId, e);
            return null;
        }
    }

    /**
     * The version is written before any entry is converted, so the upgrade runs once per file even
     * when some entries return null. Iteration is over the snapshot map from getString, so records
     * written during the conversion do not disturb it.
     */
    @NonNull
    private List<DeviceSubInfo> upgradeStorage(@NonNull String prefsName) {
        putInt(prefsName, PROTOCOL_VERSION_KEY, DEVICE_SUB_INFO_VERSION);
        return getString(prefsName).entrySet().stream()
                .filter(entry -> entry.getKey().startsWith(SUBSCRIPTION_APP_LIST_KEY_PREFIX))
                .map(entry -> upgradeDeviceSubInfo(prefsName,
                        entry.getKey().substring(SUBSCRIPTION_APP_LIST_KEY_PREFIX.length()),
                        entry.getValue()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }


    /**
     * Gets the subscription info of all devices
     *
     * @param prefsName preference's name
     * @return a List of DeviceSubInfo
     */
    @NonNull
    public synchronized List<DeviceSubInfo> getAllDeviceSubInfo(@NonNull String prefsName) {
        Objects.requireNonNull(prefsName);
        // A missing version key reads as 0, so the first call on any file performs the upgrade and
        // returns its converted records instead of parsing.
        int storageVersion = getInt(prefsName, PROTOCOL_VERSION_KEY, SUB_LIST_VERSION);
        Log.d(TAG, "Storage version for " + prefsName + " is " + storageVersion);
        if (storageVersion == SUB_LIST_VERSION) {
            return upgradeStorage(prefsName);
        }
        // Each record is parsed separately and unparsable ones are dropped; order follows map
        // iteration, not when devices were added.
        return getString(prefsName).entrySet().stream()
                .filter(entry -> entry.getKey().startsWith(SUBSCRIPTION_APP_LIST_KEY_PREFIX))
                .map(entry -> parseDeviceSubInfo(prefsName,
                        entry.getKey().substring(SUBSCRIPTION_APP_LIST_KEY_PREFIX.length()),
                        entry.getValue()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Gets a device's App subscription list
     *
     * @param prefsName preference's name
     * @param deviceId the device id
     * @return a DeviceSubInfo, contains deviceSwitch and subscriptionAppInfoList
     */
    @Nullable
    public synchronized DeviceSubInfo getDeviceSubInfo(@NonNull String prefsName,
            @NonNull String deviceId) {
        Objects.requireNonNull(prefsName);
        Objects.requireNonNull(deviceId);
        int storageVersion = getInt(prefsName, PROTOCOL_VERSION_KEY, SUB_LIST_VERSION);
        Log.d(TAG, "Storage version for " + prefsName + " is " + storageVersion);
        // The upgrade converts every record in the file, then the requested device is picked out;
        // a device whose conversion returned null is reported as absent.
        if (storageVersion == SUB_LIST_VERSION) {
            return upgradeStorage(prefsName).stream()
                    .filter(it -> deviceId.equals(it.getDeviceId()))
                    .findFirst().orElse(null);
        }
        String subInfoListJson = getString(prefsName, getAppListKey(deviceId), null);
        if (subInfoListJson == null) {
            Log.d(TAG, "No subscription found for " + deviceId);
            return null;
        }
        return parseDeviceSubInfo(prefsName, deviceId, subInfoListJson);
    }

    /**
     * Gets int value from Preferences.
     *
     * @param prefsName preference's name
     * @param key key of preference
     * @param defaultValue default value of preference
     * @return the int value in SharedPreferences.
     */
    public int getInt(@NonNull String prefsName, @NonNull String key, int defaultValue) {
        return getPreferences(prefsName).getInt(key, defaultValue);
    }

    /**
     * Puts int value into Preferences.
     *
     * @param prefsName preference's name
     * @param key key of preference
     * @param value value of preference
     */
    @SuppressLint("ApplySharedPref")
    public void putInt(@NonNull String prefsName, @NonNull String key, int value) {
        // commit writes synchronously before returning, so a read made right after sees the value.
        getPreferences(prefsName).edit().putInt(key, value).commit();
    }

    /**
     * Puts String into Preferences.
     *
     * @param prefsName preference's name
     * @param key key of preference
     * @param value value of preference
     */
    @SuppressLint("ApplySharedPref")
    public void putString(@NonNull String prefsName, @NonNull String key, @Nullable String value) {
        // A null value removes the key, as SharedPreferences.Editor.putString does.
        getPreferences(prefsName).edit().putString(key, value).commit();
    }

    /**
     * Removes key from Preferences.
     *
     * @param prefsName preference's name
     * @param key key of preference
     */
    @SuppressLint("ApplySharedPref")
    public void remove(@NonNull String prefsName, @NonNull String key) {
        getPreferences(prefsName).edit().remove(key).commit();
    }

    /**
     * Removes a device's subscription from sharedPreferences and notifies the provider.
     *
     * @param prefsName preference's name
     * @param deviceId device's identification
     */
    public synchronized void removeDeviceSubInfo(@NonNull String prefsName,
            @NonNull String deviceId) {
        Objects.requireNonNull(prefsName);
        Objects.requireNonNull(deviceId);
        // The lookup confirms the record exists and gives the provider the removed record's
        // contents; it may also trigger the one-time upgrade. synchronized is reentrant, so
        // calling another synchronized method here does not deadlock.
        DeviceSubInfo deviceSubInfo = getDeviceSubInfo(prefsName, deviceId);
        if (deviceSubInfo == null) {
            Log.d(TAG, "No subscription found for " + deviceId);
            return;
        }
        remove(prefsName, getAppListKey(deviceId));
        notifyProvider(prefsName, "event_delete_device", deviceSubInfo);
    }

    /**
     * Sets the device subscription list switch.
     *
     * @param prefsName preference's name
     * @param deviceId device's identification
     * @param newSwitch the new switch
     * @return result code
     */
    public synchronized int setDeviceSwitch(@NonNull String prefsName,
            @NonNull String deviceId, int newSwitch) {
        Objects.requireNonNull(prefsName);
        Objects.requireNonNull(deviceId);
        Log.d(TAG, "modify switch feature : " + prefsName
                + " device : " + deviceId + " to : " + newSwitch);
        // The record is read back, and possibly upgraded, so that only the switch changes and its
        // other fields survive the rewrite.
        DeviceSubInfo deviceSubInfo = getDeviceSubInfo(prefsName, deviceId);
        if (deviceSubInfo == null) {
            Log.d(TAG, "No subscription found for " + deviceId);
            return SubResultsProvider.RESULT_CODE_NO_SUBSCRIBE;
        }
        deviceSubInfo.setDeviceSwitch(newSwitch);
        putString(prefsName, getAppListKey(deviceId), mGson.toJson(deviceSubInfo));
        notifyProvider(prefsName, "event_update_device", deviceSubInfo);
        return SubResultsProvider.RESULT_CODE_SUCCESS;
    }

    /**
     * Updates the device subscription App list.
     *
     * @param prefsName preference's name
     * @param deviceId device's identification
     * @param subscriptionAppInfo the related device subscription App list
     */
    public synchronized DeviceSubInfo updateDeviceSubInfo(@NonNull String prefsName,
            @NonNull String deviceId,
            @NonNull List<DeviceSubInfo.SubscriptionAppInfo> subscriptionAppInfo) {
        Objects.requireNonNull(prefsName);
        Objects.requireNonNull(deviceId);
        Objects.requireNonNull(subscriptionAppInfo);
        try {
            // With no stored record the json is null and nothing is parsed, so the device is
            // created with the switch on through saveDeviceSubInfo.
            String subInfoListJson = getString(prefsName, getAppListKey(deviceId), null);
            DeviceSubInfo newDevice = mGson.fromJson(subInfoListJson, DeviceSubInfo.class);
            Log.d(TAG, "Parsed new subscription successfully for " + deviceId + ": " + newDevice);
            if (newDevice == null) {
                return saveDeviceSubInfo(prefsName, deviceId, DEVICE_SWITCH_ON,
                        subscriptionAppInfo);
            }
            String iPhoneDeviceName = mApplicationContext.getString(
                    R.string.default_iphone_device_market_name);
            // If iPhone device model is default, get this device model
            if (iPhoneDeviceName.equals(newDevice.getDeviceName())) {
                // Unlike parseDeviceSubInfo, a refreshed name is saved only together with the new
                // app list below.
                String name = getDeviceName(newDevice.getDeviceId());
                if (name != null) {
                    newDevice.setDeviceName(name);
                }
            }
            // Replaces the whole app list while keeping the stored switch, device id and device
            // type.
            newDevice.setSubscriptionAppInfoList(subscriptionAppInfo);
            putString(prefsName, getAppListKey(deviceId), mGson.toJson(newDevice));
            notifyProvider(prefsName, "event_update_device", newDevice);
            return newDevice;
        } catch (JsonSyntaxException e) {
            // A stored value that fails to parse is overwritten by a newly built record with the
            // switch on, not left in place.
            Log.e(TAG, "Failed to parse new subscription : " + e.getMessage());
            return saveDeviceSubInfo(prefsName, deviceId, DEVICE_SWITCH_ON,
                    subscriptionAppInfo);
        }
    }
}
