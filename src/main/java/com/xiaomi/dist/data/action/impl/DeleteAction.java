/*
 * Deletes keys from the local device's store for a service by marking them removed, not by erasing
 * them. It checks write permission and that the service was initialised, then assigns a write
 * version that always rises. Matching rows are tombstoned with an empty value, and the service
 * metadata is updated. The caller gets its result before any sync starts. When auto-sync is on,
 * the changed rows are published with the metadata so other devices apply the same removal.
 */
package com.xiaomi.dist.data.action.impl;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * delete data action
 */

public class DeleteAction extends BaseAction {
    public DeleteAction(Context context, int actionType) {
        super(context, actionType);
    }

    @Override
    public void execute(@NonNull KvEntity entity, @NonNull ResultReceiver resultReceiver) {
        super.execute(entity, resultReceiver);
        ConfigData configData = entity.getConfigData();
        // Uses permission mode 2, the same check PutAction uses for writes; failure returns 302.
        if (!DistDataUtils.checkPermission(configData, entity.getCallingPackage(), 2)) {
            sendResult(resultReceiver, 302, null);
            return;
        }
        String localDeviceId = entity.getLocalDeviceId();   // local device id
        String serviceId = entity.getServiceId();   // service id

        DBController dbController = DBController.getInstance(mContext);

        MetaData metaData = dbController.getMetaData(serviceId, localDeviceId);
        // Nothing can be deleted before init, so 301 is returned.
        if (metaData == null) {
            sendResult(resultReceiver, 301, null);
            return;
        }
        // The write version is the clock time but stays above the stored maximum. For example,
        // with maxVersion 1000 and a clock of 900, writeVersion becomes 1001, so ordering survives
        // clock skew.
        long maxVersion = metaData.getMaxVersion();
        long writeVersion = System.currentTimeMillis();
        if (writeVersion <= maxVersion) {
            writeVersion = maxVersion + 1;
        }

        Set<String> entitySet = entity.getKvData().keySet();
        List<String> keys = new ArrayList<>(entitySet.size());
        keys.addAll(entitySet);
        // Only keys that exist in the store come back; requested keys with no row are silently
        // skipped.
        List<KvData> kvDataList = dbController.getKvData(serviceId, localDeviceId, keys);
        if (kvDataList == null || kvDataList.isEmpty()) {
            // the key wait to delete does not exist.
            sendResult(resultReceiver, 304, null);
            return;
        }
        // Code 304 is returned only if every found row is already flagged removed. If even one is
        // live, the whole list, including already-removed rows, is rewritten with the new version.
        boolean isRemovedAlready = kvDataList.stream().allMatch(data -> data.getFlag() == 1);
        if (isRemovedAlready) {
            // the key wait to delete has already been removed.
            sendResult(resultReceiver, 304, null);
            return;
        }
        // Flag 1 marks a tombstone. The row is kept with an empty value and a fresh version so the
        // deletion can be synced.
        for (KvData data : kvDataList) {
            data.setFlag(1);
            data.setValue(new byte[0]);
            data.setWriteVersion(writeVersion);
        }
        dbController.putKvData(kvDataList);

        List<KvData> allKvDataExceptRemoved = dbController.getAllKvDataExceptRemoved(serviceId, localDeviceId);
        // If no live rows remain, every stored row for the service is dropped. The metadata is
        // then flagged 1 and its reset count is incremented.
        if (allKvDataExceptRemoved == null || allKvDataExceptRemoved.isEmpty()) {
            // Every key is removed: clear stored key-values and mark the meta data as reset
            dbController.deleteAllKvData(serviceId, localDeviceId);
            metaData.setFlag(1);
            metaData.setResetCount(metaData.getResetCount() + 1);
        }
        // Only when the configured channels include "2" is the device sequence number advanced and
        // stored in the metadata.
        boolean isWlanDelete = configData.getChannel().stream().anyMatch("2"::equals);
        if (isWlanDelete) {
            metaData.setSeqNum(dbController.increaseDeviceSeqNum(localDeviceId));
        }
        metaData.setMaxVersion(writeVersion);
        dbController.putMetaData(metaData);
        // Success is reported before the optional publish, so the caller does not wait on the
        // network.
        sendResult(resultReceiver, 0, null);

        if (configData.isAutoSync()) {
            Entity syncEntity = new PublishEntity(entity, mContext);
            SyncData syncData = SyncData.create(metaData);
            syncData.setKvDataList(kvDataList);
            List<SyncData> syncDataList = new ArrayList<>(1);
            syncDataList.add(syncData);
            // The sync data carries the maximum version from before this delete, while the
            // metadata it was built from holds the new one.
            syncData.setRemoteMaxVersion(maxVersion);
            syncEntity.setSyncDataList(syncDataList);
            // The publish session id is just the current clock time.
            long sessionId = System.currentTimeMillis();
            syncEntity.setSessionId(sessionId);
            SyncDataController.getInstance(mContext).send(syncEntity);
        }
    }
}
