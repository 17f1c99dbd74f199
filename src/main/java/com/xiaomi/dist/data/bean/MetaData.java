/*
 * Describes the sync state of one service between a local device and a remote device: two version
 * counters, a sequence number, a flag and a reset count. SyncData extends it to also carry
 * records. PublishEntity reads and writes it through DBController, looked up by service id, device
 * id and remote device id.
 */
package com.xiaomi.dist.data.bean;

import androidx.annotation.NonNull;

public class MetaData {

    private String serviceId;

    private String deviceId;

    /**
     * Together with serviceId and deviceId, this is the lookup key that PublishEntity passes to
     * DBController.getMetaData.
     */
    private String remoteDeviceId;

    /**
     * PublishEntity.updatePushMetaData starts this at 0 when it creates a record for a remote
     * device that has none stored.
     */
    private long maxVersion;

    /**
     * PublishEntity.updatePushMetaData sets this to the maxVersion of the data it published to the
     * remote device. PublishEntity.getPublishContentData copies the stored value into the outgoing
     * packet.
     */
    private long remoteMaxVersion;

    /**
     * PublishEntity and PushEntity encode the first SyncData's value of this as their action data.
     */
    private int seqNum;

    private int flag;

    private int resetCount;

    public String getDeviceId() {
        return deviceId;
    }

    public int getFlag() {
        return flag;
    }

    public long getMaxVersion() {
        return maxVersion;
    }

    public String getRemoteDeviceId() {
        return remoteDeviceId;
    }

    public long getRemoteMaxVersion() {
        return remoteMaxVersion;
    }

    public int getResetCount() {
        return resetCount;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMaxVersion(long maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setRemoteDeviceId(String remoteDeviceId) {
        this.remoteDeviceId = remoteDeviceId;
    }

    public void setRemoteMaxVersion(long remoteMaxVersion) {
        this.remoteMaxVersion = remoteMaxVersion;
    }

    public void setResetCount(int resetCount) {
        this.resetCount = resetCount;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @NonNull
    @Override
    public String toString() {
        return "MetaData{" +
                "serviceId='" + serviceId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", remoteDeviceId='" + remoteDeviceId + '\'' +
                ", maxVersion=" + maxVersion +
                ", remoteMaxVersion=" + remoteMaxVersion +
                ", seqNum=" + seqNum +
                ", flag=" + flag +
                ", resetCount=" + resetCount +
                '}';
    }
}
