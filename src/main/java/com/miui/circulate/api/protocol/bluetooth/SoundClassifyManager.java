/*
 * Caches DeviceClassifyInfo per Bluetooth address, filled from a Bluetooth content provider. Each
 * public getter checks the cache first; on a miss it runs queryDeviceClassify with that address
 * and then reads the cache again. If the entry is still missing, or anything fails, getDeviceModel
 * returns "" and isSound and isScreenSound return false. The singleton keeps the Context from the
 * first getInstance call, and contexts passed later are ignored.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import circulate.logutil.CirculateLog;

import java.util.concurrent.ConcurrentHashMap;

public class SoundClassifyManager {
    private static final Uri versionUri;
    private static final Uri soundboxAddressUri;

    private Context context;

    private ContentResolver contentResolver;

    /**
     * Keys are the addresses the provider returns, while the getters look up the address they were
     * given, so the two strings must match exactly for a cache hit.
     */
    ConcurrentHashMap classifyCache = new ConcurrentHashMap();

    private static volatile SoundClassifyManager instance;

    private SoundClassifyManager(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    public static SoundClassifyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundClassifyManager.class) {
                if (instance == null) {
                    instance = new SoundClassifyManager(context);
                }
            }
        }
        return instance;
    }

    private void queryDeviceClassify(String... bluetoothAddresses) {
        if (bluetoothAddresses == null || bluetoothAddresses.length == 0) {
            CirculateLog.logVerbose("SoundClassifyUtils", "Bluetooth addresses is null or empty");
            return;
        }
        Cursor cursor = null;
        try {
            // The addresses go in as selectionArgs with a null selection, so how they filter rows
            // is decided by the provider.
            cursor = contentResolver.query(soundboxAddressUri, null, null, bluetoothAddresses, null);
            if (cursor != null) {
                // On an empty cursor isAfterLast is already true, so nothing is cached.
                cursor.moveToFirst();
                // Only the first row with both address and classify set is cached.
                while (!cursor.isAfterLast()) {
                    String address = cursor.getString(0);
                    String classify = cursor.getString(1);
                    if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(classify)) {
                        DeviceClassifyInfo info = new DeviceClassifyInfo(address, classify);
                        classifyCache.put(address, info);
                        CirculateLog.logDebug("SoundClassifyUtils", "Query result - address: " + address + ", classify: " + classify);
                        if (!TextUtils.isEmpty(info.getInternalCodeName())) {
                            CirculateLog.logDebug("SoundClassifyUtils", "Internal code name: " + info.getInternalCodeName());
                        }
                        break;
                    }
                    cursor.moveToNext();
                }
            } else {
                CirculateLog.logVerbose("SoundClassifyUtils", "Cursor is null for URI: ");
            }
        } catch (Exception e) {
            CirculateLog.logError("SoundClassifyUtils", "Failed to query device classify", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getDeviceModel(String btAddress) {
        if (btAddress == null) {
            return "";
        }
        // Misses are not remembered, so an address the provider cannot resolve triggers a new
        // query on every call.
        if (!classifyCache.containsKey(btAddress)) {
            queryDeviceClassify(btAddress);
        }
        try {
            // A missing entry makes get return null, and the resulting exception is caught and
            // turned into "". A cached entry can still return null when its classify string
            // carried no code name.
            return ((DeviceClassifyInfo) classifyCache.get(btAddress)).getInternalCodeName();
        } catch (Exception e) {
            CirculateLog.logError("SoundClassifyUtils", "getDeviceModel error", e);
            return "";
        }
    }

    public boolean isScreenSound(String btAddress) {
        // There is no null check here, so btAddress must be non-null:
        // ConcurrentHashMap.containsKey throws on null before the try is reached.
        if (!classifyCache.containsKey(btAddress)) {
            queryDeviceClassify(btAddress);
        }
        try {
            return ((DeviceClassifyInfo) classifyCache.get(btAddress)).isScreenSound;
        } catch (Exception e) {
            CirculateLog.logError("SoundClassifyUtils", "getDeviceModel error", e);
            return false;
        }
    }

    public boolean isSound(String btAddress) {
        if (!classifyCache.containsKey(btAddress)) {
            queryDeviceClassify(btAddress);
        }
        try {
            return ((DeviceClassifyInfo) classifyCache.get(btAddress)).isSound;
        } catch (Exception e) {
            CirculateLog.logError("SoundClassifyUtils", "getDeviceModel error", e);
            return false;
        }
    }

    static {
        // Both URIs are built once, at class load, from fixed strings.
        Uri uriParse = Uri.parse("content://com.android.bluetooth.ble.app.headsetdata.provider/device_classify/version");
        versionUri = uriParse;
        Uri uriParse2 = Uri.parse("content://com.android.bluetooth.ble.app.headsetdata.provider/device_classify/bluetoothaddress_soundbox");
        soundboxAddressUri = uriParse2;
    }
}
