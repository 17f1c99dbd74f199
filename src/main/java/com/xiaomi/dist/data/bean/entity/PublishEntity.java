/*
 * Publish variant of a sync action. It sends the first SyncData of its list as a PUSH_REQUEST and
 * keeps per-remote metadata in DBController. getPublishContentData builds the packet for one
 * remote device from a copy of that entry with the remote id and stored remoteMaxVersion filled
 * in. updatePushMetaData records the pushed maxVersion for that remote.
 */
package com.xiaomi.dist.data.bean.entity;

import android.content.Context;

import com.xiaomi.dist.data.DBController;
import com.xiaomi.dist.data.bean.MetaData;
import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.communicate.DistServiceMetaDataProto;
import com.xiaomi.dist.data.proto.DistServiceMetaData;
import com.xiaomi.dist.data.util.DistDataUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishEntity extends Entity {

    private final Context mContext;

    public PublishEntity(KvEntity kvEntity, Context context) {
        super(kvEntity);
        mContext = context;
    }

    @Override
    public byte[] getActionData() {
        List<SyncData> syncDataList = getSyncDataList();
        // An empty list gives sequence number 0; a null list throws NullPointerException.
        int seqNum = syncDataList.isEmpty() ? 0 : syncDataList.get(0).getSeqNum();
        return DistDataUtils.generateSeqNumData(seqNum);

    }

    @Override
    public byte[] getContentData() {
        return DistServiceMetaDataProto.convertToPacketByte(DistServiceMetaData.ActionType.PUSH_REQUEST, getSessionId(),
                getSyncDataList());
    }

    @Override
    public String getDeviceId() {
        // Returns null instead of a device id; the publish methods take the remote device id as a
        // parameter.
        return null;
    }

    @Override
    public byte[] getPublishContentData(String remoteDeviceId) {
        DistServiceMetaData.ActionType actionType = DistServiceMetaData.ActionType.PUSH_REQUEST;
        String serviceId = getServiceId();
        // Works on a copy of the first entry, so setting the remote fields below does not change
        // the shared list, though the KvData list itself is shared. An empty list throws
        // IndexOutOfBoundsException.
        SyncData syncData = SyncData.create(getSyncDataList().get(0));
        syncData.setKvDataList(getSyncDataList().get(0).getKvDataList());
        MetaData metaData = DBController.getInstance(mContext)
                .getMetaData(serviceId, syncData.getDeviceId(), remoteDeviceId);
        syncData.setRemoteDeviceId(remoteDeviceId);
        // With no stored metadata for this remote, the remoteMaxVersion copied from the first
        // entry is sent unchanged.
        if (metaData != null) {
            syncData.setRemoteMaxVersion(metaData.getRemoteMaxVersion());
        }
        List<SyncData> syncDataList = new ArrayList<>();
        syncDataList.add(syncData);
        return DistServiceMetaDataProto.convertToPacketByte(actionType, getSessionId(), syncDataList);
    }

    @Override
    public boolean isPublish() {
        return true;
    }

    @Override
    public void updatePushMetaData(String remoteDeviceId) {
        DBController controller = DBController.getInstance(mContext);
        long maxVersion = getSyncDataList().get(0).getMaxVersion();
        MetaData metaData = controller
                .getMetaData(getServiceId(), getSyncDataList().get(0).getDeviceId(), remoteDeviceId);
        // No record yet for this remote: a new one is made from the first entry, with the remote
        // id set and maxVersion reset to 0.
        if (metaData == null) {
            metaData = SyncData.create(getSyncDataList().get(0));
            metaData.setRemoteDeviceId(remoteDeviceId);
            metaData.setMaxVersion(0);
        }
        // Example: publishing an entry with maxVersion 12 stores remoteMaxVersion 12 for this
        // service, device and remote, and the next getPublishContentData for that remote then
        // sends 12.
        metaData.setRemoteMaxVersion(maxVersion);
        controller.putMetaData(metaData);
    }
}
