/*
 * Common base for the sync actions that implement ISync. It holds the service id, action type,
 * remote device id, config, session id, request/response switch and SyncData list, and each
 * subclass turns these into packet bytes. The KvEntity constructor fills only the first four. The
 * session id, request switch and data list have to be set separately before the subclasses read
 * them, and PublishEntity and PushEntity read the list without a null check.
 */
package com.xiaomi.dist.data.bean.entity;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.bean.config.ConfigData;
import com.xiaomi.dist.data.communicate.ISync;

import java.util.List;

public abstract class Entity implements ISync {

    private String serviceId;

    private int actionType;

    private String remoteDeviceId;

    private ConfigData configData;

    /**
     * PublishEntity, PushEntity, PullEntity and PullByKeysEntity pass this to
     * DistServiceMetaDataProto.convertToPacketByte.
     */
    private long sessionId;

    /**
     * PushEntity, PullEntity and PullByKeysEntity use this to pick between their request and
     * response action types. PublishEntity always sends PUSH_REQUEST whatever this holds.
     */
    private boolean request;

    private List<SyncData> syncDataList;

    public Entity() {
    }

    /**
     * Copies only the service id, action type, remote device id and config. The KvEntity's sync
     * mode, autoSync, calling package and kvData are not carried over, and a null argument throws
     * NullPointerException.
     */
    public Entity(KvEntity kvEntity) {
        this.serviceId = kvEntity.getServiceId();
        this.actionType = kvEntity.getActionType();
        this.remoteDeviceId = kvEntity.getRemoteDeviceId();
        this.configData = kvEntity.getConfigData();
    }

    public int getActionType() {
        return actionType;
    }

    public ConfigData getConfigData() {
        return configData;
    }

    public String getRemoteDeviceId() {
        return remoteDeviceId;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public List<SyncData> getSyncDataList() {
        return syncDataList;
    }

    public boolean isRequest() {
        return request;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
    }

    public void setRemoteDeviceId(String remoteDeviceId) {
        this.remoteDeviceId = remoteDeviceId;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSyncDataList(List<SyncData> syncDataList) {
        this.syncDataList = syncDataList;
    }

    @NonNull
    @Override
    public String toString() {
        return "Entity{" +
                "serviceId='" + serviceId + '\'' +
                ", actionType=" + actionType +
                ", remoteDeviceId='" + remoteDeviceId + '\'' +
                ", configData=" + configData +
                ", sessionId=" + sessionId +
                ", request=" + request +
                ", syncDataList=" + syncDataList +
                '}';
    }
}
