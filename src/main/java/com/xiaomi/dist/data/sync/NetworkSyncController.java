/*
 * Runs a pull sync of auto-sync metadata when a remote device comes online, allowing one run per
 * device at a time. onlineSync picks local metadata filtered by the remote and own device ids. It
 * keeps entries whose service config enables auto-sync, provided the medium mask has any of three
 * bits, and sends them through SyncDataController as SyncData inside a PullEntity. It then reports
 * the outcome with the network type, clears the per-device running flag, and hands only results
 * carrying key-value data to SubscribeManager.
 */
package com.xiaomi.dist.data.sync;

import android.content.Context;

import com.xiaomi.dist.data.DBController;
import com.xiaomi.dist.data.DataServiceManager;
import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.bean.MetaData;
import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.bean.SyncResult;
import com.xiaomi.dist.data.bean.config.ConfigData;
import com.xiaomi.dist.data.bean.entity.PullEntity;
import com.xiaomi.dist.data.communicate.OnLineDeviceManager;
import com.xiaomi.dist.data.communicate.lyrasdk.LyraUtils;
import com.xiaomi.dist.data.report.ReportHelper;
import com.xiaomi.dist.data.subscribe.SubscribeManager;
import com.xiaomi.dist.data.util.DistDataUtils;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

public class NetworkSyncController {

    private static final String TAG = "NetworkSyncController";

    /**
     * Per-device guard: a present key means an onlineSync for that device is in progress; entries
     * are removed rather than set to false, so putIfAbsent returns null once a run has ended.
     */
    private final Map<String, Boolean> mOnlineSyncRunningMap = new ConcurrentHashMap<>();

    private NetworkSyncController() {
    }

    public static NetworkSyncController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that construction happen once even under concurrent callers.
     */
    private static final class Holder {

        private static final NetworkSyncController INSTANCE = new NetworkSyncController();
    }

    private void resetOnlineSyncState(String remoteDeviceId) {
        Log.i(TAG, "resetOnlineSyncState: deviceId=" + remoteDeviceId);
        mOnlineSyncRunningMap.remove(remoteDeviceId);
    }

    public void onlineSync(Context context, String remoteDeviceId, int mediumTypes,
        boolean needNotifyOnlineFirst) {
        Log.i(TAG, "onlineSync: deviceId=" + remoteDeviceId
            + ", mediumTypes=" + mediumTypes + ", needOnlineNotify=" + needNotifyOnlineFirst);

        // putIfAbsent is atomic, so of two concurrent calls for the same device only one gets null
        // and proceeds; the other returns without syncing.
        Boolean isRunning = mOnlineSyncRunningMap.putIfAbsent(remoteDeviceId, true);
        if (isRunning != null && isRunning) {
            Log.i(TAG, "onlineSync: sync is running, return!");
            return;
        }

        String ownDeviceId = LyraUtils.getLocalDeviceId(context);
        DBController dbController = DBController.getInstance(context);
        List<MetaData> dataList = dbController.getAllMetaDataByFilter(remoteDeviceId, ownDeviceId);
        List<MetaData> syncDataList = null;
        if (dataList != null && !dataList.isEmpty()) {
            syncDataList = new ArrayList<>(dataList.size());
            for (MetaData data : dataList) {
                String serviceId = data.getServiceId();
                ConfigData configData = null;
                Map<String, ConfigData> configMap = DataServiceManager.getInstance(
                    context).getConfigDataMap();
                if (configMap != null) {
                    configData = configMap.get(serviceId);
                }
                // The medium test does not depend on the entry, so with mediumTypes 0x40 no entry
                // qualifies and the run ends below, while with 0x20 every auto-sync entry
                // qualifies.
                if (configData != null && configData.isAutoSync() && (
                    (mediumTypes & 0x80) == 0x80
                        || (mediumTypes & 0x20) == 0x20
                        || (mediumTypes & 0x10000) == 0x10000)) {
                    syncDataList.add(data);
                }
            }
        }

        // The flag is cleared before this early return so a later online event for the device can
        // run again.
        if (syncDataList == null || syncDataList.isEmpty()) {
            Log.i(TAG, "onlineSync: sync meta data list is empty!");
            resetOnlineSyncState(remoteDeviceId);
            return;
        }

        List<SyncData> syncDataList2 = new ArrayList<>(syncDataList.size());
        for (MetaData metaData : syncDataList) {
            syncDataList2.add(SyncData.create(metaData));
        }

        PullEntity entity = new PullEntity();
        entity.setRemoteDeviceId(remoteDeviceId);
        entity.setSyncDataList(syncDataList2);
        entity.setSessionId(DistDataUtils.generateSessionId(""));
        // Only when the caller asks for online notification first does the entity carry the medium
        // mask and the own device's summed maximum metadata versions; otherwise this method leaves
        // them unset.
        if (needNotifyOnlineFirst) {
            entity.setMediumTypes(mediumTypes);
            entity.setVersionSum(dbController.getAllMetaMaxVersionSum(ownDeviceId));
        }
        SyncResult result = SyncDataController.getInstance(context).send(entity);

        // WLAN is checked first, so a device on both networks is tracked as wlan; a device on
        // neither is tracked as none.
        String networkType = OnLineDeviceManager.getInstance(context).isWlanNetwork(remoteDeviceId)
            ? "wlan"
            : OnLineDeviceManager.getInstance(context).isBleNetwork(remoteDeviceId)
                ? "ble" : "none";
        ReportHelper.trackDataSyncEvent(context, entity.getServiceId(), networkType,
            "pull", "network_online",
            result.getCode());

        // The flag is cleared before subscribers are notified, so a new online sync for this
        // device may start while notification is still running.
        resetOnlineSyncState(remoteDeviceId);

        List<SyncData> resultDataList = result.getSyncDataList();
        if (resultDataList == null || resultDataList.isEmpty()) {
            // no data to notify, just return
            return;
        }

        int len = resultDataList.size();
        List<SyncData> resultDataList2 = new ArrayList<>(len);
        for (SyncData data : resultDataList) {
            List<KvData> kvList = data.getKvDataList();
            if (kvList == null || kvList.isEmpty()) {
                // no valid data, just ignore it
                continue;
            }
            resultDataList2.add(data);
        }

        if (!resultDataList2.isEmpty()) {
            // Subscribers receive the device id reported in the result, not the remoteDeviceId
            // passed in.
            SubscribeManager.getInstance().notifyChange(context, result.getDeviceId(),
                resultDataList2);
        }
    }
}
