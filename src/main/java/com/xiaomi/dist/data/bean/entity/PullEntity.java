/*
 * Pull sync action whose packet carries a medium-types integer and a version sum in addition to
 * the session id and SyncData list. The request switch picks PULL_REQUEST or PULL_RESPONSE. It can
 * be built empty or from a KvEntity.
 */
package com.xiaomi.dist.data.bean.entity;

import com.xiaomi.dist.data.communicate.DistServiceMetaDataProto;
import com.xiaomi.dist.data.proto.DistServiceMetaData;

public class PullEntity extends Entity {

    private int mediumTypes;

    private long versionSum;

    public PullEntity() {
    }

    public PullEntity(KvEntity kvEntity) {
        super(kvEntity);
    }

    @Override
    public byte[] getActionData() {
        // Returns an empty array for both requests and responses.
        return new byte[]{};
    }

    @Override
    public byte[] getContentData() {
        DistServiceMetaData.ActionType actionType = isRequest() ?
                DistServiceMetaData.ActionType.PULL_REQUEST : DistServiceMetaData.ActionType.PULL_RESPONSE;
        // This is the one action here that uses the five-argument convertToPacketByte; mediumTypes
        // and versionSum are 0 unless set beforehand.
        return DistServiceMetaDataProto.convertToPacketByte(actionType, getSessionId(), getMediumTypes(), getVersionSum(),
                getSyncDataList());
    }

    @Override
    public String getDeviceId() {
        return getRemoteDeviceId();
    }

    public int getMediumTypes() {
        return mediumTypes;
    }

    public long getVersionSum() {
        return versionSum;
    }

    @Override
    public boolean isPublish() {
        return false;
    }

    public void setMediumTypes(int mediumTypes) {
        this.mediumTypes = mediumTypes;
    }

    public void setVersionSum(long versionSum) {
        this.versionSum = versionSum;
    }
}
