/*
 * Wraps one private SharedPreferences file as a process-wide singleton holding the default device,
 * the local device id, the last local hardware sync time, and the local hardware metadata version
 * and hash. Reads come straight from the preferences with a default per key. Each write opens its
 * own editor and applies it, so the value is visible at once in memory while the disk write
 * finishes in the background. The instance is created on first use of SettingsHolder from the
 * context AppContextHolder returns.
 */
package com.xiaomi.dist.hardware.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

/**
 * SettingsSp
 */
@Keep
public class SettingsSp {
    /**
     * DEFAULT_DEVICE
     */
    public static final String DEFAULT_DEVICE = "default_device";

    /**
     * LAST_SYNC_LOCAL_HARDWARE_TIME
     */
    public static final String LAST_SYNC_LOCAL_HARDWARE_TIME = "last_sync_local_hardware";

    private static final String TAG = "SettingsSp";

    private static final String LOCAL_HARDWARE_METADATA_VERSION = "local_hardware_metadata_version";

    private static final String LOCAL_HARDWARE_METADATA_HASH = "local_hardware_metadata_hash";

    private static final String LOCAL_DEVICE_ID = "local_device_id";

    /**
     * Backed by the file distributed_hardware_setting in private mode, so only this app can read
     * it.
     */
    private final SharedPreferences preferences;

    private boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Missing string keys read as the empty string, e.g. getDefaultDevice and getLocalDeviceId
     * before anything is stored.
     */
    private String getString(String key) {
        return getString(key, "");
    }

    private SettingsSp(Context context) {
        preferences = context.getSharedPreferences("distributed_hardware_setting", Context.MODE_PRIVATE);
    }

    /**
     * get
     *
     * @param key key
     * @return value
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * get
     *
     * @param key key
     * @return value
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * holder
     *
     * @return instance
     */
    public static SettingsSp ins() {
        return SettingsHolder.INSTANCE;
    }

    private void putInt(String s, int v) {
        // apply() updates the in-memory value immediately and writes to disk asynchronously,
        // without reporting failure.
        preferences.edit().putInt(s, v).apply();
    }

    private void putLong(String s, long v) {
        preferences.edit().putLong(s, v).apply();
    }

    /**
     * Removes the key whatever type it holds, so removeInt and removeString behave the same.
     */
    private void removeInt(String key) {
        preferences.edit().remove(key).apply();
    }

    private void removeString(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * getDefaultDevice
     *
     * @return getDefaultDevice
     */
    public String getDefaultDevice() {
        return getString(DEFAULT_DEVICE);
    }

    /**
     * get
     *
     * @param key key
     * @return value
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * getLastSyncLocalHardwareTime
     *
     * @return getLastSync
     */
    public long getLastSync() {
        // 0 means no sync time has been stored.
        return getLong(LAST_SYNC_LOCAL_HARDWARE_TIME, 0L);
    }

    /**
     * getLocalDeviceId.
     *
     * @return deviceId
     */
    public String getLocalDeviceId() {
        return getString(LOCAL_DEVICE_ID);
    }

    /**
     * getLocalHardwareMetaVersion
     *
     * @return version
     */
    public int getLocalMetaVersion() {
        // -1 marks a version that was never stored, so storing -1 explicitly reads the same as
        // never storing one.
        return getInt(LOCAL_HARDWARE_METADATA_VERSION, -1);
    }

    /**
     * getMetadataHash
     *
     * @return hash
     */
    public int getMetadataHash() {
        // Also defaults to -1; removeMetadataHash brings the hash back to that default.
        return getInt(LOCAL_HARDWARE_METADATA_HASH, -1);
    }

    /**
     * isDefaultLocalMetaVersion
     *
     * @return default
     */
    public boolean isDefaultLocalMetaVersion() {
        return getLocalMetaVersion() == -1;
    }

    /**
     * putBoolean
     *
     * @param key key
     */
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * putString
     *
     * @param key   key
     * @param value value
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * removeMetadataHash
     */
    public void removeMetadataHash() {
        removeInt(LOCAL_HARDWARE_METADATA_HASH);
    }

    /**
     * setDefaultDevice
     *
     * @param defaultDevice defaultDevice
     */
    public void setDefaultDevice(String defaultDevice) {
        putString(DEFAULT_DEVICE, defaultDevice);
    }

    /**
     * setLastSync
     *
     * @param lastSyncLocalHardwareTime lastSyncLocalHardwareTime
     */
    public void setLastSync(long lastSyncLocalHardwareTime) {
        putLong(LAST_SYNC_LOCAL_HARDWARE_TIME, lastSyncLocalHardwareTime);
    }

    /**
     * setLocalDeviceId
     *
     * @param localDeviceId localDeviceId
     */
    public void setLocalDeviceId(String localDeviceId) {
        putString(LOCAL_DEVICE_ID, localDeviceId);
    }

    /**
     * setLocalHardwareMetaVersion
     *
     * @param localHardwareMetaVersion localHardwareMetaVersion
     */
    public void setLocalMetaVersion(int localHardwareMetaVersion) {
        putInt(LOCAL_HARDWARE_METADATA_VERSION, localHardwareMetaVersion);
    }

    /**
     * setMetadataHash
     *
     * @param metadataHash metadataHash
     */
    public void setMetadataHash(int metadataHash) {
        putInt(LOCAL_HARDWARE_METADATA_HASH, metadataHash);
    }

    public static final class SettingsHolder {
        /**
         * The constructor calls getSharedPreferences on this context, so it must be non-null when
         * SettingsHolder is first used.
         */
        public static final SettingsSp INSTANCE = new SettingsSp(AppContextHolder.getContext());
    }
}
