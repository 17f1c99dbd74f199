/*
 * Pull-by-keys sync action. It has no action data, encodes its SyncData list as
 * PULL_BY_KEYS_REQUEST or PULL_BY_KEYS_RESPONSE depending on the request switch, and is addressed
 * to the remote device id.
 */
package com.xiaomi.dist.data.bean.entity;

import com.xiaomi.dist.data.communicate.DistServiceMetaDataProto;
import com.xiaomi.dist.data.proto.DistServiceMetaData;

public class PullByKeysEntity extends Entity {

    @Override
    public byte[] getActionData() {
        // Returns an empty array rather than null.
        return new byte[]{};
    }

    @Override
    public byte[] getContentData() {
        DistServiceMetaData.ActionType actionType = isRequest() ?
                DistServiceMetaData.ActionType.PULL_BY_KEYS_REQUEST : DistServiceMetaData.ActionType.PULL_BY_KEYS_RESPONSE;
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
