/*
 * Writes key-value pairs for a service on the local device, then optionally publishes the change.
 * After checking write permission and that init has run, it gives every row in the batch one write
 * version above the stored maximum. New keys get new rows, and existing rows are updated in place.
 * Unchanged live values are skipped so they are neither rewritten nor synced. The metadata records
 * the new maximum version, and with auto-sync on, only the changed rows are sent to other devices.
 */
package com.xiaomi.dist.data.action.impl;

import android.content.ContentValues;
import android.content.Context;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.DBController;
import com.xiaomi.dist.data.action.BaseAction;
import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.bean.MetaData;
import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.bean.config.ConfigData;
import com.xiaomi.dist.data.bean.entity.Entity;
import com.xiaomi.dist.data.bean.entity.KvEntity;
import com.xiaomi.dist.data.bean.entity.PublishEntity;
import com.xiaomi.dist.data.sync.SyncDataController;
import com.xiaomi.dist.data.util.DistDataUtils;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * put data action
 */

public class PutAction extends BaseAction {
    private static final String TAG = "PutAction";

    public PutAction(Context context, int actionType) {
        super(context, actionType);
    }

    @Override
    public void execute(@NonNull KvEntity entity, @NonNull ResultReceiver resultReceiver) {
        super.execute(entity, resultReceiver);
        ConfigData configData = entity.getConfigData();
        // Permission mode 2 is used for writes; failure returns 302.
        if (!DistDataUtils.checkPermission(configData, entity.getCallingPackage(), 2)) {
            sendResult(resultReceiver, 302, null);
            return;
        }
        String localDeviceId = entity.getLocalDeviceId();   // local device id
        String serviceId = entity.getServiceId();   // service id

        DBController dbController = DBController.getInstance(mContext);
        MetaData metaData = dbController.getMetaData(serviceId, localDeviceId);
        // Nothing can be put before init, so 301 is returned.
        if (metaData == null) {
            sendResult(resultReceiver, 301, null);
            return;
        }
        // Every row in this put shares one version. For example, with maxVersion 5000 and a clock
        // reading of 4990, all rows get version 5001.
        long maxVersion = metaData.getMaxVersion();
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis <= maxVersion) {
            currentTimeMillis = maxVersion + 1;
        }
        ContentValues contentValues = entity.getKvData();
        Set<String> set = contentValues.keySet();
        List<KvData> kvDataList = new ArrayList<>(set.size());
        for (String key : set) {
            // Each key is looked up separately, so a put of n keys makes n reads before the single
            // batch write.
            KvData originKvData = dbController.getKvData(serviceId, localDeviceId, key);
            KvData kvData;
            if (originKvData == null) {
                KvData newKvData = new KvData();
                newKvData.setKey(key);
                newKvData.setDeviceId(localDeviceId);
                newKvData.setServiceId(serviceId);
                kvData = newKvData;
            } else {
                // A live row whose bytes equal the new value is skipped. A tombstoned row, flag 1,
                // is always rewritten, even when the old bytes match, which revives it.
                boolean removedAlready = originKvData.getFlag() == 1;
                if (!removedAlready && Arrays.equals(originKvData.getValue(), contentValues.getAsByteArray(key))) {
                    Log.i(TAG, "put data, data = " + originKvData.toString() + ", need not to save");
                    continue;
                }
                kvData = originKvData;
            }
            kvData.setValue(contentValues.getAsByteArray(key));
            kvData.setWriteVersion(currentTimeMillis);
            // Flag 0 marks the row live, undoing any earlier delete.
            kvData.setFlag(0);
            kvDataList.add(kvData);
        }

        // If every key was unchanged, success is returned without touching the metadata, the
        // sequence number or sync.
        if (kvDataList.isEmpty()) {
            Log.i(TAG, "put data, but no data need to save and sync");
            sendResult(resultReceiver, 0, null);
            return;
        }
        // The sequence number advances only when the configured channels include "2", and only
        // when something actually changed.
        boolean isWlanPut = configData.getChannel().stream().anyMatch("2"::equals);
        if (isWlanPut) {
            metaData.setSeqNum(dbController.increaseDeviceSeqNum(localDeviceId));
        }
        dbController.putKvData(kvDataList);
        metaData.setMaxVersion(currentTimeMillis);
        // Metadata flag 2 is set after a write; a delete that empties the store sets flag 1
        // instead.
        metaData.setFlag(2);
        dbController.putMetaData(metaData);
        sendResult(resultReceiver, 0, null);

        if (configData.isAutoSync()) {
            Entity syncEntity = new PublishEntity(entity, mContext);
            SyncData syncData = SyncData.create(metaData);
            syncData.setKvDataList(kvDataList);
            // The sync data carries the pre-write maximum version as its remote max version, while
            // the metadata it came from holds the new maximum.
            syncData.setRemoteMaxVersion(maxVersion);
            List<SyncData> syncDataList = new ArrayList<>(1);
            syncDataList.add(syncData);
            syncEntity.setSyncDataList(syncDataList);
            long sessionId = System.currentTimeMillis();
            syncEntity.setSessionId(sessionId);
            SyncDataController.getInstance(mContext).send(syncEntity);
        }
    }
}
