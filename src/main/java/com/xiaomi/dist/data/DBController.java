/*
 * Single process-wide facade over two stores: key-value entries in KvDatabase and per-service,
 * per-device metadata in MetaDatabase. Most methods forward unchanged to one store. The exception
 * is the per-device sequence number, kept as a metadata row keyed only by a device id, which this
 * class reads, increments with wraparound and writes back. getInstance must run with a Context so
 * both stores are initialised before any other call.
 */
package com.xiaomi.dist.data;

import android.content.Context;

import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.bean.MetaData;
import com.xiaomi.dist.data.db.KvDatabase;
import com.xiaomi.dist.data.db.MetaDatabase;
import com.xiaomi.dist.data.util.Log;

import java.util.List;
import java.util.Random;

public class DBController {

    private static final String TAG = "DBController";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DBController sInstance;

    private final MetaDatabase mMetaDatabase = new MetaDatabase();

    private final KvDatabase mKvDatabase;

    /**
     * Opens the metadata store first, then creates and opens the key-value store; if either step
     * throws, the singleton stays unset.
     */
    private DBController(Context context) {
        // init MetaDatabase
        mMetaDatabase.init(context);
        // init KvDatabase
        mKvDatabase = new KvDatabase();
        mKvDatabase.init(context);
    }

    /**
     * Only the Context from the first successful call is used; later calls return the same
     * instance and ignore their argument.
     */
    public static DBController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DBController.class) {
                if (sInstance == null) {
                    sInstance = new DBController(context);
                }
            }
        }
        return sInstance;
    }

    public boolean deleteAllKvData(String serviceId, String remoteDeviceId) {
        return mKvDatabase.deleteAllKvData(serviceId, remoteDeviceId);
    }

    public boolean deleteKvData(String serviceId, String remoteDeviceId, List<String> keys) {
        return mKvDatabase.deleteKvData(serviceId, remoteDeviceId, keys);
    }

    public List<KvData> getAllKvData(String serviceId, String remoteDeviceId) {
        return mKvDatabase.getAllKvData(serviceId, remoteDeviceId);
    }

    public List<KvData> getAllKvDataExceptRemoved(String serviceId, String remoteDeviceId) {
        return mKvDatabase.getAllKvDataExceptRemoved(serviceId, remoteDeviceId);
    }

    public List<KvData> getAllKvDataOverVersion(String serviceId, String remoteDeviceId,
                                                long version) {
        return mKvDatabase.getAllKvDataOverVersion(serviceId, remoteDeviceId, version);
    }

    public List<MetaData> getAllMetaDataByFilter(String serviceId, String remoteDeviceId) {
        return mMetaDatabase.getAllMetaDataByFilter(serviceId, remoteDeviceId);
    }

    public long getAllMetaMaxVersionSum(String serviceId) {
        return mMetaDatabase.getAllMetaMaxVersionSum(serviceId);
    }

    /**
     * Delegates to the store's version query, the same rows that getVersionMetaData reads one
     * device at a time.
     */
    public List<MetaData> getAllSeqNumMetaData() {
        return mMetaDatabase.getAllVersionMetaData();
    }

    /**
     * With no stored row the result is a fresh random int that is not saved, so two calls for an
     * unknown device can differ.
     */
    public int getDeviceSeqNum(String deviceId) {
        Log.i(TAG, "getDeviceSeqNum: deviceId=" + deviceId);
        MetaData metaData = mMetaDatabase.getVersionMetaData(deviceId);
        if (metaData == null) {
            return new Random().nextInt();
        }
        return metaData.getSeqNum();
    }

    public KvData getKvData(String serviceId, String remoteDeviceId, String key) {
        return mKvDatabase.getKvData(serviceId, remoteDeviceId, key);
    }

    public List<KvData> getKvData(String serviceId, String remoteDeviceId, List<String> keys) {
        return mKvDatabase.getKvData(serviceId, remoteDeviceId, keys);
    }

    public MetaData getMetaData(String serviceId, String remoteDeviceId) {
        return mMetaDatabase.getMetaData(serviceId, remoteDeviceId);
    }

    public MetaData getMetaData(String serviceId, String localDeviceId, String remoteDeviceId) {
        return mMetaDatabase.getMetaData(serviceId, localDeviceId, remoteDeviceId);
    }

    public MetaData getMetaDataByFilter(String serviceId, String remoteDeviceId, String localDeviceId) {
        return mMetaDatabase.getMetaDataByFilter(serviceId, remoteDeviceId, localDeviceId);
    }

    public int increaseDeviceSeqNum(String deviceId) {
        Log.i(TAG, "increaseDeviceSeqNum");
        int version = getDeviceSeqNum(deviceId);
        // Wraps explicitly: Integer.MAX_VALUE becomes Integer.MIN_VALUE, and any other value, such
        // as 41, becomes 42.
        if (version == Integer.MAX_VALUE) {
            version = Integer.MIN_VALUE;
        } else {
            version = (version + 1);
        }
        Log.i(TAG, "increaseDeviceSeqNum: deviceId=" + deviceId + ", version=" + version);
        // The new value is written before it is returned; when no row existed, the starting point
        // was the unsaved random value from getDeviceSeqNum.
        mMetaDatabase.updateVersionMetaData(deviceId, version);
        return version;
    }

    public boolean putKvData(List<KvData> kvDataList) {
        return mKvDatabase.putKvData(kvDataList);
    }

    public boolean putMetaData(MetaData metaData) {
        return mMetaDatabase.putMetaData(metaData);
    }

    public boolean putMetaData(List<MetaData> metaDataList) {
        return mMetaDatabase.putMetaData(metaDataList);
    }

    /**
     * Unlike increaseDeviceSeqNum, this method checks for the row itself and creates it when
     * missing.
     */
    public void updateDeviceSeqNum(String deviceId, int version) {
        Log.i(TAG, "updateDeviceSeqNum: deviceId=" + deviceId + ", version=" + version);
        MetaData metaData = mMetaDatabase.getVersionMetaData(deviceId);
        // A missing row is inserted as a MetaData with empty service and remote device ids, this
        // device id and the given number; an existing row is only updated.
        if (metaData == null) {
            metaData = new MetaData();
            metaData.setServiceId("");
            metaData.setDeviceId(deviceId);
            metaData.setRemoteDeviceId("");
            metaData.setSeqNum(version);
            mMetaDatabase.putMetaData(metaData);
            return;
        }
        mMetaDatabase.updateVersionMetaData(deviceId, version);
    }
}
