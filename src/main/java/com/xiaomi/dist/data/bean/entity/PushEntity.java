/*
 * Push sync action. Its action data is the first SyncData's sequence number, and its content is
 * the whole SyncData list encoded as PUSH_REQUEST or PUSH_RESPONSE depending on the request
 * switch, addressed to the remote device id.
 */
package com.xiaomi.dist.data.bean.entity;

import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.communicate.DistServiceMetaDataProto;
import com.xiaomi.dist.data.proto.DistServiceMetaData;
import com.xiaomi.dist.data.util.DistDataUtils;

import java.util.List;

public class PushEntity extends Entity {

    public PushEntity(KvEntity kvEntity) {
        super(kvEntity);
    }

    @Override
    public byte[] getActionData() {
        List<SyncData> syncDataList = getSyncDataList();
        // Example: a list whose first entry has seqNum 5 encodes 5; an empty list encodes 0, and a
        // null list throws NullPointerException.
        int seqNum = syncDataList.isEmpty() ? 0 : syncDataList.get(0).getSeqNum();
        return DistDataUtils.generateSeqNumData(seqNum);
    }

    @Override
    public byte[] getContentData() {
        DistServiceMetaData.ActionType actionType = isRequest() ?
                DistServiceMetaData.ActionType.PUSH_REQUEST : DistServiceMetaData.ActionType.PUSH_RESPONSE;
        return DistServiceMetaDataProto.convertToPacketByte(actionType, getSessionId(), getSyncDataList());
    }

    @Override
    public String getDeviceId() {
        return getRemoteDeviceId();
    }

    @Override
    public boolean isPublish() {
        return false;
    }
}
