/*
 * Runs a pull-style sync of key-value data from a remote device for one service and reports a
 * result code through the given ResultReceiver. execute first checks the link type and the remote
 * screen state. In mode 1 it builds a one-entry request from stored metadata and sends it through
 * SyncDataController up to ten times, moving the requested version forward from each response.
 * Entries that carry key-value data are then passed to SubscribeManager, and the final code goes
 * to the receiver.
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
import com.xiaomi.dist.data.subscribe.SubscribeManager;
import com.xiaomi.dist.data.sync.SyncDataController;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoopSyncAction extends BaseAction {
    /**
     * Remote screen-state value that makes execute refuse the sync, but only when the link is BLE.
     */
    private static final int SCREEN_STATE_OFF = 2;
    /**
     * Each response's msg is compared with this text, and a match ends the pull loop early; only
     * then is the message copied into the combined result.
     */
    private static final String DATA_SYNC_COMPLETED_MSG = "data sync completed.";
    private static final String TAG = "LoopSyncAction";

    public LoopSyncAction(Context context, int syncRole) {
        super(context, syncRole);
    }

    @Override
    public void execute(@NonNull KvEntity entity, @NonNull ResultReceiver receiver) {
        // The BaseAction handling runs before any of the sync decisions below.
        super.execute(entity, receiver);
        int syncMode = entity.getSyncMode();
        String serviceId = entity.getServiceId();
        String remoteDeviceId = entity.getRemoteDeviceId();
        String localDeviceId = entity.getLocalDeviceId();

        // The screen state is read as an integer network property of the remote device and is
        // compared with SCREEN_STATE_OFF only when isBle is true.
        int remoteScreenState = NetworkingManager.getInstance(mContext).getIntProperty(remoteDeviceId,
                PropertyType.PropScreenState.toInteger());
        boolean isBle = OnLineDeviceManager.getInstance(mContext).isBleNetwork(remoteDeviceId);
        Log.d(TAG, "execute: remoteScreenState=" + remoteScreenState + ", bleNetwork=" + isBle);

        // 1. BLE通道下远端息屏时，直接返回306拒绝同步
        if (isBle && remoteScreenState == SCREEN_STATE_OFF) {
            receiver.send(306, null);
            return;
        }

        // Collects data from every round, and its code is what the receiver finally gets; for
        // modes other than 1 nothing is added to it before sending.
        SyncResult syncResult = new SyncResult();
        if (syncMode == 1) {
            Entity pullEntity = new PullEntity(entity);
            // The metadata is looked up by service, remote device and local device ids, and it
            // seeds the version the first request asks from.
            MetaData metaData = DBController.getInstance(mContext)
                    .getMetaDataByFilter(serviceId, remoteDeviceId, localDeviceId);

            // 本地没有远端设备的元数据，从版本0开始拉取
            if (Objects.equals(metaData.getDeviceId(), localDeviceId)) {
                metaData.setMaxVersion(0);
                Log.d(TAG, "Local device has no remote device data, set maxVersion to 0");
            }

            List<SyncData> requestDataList = new ArrayList<>(1);
            // The request always carries one entry, because the loop reads and updates only index
            // 0 of both the request and each response.
            requestDataList.add(SyncData.create(metaData));
            pullEntity.setSyncDataList(requestDataList);
            pullEntity.setRequest(true);
            // 最多循环10次，直至对端数据同步完成
            for (int i = 0; i < 10; i++) {
                // Each round gets a fresh session id from the current millisecond clock.
                pullEntity.setSessionId(System.currentTimeMillis());
                SyncResult result = SyncDataController.getInstance(mContext).send(pullEntity);
                // The response's first maxVersion is written back into the request, so the next
                // round resumes from there; for example, a request from 0 that gets back 50 makes
                // the next round ask from 50.
                long version = result.getSyncDataList().get(0).getMaxVersion();
                pullEntity.getSyncDataList().get(0).setMaxVersion(version);

                // 汇总本次循环数据，并判断是否循环结束
                syncResult.getSyncDataList().addAll(result.getSyncDataList());
                // The code is overwritten each round, so the last round's code is reported; if ten
                // rounds end without the completion message, msg is never set here.
                syncResult.setCode(result.getCode());
                if (Objects.equals(result.getMsg(), DATA_SYNC_COMPLETED_MSG)) {
                    syncResult.setMsg(result.getMsg());
                    Log.d(TAG, "All data sync completed, break.");
                    break;
                }
            }
            List<SyncData> syncDataList = syncResult.getSyncDataList();
            // Only entries with a non-null, non-empty kv list are kept, so subscribers never get
            // empty updates.
            if (syncDataList != null && !syncDataList.isEmpty()) {
                int size = syncDataList.size();
                List<SyncData> valueSyncDataList = new ArrayList<>(size);
                for (SyncData data : syncDataList) {
                    List<KvData> kvDataList = data.getKvDataList();
                    if (kvDataList != null && !kvDataList.isEmpty()) {
                        valueSyncDataList.add(data);
                    }
                }
                // notifyChange is skipped when no round returned any key-value data.
                if (!valueSyncDataList.isEmpty()) {
                    SubscribeManager.getInstance().notifyChange(mContext, remoteDeviceId, valueSyncDataList);
                }
            }
        } else if (syncMode == 2) {
            new PushEntity(entity);
        } else {
            new PullPushEntity(entity);
        }
        receiver.send(syncResult.getCode(), null);
    }
}
