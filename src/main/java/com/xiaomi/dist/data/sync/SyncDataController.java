/*
 * Routes sync packets from remote devices to their handlers and sends requests that wait for
 * replies. receiverData is the entry point. A non-empty action payload is a broadcast sequence
 * number, which is compared against mSeqNumMap. Otherwise the content payload is decoded as a
 * packet and dispatched by action type to the pull, push and pull-by-keys handlers. send registers
 * a CompletableFuture under the entity's session id in mSessionFutureMap and blocks on it until
 * handlePullResponse or handlePushResponse removes and completes that future. All handlers read
 * and write metadata and key-value rows through DBController, and updateSeqNum keeps the in-memory
 * sequence map and the database in step.
 */
package com.xiaomi.dist.data.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.DBController;
import com.xiaomi.dist.data.action.impl.SyncAction;
import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.bean.MetaData;
import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.bean.SyncResult;
import com.xiaomi.dist.data.bean.entity.Entity;
import com.xiaomi.dist.data.bean.entity.KvEntity;
import com.xiaomi.dist.data.bean.entity.PullByKeysEntity;
import com.xiaomi.dist.data.bean.entity.PullEntity;
import com.xiaomi.dist.data.communicate.ChannelAdapter;
import com.xiaomi.dist.data.communicate.DistServiceMetaDataProto;
import com.xiaomi.dist.data.communicate.ISync;
import com.xiaomi.dist.data.communicate.SyncTaskManager;
import com.xiaomi.dist.data.communicate.lyrasdk.LyraUtils;
import com.xiaomi.dist.data.notify.DataNotifyManager;
import com.xiaomi.dist.data.proto.DistServiceMetaData;
import com.xiaomi.dist.data.subscribe.SubscribeManager;
import com.xiaomi.dist.data.util.DistDataUtils;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Process-wide singleton. The Context passed on the first getInstance call is kept for the
 * instance's lifetime, and contexts passed on later calls are ignored.
 */
public class SyncDataController {
    private static final String TAG = "SyncDataController";
    /**
     * Bundle key under which handlePullByKeysRequest hands the changed key list to
     * DataNotifyManager.
     */
    private static final String PULL_KEY_LIST = "pull_key_list";
    @SuppressLint("StaticFieldLeak")
    private static volatile SyncDataController sInstance;
    /**
     * Outstanding outbound requests by session id. send fills it; the response handlers drain it,
     * or send itself does on failure or timeout. It is a concurrent map because handlePushResponse
     * removes entries from an executor task while send may be adding others.
     */
    private final Map<Long, CompletableFuture<SyncResult>> mSessionFutureMap;
    private final Context mContext;

    /** k:deviceId、v:seqNum */
    private final Map<String, Integer> mSeqNumMap = new ConcurrentHashMap<>();

    /**
     * Persisted per-device sequence numbers are loaded before the constructor returns, and so
     * before the instance is assigned to sInstance. This lets the first broadcast be compared
     * against stored values.
     */
    private SyncDataController(Context context) {
        mContext = context;
        mSessionFutureMap = new ConcurrentHashMap<>();
        initSeqNumMap(context);
    }

    /**
     * 获取SyncDataController实例对象
     *
     * @param context Context上下文
     * @return SyncDataController
     */
    public static SyncDataController getInstance(Context context) {
        // The outer unsynchronized check skips the lock once the instance exists. The inner check
        // stops two racing first callers from both constructing an instance.
        if (sInstance == null) {
            synchronized (SyncDataController.class) {
                if (sInstance == null) {
                    sInstance = new SyncDataController(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Seeds mSeqNumMap from the stored metadata rows; if two rows share a device id, the later one
     * in the list wins. A null or empty result leaves the map empty, so each device's first
     * broadcast is then treated as a change.
     */
    private void initSeqNumMap(Context context) {
        DBController dbController = DBController.getInstance(context);
        List<MetaData> metaDataList = dbController.getAllSeqNumMetaData();
        if (metaDataList == null || metaDataList.isEmpty()) {
            Log.w(TAG, "initSeqNumMap: metaDataList is null or empty!");
            return;
        }
        for (MetaData metaData : metaDataList) {
            mSeqNumMap.put(metaData.getDeviceId(), metaData.getSeqNum());
        }
        Log.i(TAG, "initSeqNumMap: metaDataList=" + metaDataList);
    }

    /**
     * 处理广播数据
     *
     * @param remoteSeqNum 远端数据序号
     * @param deviceId     设备id
     * @param mediumType   介质类型
     */
    private void handleChangeAction(int remoteSeqNum, String deviceId, int mediumType) {
        Log.i(TAG, "handleChangeAction: broadcast data, seqNum=" + remoteSeqNum);
        Integer localSeqNum = mSeqNumMap.get(deviceId);
        Log.i(TAG, "handleChangeAction: localSeqNum-1=" + localSeqNum);
        // Any difference counts as a change, not only a larger number: local 5 and remote 3 still
        // notifies. A device with no entry (null) also notifies. The map is not updated here; only
        // updateSeqNum moves it, when push or pull data is applied.
        if (localSeqNum == null || localSeqNum != remoteSeqNum) {
            notifyBiz(deviceId, mediumType);
        }
    }

    /**
     * 处理心跳数据 同步
     *
     * @param deviceId   设备id
     * @param mediumType 介质类型
     * @param versionSum 版本和
     */
    private void handleOnlineSync(String deviceId, int mediumType, long versionSum) {
        Log.i(TAG, "handleOnlineSync: deviceId=" + deviceId + ", mediumTypes=" + mediumType + ", versionSum=" + versionSum);
        DBController dbController = DBController.getInstance(mContext);
        // Compares the heartbeat version sum with the largest locally stored sum for that device.
        // Any inequality, higher or lower, submits an online sync to an executor, so the receive
        // path does not wait for it.
        long versionSumMax = dbController.getAllMetaMaxVersionSum(deviceId);
        if (versionSum != versionSumMax) {
            SyncTaskManager.createTaskExecutorFactory(2).submit(
                    () -> NetworkSyncController.getInstance().onlineSync(mContext, deviceId, mediumType, false));
        }
    }

    /**
     * 处理根据key索引同步请求
     *
     * @param sessionId      session id
     * @param remoteDeviceId 对端设备id
     * @param responseList   数据列表
     */
    private void handlePullByKeysRequest(long sessionId, String remoteDeviceId, List<SyncData> responseList) {
        Log.i(TAG, "handlePushByKeysRequest: sessionId=" + sessionId + ", remoteDeviceId=" + remoteDeviceId);
        // A null or empty list returns without sending any acknowledgement.
        if (responseList == null || responseList.isEmpty()) {
            Log.i(TAG, "handlePushByKeysRequest: syncDataList is empty");
            return;
        }
        String localDeviceId = LyraUtils.getLocalDeviceId(mContext);
        DBController dbController = DBController.getInstance(mContext);
        //遍历通知业务数据变更
        for (SyncData remoteSyncData : responseList) {
            // Items without key-value entries are skipped entirely, so no notification goes out
            // for their service.
            if (remoteSyncData == null || remoteSyncData.getKvDataList() == null || remoteSyncData.getKvDataList().isEmpty()) {
                continue;
            }
            String serviceId = remoteSyncData.getServiceId();
            List<String> updateKeyList = new ArrayList<>();
            // Metadata and rows here are the ones stored under this device's own id. When both
            // exist, the item is also passed to handlePullRequest, which sends its own pull
            // response carrying the local rows above the item's max version.
            MetaData localMetaData = dbController.getMetaData(serviceId, localDeviceId);
            List<KvData> localKvDataList = dbController.getAllKvData(serviceId, localDeviceId);
            if (localMetaData != null && localKvDataList != null && !localKvDataList.isEmpty()) {
                handlePullRequest(sessionId, remoteDeviceId, Collections.singletonList(remoteSyncData));
            }
            // Collects the keys of the remote entries. Null entries are skipped and duplicate keys
            // are kept.
            for (KvData remoteKvData : remoteSyncData.getKvDataList()) {
                if (remoteKvData == null) {
                    continue;
                }
                updateKeyList.add(remoteKvData.getKey());
            }
            Bundle data = new Bundle();
            // The cast holds because updateKeyList was created as an ArrayList just above.
            data.putStringArrayList(PULL_KEY_LIST, (ArrayList<String>) updateKeyList);
            Log.i(TAG, "handlePushByKeysRequest: notifyDataKeyList=" + updateKeyList.size());
            // The notification is per service and carries only the keys, not the values.
            DataNotifyManager.getInstance().notify(mContext, serviceId, data);
        }
        // After all items, one acknowledgement with the session id and remote device but no data
        // list is sent back.
        PullByKeysEntity entity = new PullByKeysEntity();
        entity.setSessionId(sessionId);
        entity.setRemoteDeviceId(remoteDeviceId);
        response(entity);
    }

    /**
     * 处理同步请求
     *
     * @param sessionId      session id
     * @param deviceId       对端设备id
     * @param syncDataList 数据列表
     */
    private void handlePullRequest(long sessionId, String deviceId, List<SyncData> syncDataList) {
        Log.i(TAG, "handlePullRequest: sessionId=" + sessionId + ", remoteDeviceId=" + deviceId);

        // A response is sent even for a null or empty request list; in that case it carries no
        // data list.
        Entity entity = new PullEntity();
        entity.setSessionId(sessionId);
        entity.setRemoteDeviceId(deviceId);
        String localDeviceId = LyraUtils.getLocalDeviceId(mContext);
        DBController dbController = DBController.getInstance(mContext);
        if (syncDataList != null && !syncDataList.isEmpty()) {
            Log.i(TAG, "handlePullRequest: requestSyncDataList is not empty");
            List<SyncData> responseList = new ArrayList<>(syncDataList.size());
            for (SyncData syncData : syncDataList) {
                String serviceId = syncData.getServiceId();
                long requestMaxVersion = syncData.getMaxVersion();
                // Only services that have local metadata for this device are answered. Others are
                // left out of the response without any error.
                MetaData localMetaData = dbController.getMetaData(serviceId, localDeviceId);
                if (localMetaData == null) {
                    continue;
                }
                long localMaxVersion = localMetaData.getMaxVersion();
                List<KvData> localKvDataList;
                // A requester claiming a higher version than the local max cannot be served
                // incrementally. Example: request 12, local 10 → a new random resetCount is stored
                // and every local row is sent, and the receiver's handlePullResponse sees a
                // different resetCount and does a full replace. Request 8, local 10 → only the
                // rows the DB returns as over version 8 are sent.
                if (requestMaxVersion > localMaxVersion) {
                    // 远端版本号比本地版本号大，出现错误，需要全量更新
                    localMetaData.setResetCount(new Random().nextInt());
                    dbController.putMetaData(localMetaData);
                    localKvDataList = dbController.getAllKvData(serviceId, localDeviceId);
                } else {
                    localKvDataList = dbController.getAllKvDataOverVersion(serviceId, localDeviceId, requestMaxVersion);
                }
                // The reply carries this device's current sequence number, which the receiver
                // stores through updateSeqNum.
                localMetaData.setSeqNum(dbController.getDeviceSeqNum(localDeviceId));
                SyncData sendData = SyncData.create(localMetaData);
                sendData.setKvDataList(localKvDataList);
                responseList.add(sendData);
                // After the reply item is built, the local metadata is saved again with the
                // requester as remote device, max version 0, and the local max version recorded as
                // remote max version.
                localMetaData.setRemoteDeviceId(deviceId);
                localMetaData.setMaxVersion(0);
                localMetaData.setRemoteMaxVersion(localMaxVersion);
                dbController.putMetaData(localMetaData);
            }
            // 发送本地需要的同步数据
            entity.setSyncDataList(responseList);
        }
        response(entity);
    }

    /**
     * 处理同步回包
     *
     * @param sessionId      session id
     * @param deviceId       对端设备id
     * @param syncDataList 数据列表
     */
    private void handlePullResponse(long sessionId, String deviceId, List<SyncData> syncDataList) {
        Log.i(TAG, "handlePullResponse: sessionId=" + sessionId + ", remoteDeviceId=" + deviceId);
        // A null or empty list skips all DB work but still completes any waiting future with code
        // 0.
        if (syncDataList != null && !syncDataList.isEmpty()) {
            Log.i(TAG, "handlePullResponse: syncDataList is not empty");
            DBController dbController = DBController.getInstance(mContext);
            int dataSize = syncDataList.size();
            List<MetaData> updateMetaDataList = new ArrayList<>(dataSize);
            for (SyncData syncData : syncDataList) {
                String serviceId = syncData.getServiceId();
                List<KvData> remoteKvDataList = syncData.getKvDataList();
                int remoteResetCount = syncData.getResetCount();
                List<KvData> updateKvDataList;
                List<String> deleteKvKeyList;
                /*
                 * 本地metaData存在且resetCount与远端不一致时全量更新：先将本地所有该业务数据字段flag设置为1，
                 * 然后遍历远端数据字段：
                 *      if 远端数据字段flag为1
                 *          if 本地存在该字段，删除该字段
                 *      else 更新远端数据内容到本地db表中
                 * 全量更新时最后遍历本地数据字段，不在更新列表中的字段会被删除。
                 * 非全量更新时只遍历远端数据字段。
                 */
                MetaData localMetaData = dbController.getMetaData(serviceId, deviceId);
                // These are the rows stored under the sending device's id, i.e. the local copy of
                // that device's data for this service.
                List<KvData> allLocalKvData = dbController.getAllKvData(serviceId, deviceId);
                // A full update needs an existing local metadata row with a different resetCount.
                // With no local row, the remote entries are applied and no unlisted local rows are
                // deleted.
                boolean isFullUpdate = localMetaData != null && remoteResetCount != localMetaData.getResetCount(); // 本地与远端的resetCount不相等时
                if (isFullUpdate) {
                    if (allLocalKvData != null && !allLocalKvData.isEmpty()) {
                        // The flag is set only on these in-memory objects. Unlisted keys among
                        // them later end up in deleteKvDataList.
                        allLocalKvData.forEach(kvData -> kvData.setFlag(1));
                    }
                }
                updateKvDataList = new ArrayList<>();
                List<KvData> deleteKvDataList = new ArrayList<>();
                deleteKvKeyList = new ArrayList<>();
                if (remoteKvDataList != null && !remoteKvDataList.isEmpty()) {
                    remoteKvDataList.forEach(remoteKvData -> {
                        // Flag 1 marks a remote deletion. It is applied only when a local row with
                        // that key exists, so deletions of unknown keys are dropped.
                        if (remoteKvData.getFlag() == 1) {
                            if (allLocalKvData != null && !allLocalKvData.isEmpty()
                                    && allLocalKvData.stream().anyMatch(localKvData -> TextUtils.equals(localKvData.getKey(), remoteKvData.getKey()))) {
                                deleteKvKeyList.add(remoteKvData.getKey());
                                deleteKvDataList.add(remoteKvData);
                            }
                        } else { // 更新本地数据
                            // Both updated and deleted entries go into deleteKvDataList, which
                            // replaces syncData's entry list before the metadata is stored.
                            updateKvDataList.add(remoteKvData);
                            deleteKvDataList.add(remoteKvData);
                        }
                    });
                }
                // In a full update, every local key missing from updateKvDataList is deleted and
                // given an empty value. Example: local keys a, b and c; remote sends a (flag 0)
                // and b (flag 1) → a is updated; b is deleted in the remote loop and its key is
                // added again here because it is not in updateKvDataList; c is deleted here.
                if (isFullUpdate && allLocalKvData != null && !allLocalKvData.isEmpty()) {
                    allLocalKvData.forEach(localKvData -> {
                        if (updateKvDataList.stream().anyMatch(kvData -> TextUtils.equals(localKvData.getKey(), kvData.getKey()))) {
                            return;
                        }
                        deleteKvKeyList.add(localKvData.getKey());
                        localKvData.setValue(new byte[0]);
                        deleteKvDataList.add(localKvData);
                    });
                }
                Log.i(TAG, "handlePullResponse: delete " + deleteKvKeyList.size() + " kvData, and update " + updateKvDataList.size() + " kvData.");
                // Deletes for this service and device are issued before the puts.
                dbController.deleteKvData(serviceId, deviceId, deleteKvKeyList);
                dbController.putKvData(updateKvDataList);
                syncData.setKvDataList(deleteKvDataList);
                // SyncData is added to a List<MetaData>, so it is a MetaData. All services'
                // metadata is written in one batch after the loop.
                updateMetaDataList.add(syncData);
                // The sequence number is stored per item, so the last item's number is the one
                // kept for this device.
                updateSeqNum(syncData.getSeqNum(), deviceId);
            }
            dbController.putMetaData(updateMetaDataList);
        }
        // The future is removed rather than read, so a later response with the same session id
        // finds nothing and completes nothing.
        CompletableFuture<SyncResult> completableFuture = mSessionFutureMap.remove(sessionId);
        Log.i(TAG, "handlePullResponse: completableFuture=" + completableFuture);
        if (completableFuture != null) {
            SyncResult result = new SyncResult();
            result.setCode(0);
            result.setDeviceId(deviceId);
            // The future receives the items as modified above, each with its entry list replaced
            // by the changed entries.
            result.setSyncDataList(syncDataList);
            completableFuture.complete(result);
        }
    }

    /**
     * 处理发布请求
     *
     * @param sessionId      session id
     * @param deviceId       对端设备id
     * @param syncDataList 数据列表
     */
    private void handlePushRequest(long sessionId, String deviceId, List<SyncData> syncDataList) {
        Log.d(TAG, "handlePublishRequest: sessionId=" + sessionId + ", deviceId=" + deviceId);
        if (syncDataList == null || syncDataList.isEmpty()) {
            return;
        }
        DBController dbController = DBController.getInstance(mContext);
        // Only the first item is processed; any further items are ignored.
        SyncData syncData = syncDataList.get(0);
        String serviceId = syncData.getServiceId();
        List<KvData> requestKvDataList = syncData.getKvDataList();
        MetaData localMetaData = dbController.getMetaData(serviceId, deviceId);
        // Watermark check below: with no local metadata, the push is accepted only if it claims
        // remote max version 0; with local metadata, the stored max version must equal the claimed
        // remote max version. Example: stored 7 and claimed 7 → applied; claimed 5 → falls through
        // to a background pull.
        List<KvData> allLocalKvData = dbController.getAllKvData(serviceId, deviceId);
        //如果是第一次Push，local metadata 为空，remote max version应为0
        //如果不是第一次Push 需要校验本地保存的remote max version是否等于metadata的数据版本号max version
        if ((localMetaData != null || syncData.getRemoteMaxVersion() == 0)
                && (localMetaData == null || localMetaData.getMaxVersion() == syncData.getRemoteMaxVersion())) {
            // 操作Kv数据，将其写入数据库
            List<KvData> notifyDataList = new ArrayList<>();
            List<KvData> updateKvDataList = new ArrayList<>();
            List<String> deleteKvKeyList = new ArrayList<>();
            if (requestKvDataList != null && !requestKvDataList.isEmpty()) {
                // With no local rows, deletions have nothing to remove and are dropped; only
                // non-deleted entries are stored and notified.
                if (allLocalKvData == null || allLocalKvData.isEmpty()) {
                    requestKvDataList.forEach(kvData -> {
                        if (kvData.getFlag() != 1) {
                            updateKvDataList.add(kvData);
                            notifyDataList.add(kvData);
                        }
                    });
                } else {
                    requestKvDataList.forEach(kvData -> {
                        boolean hasKvData = allLocalKvData.stream().anyMatch(localKvData -> TextUtils.equals(localKvData.getKey(), kvData.getKey()));
                        // A deletion of an existing key is notified with an empty value, while a
                        // deletion of an unknown key is dropped.
                        if (kvData.getFlag() == 1 && hasKvData) {
                            kvData.setValue(new byte[0]);
                            deleteKvKeyList.add(kvData.getKey());
                            notifyDataList.add(kvData);
                        } else if (kvData.getFlag() != 1) {
                            updateKvDataList.add(kvData);
                            notifyDataList.add(kvData);
                        }
                    });
                }
            }
            // The sequence number is stored only when the watermark check passes, and before the
            // DB writes.
            updateSeqNum(syncData.getSeqNum(), deviceId);
            Log.i(TAG, "handlePublishRequest: delete " + deleteKvKeyList.size() + " kvData, and update " + updateKvDataList.size() + " kvData.");
            dbController.deleteKvData(serviceId, deviceId, deleteKvKeyList);
            dbController.putKvData(updateKvDataList);
            syncData.setKvDataList(notifyDataList);
            // Before being saved as metadata, the item's remote max version is set to 0, its
            // remote device id is cleared, and its entry list is replaced by the notified entries.
            syncData.setRemoteMaxVersion(0);
            syncData.setRemoteDeviceId("");
            dbController.putMetaData(syncData);
            Log.i(TAG, "handlePublishRequest: mergeDataList size = " + notifyDataList.size());
            // Subscribers are told only when at least one entry changed.
            if (!notifyDataList.isEmpty()) {
                Log.i(TAG, "handlePublishRequest: notify change.");
                List<SyncData> notifySyncList = new ArrayList<>(1);
                notifySyncList.add(syncData);
                SubscribeManager.getInstance().notifyChange(mContext, deviceId, notifySyncList);
            }
        } else {
            Log.d(TAG, "handlePublishRequest : 水位校验失败，批量拉取数据");
            //水位校验失败，传递业务ID以及远端和本端的deviceId拉取全量数据。
            SyncTaskManager.createTaskExecutorFactory(2).submit(() -> {
                // On the executor task, a request entity is built naming this device, the sender
                // and the service, with sync mode 1 and auto sync off. It is passed to a
                // SyncAction constructed with 3, and the ResultReceiver is given no handler.
                String localDeviceId = LyraUtils.getLocalDeviceId(mContext);
                KvEntity entity = new KvEntity();
                entity.setRemoteDeviceId(deviceId);
                entity.setLocalDeviceId(localDeviceId);
                entity.setServiceId(serviceId);
                entity.setSyncMode(1);
                entity.setAutoSync(false);
                Log.d(TAG, "entity:" + entity.toString());
                //创建同步任务
                new SyncAction(mContext, 3).execute(entity, new ResultReceiver(null));
            });
        }
    }

    /**
     * 处理发布回包
     *
     * @param sessionId      session id
     * @param deviceId       对端设备id
     * @param syncDataList 数据列表
     */
    private void handlePushResponse(long sessionId, String deviceId, List<SyncData> syncDataList) {
        Log.i(TAG, "handlePushResponse: sessionId = " + sessionId + ", remoteDeviceId = " + deviceId);
        // Everything, including completing the future, happens on an executor task, so send can
        // still be blocked after this method returns.
        SyncTaskManager.createTaskExecutorFactory(2).submit(() -> {
            // If no future is found, for example after send timed out, nothing is stored and no
            // follow-up sync starts.
            CompletableFuture<SyncResult> completableFuture = mSessionFutureMap.remove(sessionId);
            if (completableFuture != null) {
                SyncResult result = new SyncResult();
                if (syncDataList != null) {
                    Log.i(TAG, "handlePushResponse: syncDataList is not null!");
                    // For each item, the peer's reported max version is saved as remote max
                    // version for this peer, and max version is set to 0.
                    for (SyncData syncData : syncDataList) {
                        long syncVersion = syncData.getMaxVersion();
                        syncData.setRemoteDeviceId(deviceId);
                        syncData.setMaxVersion(0);
                        syncData.setRemoteMaxVersion(syncVersion);
                        DBController dbController = DBController.getInstance(mContext);
                        dbController.putMetaData(syncData);
                    }

                    //响应成功，发送本地最新数据至对端
                    KvEntity entity = new KvEntity();
                    String localDeviceId = LyraUtils.getLocalDeviceId(mContext);
                    String serviceId = syncDataList.get(0).getServiceId();
                    entity.setRemoteDeviceId(deviceId);
                    entity.setLocalDeviceId(localDeviceId);
                    entity.setServiceId(serviceId);
                    entity.setSyncMode(2);
                    entity.setAutoSync(false);
                    new SyncAction(mContext, 3).execute(entity, new ResultReceiver(null));
                    result.setCode(0);
                } else {
                    Log.e(TAG, "handlePushResponse: syncDataList is null, sync failed!");
                    // A null list is the only case reported as code -1.
                    result.setCode(-1);
                }
                result.setDeviceId(deviceId);
                completableFuture.complete(result);
            }
        });
    }

    /**
     * 回调业务层
     *
     * @param deviceId   设备id
     * @param mediumType 介质类型
     */
    private void notifyBiz(String deviceId, int mediumType) {
        Log.d(TAG, "NotifyBiz: deviceId = " + deviceId + ", mediumType = " + mediumType);
        // Only medium types 2 and 4 act. Type 2 notifies subscribers of the device, and type 4
        // runs onlineSync with 128 on the caller's thread. Any other value is only logged.
        if (mediumType == 2) {
            SubscribeManager.getInstance().notifyChange(mContext, deviceId);
        } else if (mediumType == 4) {
            NetworkSyncController.getInstance().onlineSync(mContext, deviceId, 128, false);
        }
    }

    /**
     * 更新远端设备数据序号
     *
     * @param seqNum     数据序号
     * @param deviceId   设备id
     */
    private void updateSeqNum(int seqNum, String deviceId) {
        // Both memory and the database are updated, so initSeqNumMap restores the value on the
        // next construction.
        Log.i(TAG, "updateSeqNum: newSeqNum = " + seqNum + ", remoteDeviceId = " + deviceId);
        //保存发送方数据序号
        mSeqNumMap.put(deviceId, seqNum);
        DBController dbController = DBController.getInstance(mContext);
        dbController.updateDeviceSeqNum(deviceId, seqNum);
    }

    /**
     * 广播接收数据
     *
     * @param syncData   对接协议层数据
     * @param mediumType 介质类型
     */
    public void receiverData(ISync syncData, int mediumType) {
        Log.i(TAG, "receiverData: syncData=" + syncData);
        String deviceId = syncData.getDeviceId();
        byte[] contentData = syncData.getContentData();
        byte[] actionData = syncData.getActionData();
        //如果有广播数据，按数据序号处理变更
        if (actionData != null && actionData.length > 0) {
            int seqNum = DistDataUtils.parseToSeqNum(actionData);
            handleChangeAction(seqNum, deviceId, mediumType);
        } else if (contentData != null && contentData.length > 0) {
            Log.i(TAG, "receiverData: channel data");
            DistServiceMetaData.Packet data = DistServiceMetaDataProto.convertToMetaData(contentData);
            // Content that cannot be decoded is dropped without any response.
            if (data == null) {
                return;
            }
            long sessionId = data.getSessionId();
            DistServiceMetaData.ActionType actionType = data.getActionType();
            Log.i(TAG, "receiverData: actionType=" + actionType);
            List<SyncData> syncDataList = DistServiceMetaDataProto.getSyncDataList(data);
            switch (actionType) {
                case PULL_REQUEST:
                    // A pull request is always answered first. The heartbeat version sum is
                    // checked afterwards, and only when the medium types value is positive.
                    handlePullRequest(sessionId, deviceId, syncDataList);
                    //收到pull请求，判断是否有本地没有的，请求sync
                    int mediumTypes = data.getMediumTypes();
                    long versionSum = data.getVersionSum();
                    Log.i(TAG, "receiverData: mediumTypes=" + mediumTypes + ", versionSum=" + versionSum);
                    if (mediumTypes > 0) {
                        handleOnlineSync(deviceId, mediumTypes, versionSum);
                    }
                    break;
                case PULL_RESPONSE:
                    handlePullResponse(sessionId, deviceId, syncDataList);
                    break;
                case PUSH_REQUEST:
                    handlePushRequest(sessionId, deviceId, syncDataList);
                    break;
                case PUSH_RESPONSE:
                    handlePushResponse(sessionId, deviceId, syncDataList);
                    break;
                case PULL_BY_KEYS_REQUEST:
                    handlePullByKeysRequest(sessionId, deviceId, syncDataList);
                    break;
                // Action types with no handler are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * 同步数据回包
     *
     * @param entity 同步信息
     */
    public void response(Entity entity) {
        Log.i(TAG, "response: entity=" + entity);
        // The entity is marked as a reply, then sent through a new ChannelAdapter.
        entity.setRequest(false);
        ChannelAdapter adapter = new ChannelAdapter(mContext);
        adapter.response(entity);
    }


    /**
     * 同步数据
     *
     * @param entity 同步信息
     * @return SyncResult
     */
    @NonNull
    public SyncResult send(@NonNull Entity entity) {
        Log.i(TAG, "send: entity=" + entity.toString());
        entity.setRequest(true);
        long sessionId = entity.getSessionId();
        CompletableFuture<SyncResult> completableFuture = new CompletableFuture<>();
        // A non-positive session id is never registered, so no response can complete the future. A
        // successful non-publish send with such an id waits the full 26 seconds and returns code
        // 31.
        if (sessionId > 0) {
            mSessionFutureMap.put(sessionId, completableFuture);
        }
        ChannelAdapter adapter = new ChannelAdapter(mContext);
        SyncResult result = adapter.send(entity);
        Log.i(TAG, "send: result=" + result);
        // On a channel failure the channel's result is returned directly, and for non-publish
        // sends the channel to that device is torn down.
        if (result.getCode() != 0) {
            mSessionFutureMap.remove(sessionId);
            completableFuture.complete(result);
            if (!entity.isPublish()) {
                adapter.destroyChannel(entity.getDeviceId());
            }
            return result;
        }
        try {
            // Publish sends complete the future with the channel result at once, so get below
            // returns immediately.
            if (entity.isPublish()) {
                // publish 立刻响应，由接收方处理结果通知
                mSessionFutureMap.remove(sessionId);
                completableFuture.complete(result);
            }
            // Blocks the calling thread for up to 26 seconds until a response handler completes
            // the future for this session id.
            result = completableFuture.get(26L, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // Timeout, interruption and exceptional completion all yield code 31. The session
            // entry is removed so that a late response finds no future.
            Log.e(TAG, "receiverData: timeout, sessionId=" + sessionId, e);
            mSessionFutureMap.remove(sessionId);
            result = new SyncResult();
            result.setCode(31);
        }
        // On every path that reaches this point, whether success or code 31, non-publish channels
        // are destroyed before returning.
        if (!entity.isPublish()) {
            adapter.destroyChannel(entity.getDeviceId());
        }
        return result;
    }
}
