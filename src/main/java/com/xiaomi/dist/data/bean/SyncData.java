/*
 * Extends MetaData with a list of KvData records, so one object carries both the sync state and
 * the records it covers. create copies the metadata fields of an existing MetaData into a new
 * instance.
 */
package com.xiaomi.dist.data.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class SyncData extends MetaData {

    private List<KvData> kvDataList;

    @NonNull
    public static SyncData create(MetaData metaData) {
        SyncData syncData = new SyncData();
        // A null argument gives an empty SyncData with null ids and zero counters rather than an
        // error. The record list is not copied by create and stays null until setKvDataList is
        // called.
        if (metaData != null) {
            syncData.setServiceId(metaData.getServiceId());
            syncData.setDeviceId(metaData.getDeviceId());
            syncData.setRemoteDeviceId(metaData.getRemoteDeviceId());
            syncData.setMaxVersion(metaData.getMaxVersion());
            syncData.setRemoteMaxVersion(metaData.getRemoteMaxVersion());
            syncData.setSeqNum(metaData.getSeqNum());
            syncData.setFlag(metaData.getFlag());
            syncData.setResetCount(metaData.getResetCount());
        }
        return syncData;
    }

    public List<KvData> getKvDataList() {
        return kvDataList;
    }

    public void setKvDataList(List<KvData> kvDataList) {
        this.kvDataList = kvDataList;
    }
}
