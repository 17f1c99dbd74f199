/*
 * Runs one sync between this device and a named remote device for a service, in pull, push or
 * combined mode. It first refuses over BLE when the remote screen is off. Otherwise it builds an
 * entity for the mode, with version metadata telling the other side where to start. The request
 * goes through SyncDataController, and the outcome is reported for analytics. The caller then gets
 * the code, and subscribers hear about any returned rows that contain data.
 */
package com.xiaomi.dist.data.action.impl;

import android.content.Context;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.dist.data.DBController;
import com.xiaomi.dist.data.action.BaseAction;
import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.bean.MetaData;
import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.bean.SyncResult;
import com.xiaomi.dist.data.bean.entity.Entity;
import com.xiaomi.dist.data.bean.entity.KvEntity;
import com.xiaomi.dist.data.bean.entity.PullEntity;
import com.xiaomi.dist.data.bean.entity.PullPushEntity;
import com.xiaomi.dist.data.bean.entity.PushEntity;
import com.xiaomi.dist.data.communicate.OnLineDeviceManager;
import com.xiaomi.dist.data.report.ReportHelper;
import com.xiaomi.dist.data.subscribe.SubscribeManager;
import com.xiaomi.dist.data.sync.SyncDataController;
import com.xiaomi.dist.data.util.DistDataUtils;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * sync action
 */

public class SyncAction extends BaseAction {

    private static final String TAG = "SyncAction";
    /**
     * Compared with the remote device's screen-state property read from NetworkingManager.
     */
    private static final int SCREEN_STATE_OFF = 2;

    public SyncAction(Context context, int actionType) {
        super(context, actionType);
    }

    @Override
    public void execute(@NonNull KvEntity entity, @NonNull ResultReceiver resultReceiver) {
        super.execute(entity, resultReceiver);
        int syncMode = entity.getSyncMode();
        String serviceId = entity.getServiceId();
        String remoteDeviceId = entity.getRemoteDeviceId();
        String localDeviceId = entity.getLocalDeviceId();

        int remoteScreenState = NetworkingManager.getInstance(mContext)
                .getIntProperty(remoteDeviceId, PropertyType.PropScreenState.toInteger());
        boolean isBleNetwork = OnLineDeviceManager.getInstance(mContext).isBleNetwork(remoteDeviceId);
        Log.i(TAG, "execute: remoteScreenState=" + remoteScreenState + ", bleNetwork=" + isBleNetwork);
        // Code 306 is returned only when the link is BLE and the remote screen is off. A WLAN link
        // proceeds whatever the screen state.
        if (isBleNetwork && remoteScreenState == SCREEN_STATE_OFF) {
            sendResult(resultReceiver, 306, null);
            return;
        }

        Entity syncEntity;
        // Mode 1 is a pull; the request carries the version of remote data already held here.
        if (syncMode == 1) {
            syncEntity = new PullEntity(entity);
            MetaData metaData = DBController.getInstance(mContext)
                    .getMetaDataByFilter(serviceId, remoteDeviceId, localDeviceId);
            // If the filtered lookup returned the local device's own record, no data from the
            // remote is stored. The version is reset to 0 and the device id switched to the
            // remote, so everything is requested.
            if (Objects.equals(metaData.getDeviceId(), localDeviceId)) {
                // Local device did not save remote data, pull all data from remote.
                metaData.setMaxVersion(0L);
                metaData.setDeviceId(remoteDeviceId);
            }
            List<SyncData> syncDataList = new ArrayList<>(1);
            syncDataList.add(SyncData.create(metaData));
            syncEntity.setSyncDataList(syncDataList);
            syncEntity.setRequest(true);
        } else if (syncMode == 2) {
            syncEntity = new PushEntity(entity);
            MetaData localMetaData = DBController.getInstance(mContext).getMetaData(serviceId, localDeviceId);
            if (localMetaData == null) {
                Log.e(TAG, "execute: Local device did not init dist data, do not need to sync data.");
                sendResult(resultReceiver, 3, null);
                return;
            }
            MetaData remoteMetaData = DBController.getInstance(mContext)
                    .getMetaData(serviceId, localDeviceId, remoteDeviceId);
            List<KvData> kvDataList;
            // With no record of a previous sync to this remote, the full local store is sent, with
            // both version fields zeroed.
            if (remoteMetaData == null) {
                // Local does not have remote data, push all local data to remote device.
                Log.d(TAG, "execute: Local data has not been synced, push all data to remote device.");
                localMetaData.setRemoteDeviceId(remoteDeviceId);
                localMetaData.setMaxVersion(0L);
                localMetaData.setRemoteMaxVersion(0L);
                remoteMetaData = localMetaData;
                kvDataList = DBController.getInstance(mContext).getAllKvData(serviceId, localDeviceId);
            } else {
                // Local had synced remote data, only push different part to remote.
                long remoteMaxVersion = remoteMetaData.getRemoteMaxVersion();
                long localMaxVersion = localMetaData.getMaxVersion();
                // Nothing is pushed if the remote already holds the local maximum or more. For
                // example, with remote 800 and local 800 the result is code 3; with remote 500 and
                // local 800, only rows versioned above 500 are sent.
                if (remoteMaxVersion >= localMaxVersion) {
                    Log.e(TAG, "execute: Remote max version bigger than local max version, or same as local max version!");
                    sendResult(resultReceiver, 3, null);
                    return;
                }
                Log.d(TAG, "execute: Push extra data to remote device.");
                kvDataList = DBController.getInstance(mContext)
                        .getAllKvDataOverVersion(serviceId, localDeviceId, remoteMetaData.getRemoteMaxVersion());
            }
            // The sync data starts from the remote record, but its max version is replaced by the
            // local maximum, so the receiver learns how far the data now reaches.
            SyncData syncData = SyncData.create(remoteMetaData);
            syncData.setMaxVersion(localMetaData.getMaxVersion());
            syncData.setKvDataList(kvDataList);
            syncEntity.setSyncDataList(Collections.singletonList(syncData));
            syncEntity.setRequest(true);
        } else {
            // Any other mode builds a PullPushEntity from the request alone, with no sync data
            // list or request flag set here.
            syncEntity = new PullPushEntity(entity);
        }
        syncEntity.setSessionId(DistDataUtils.generateSessionId(serviceId));
        // The send returns a result directly, and its code becomes the code reported to the
        // caller.
        SyncResult syncResult = SyncDataController.getInstance(mContext).send(syncEntity);
        int code = syncResult.getCode();

        String channelStr;
        // WLAN is checked first, so a device on both links is labelled "wlan"; a device on neither
        // is labelled "none".
        if (OnLineDeviceManager.getInstance(mContext).isWlanNetwork(remoteDeviceId)) {
            channelStr = "wlan";
        } else if (OnLineDeviceManager.getInstance(mContext).isBleNetwork(remoteDeviceId)) {
            channelStr = "ble";
        } else {
            channelStr = "none";
        }
        ReportHelper.trackDataSyncEvent(mContext, serviceId,
                channelStr, "pull",
                "sync", code);

        // The caller receives the code before subscribers are notified of any changed data.
        sendResult(resultReceiver, code, null);

        List<SyncData> syncDataList = syncResult.getSyncDataList();
        if (syncDataList == null || syncDataList.isEmpty()) {
            return;
        }
        int size = syncDataList.size();
        List<SyncData> notifyList = new ArrayList<>(size);
        // Only entries that carry at least one row are forwarded. If none do, no change
        // notification is sent.
        for (SyncData syncData : syncDataList) {
            List<KvData> kvDataList = syncData.getKvDataList();
            if (kvDataList != null && !kvDataList.isEmpty()) {
                notifyList.add(syncData);
            }
        }
        if (!notifyList.isEmpty()) {
            SubscribeManager.getInstance().notifyChange(mContext, syncResult.getDeviceId(), notifyList);
        }
    }
}
