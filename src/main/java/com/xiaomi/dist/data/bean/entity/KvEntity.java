/*
 * Gathers the parameters of one data request: service id, ContentValues payload, local and remote
 * device ids, sync mode, autoSync and subscribe switches, calling package, action type and the
 * service's ConfigData. Entity's constructor copies the service id, action type, remote device id
 * and config into each sync action. The other fields are reached only through this object's
 * getters.
 */
package com.xiaomi.dist.data.bean.entity;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.bean.config.ConfigData;

public class KvEntity {

    private String serviceId;

    /**
     * Kept by reference. toString prints it through ContentValues.toString, so the whole payload
     * appears in any log of this object.
     */
    private ContentValues kvData;

    private String localDeviceId;

    /**
     * Becomes the Entity's remote device id, which PushEntity, PullEntity, PullByKeysEntity and
     * PullPushEntity return from getDeviceId.
     */
    private String remoteDeviceId;

    private int syncMode;

    private boolean autoSync;

    private String callingPackage;

    /**
     * The Entity constructor copies this unchanged into Entity's action type.
     */
    private int actionType;

    /**
     * Shared by reference with any Entity built from this object, so a change to this ConfigData
     * is seen by both.
     */
    private ConfigData configData;

    private boolean subscribe;

    public int getActionType() {
        return actionType;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public ConfigData getConfigData() {
        return configData;
    }

    public ContentValues getKvData() {
        return kvData;
    }

    public String getLocalDeviceId() {
        return localDeviceId;
    }

    public String getRemoteDeviceId() {
        return remoteDeviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
    }

    public void setKvData(ContentValues kvData) {
        this.kvData = kvData;
    }

    public void setLocalDeviceId(String localDeviceId) {
        this.localDeviceId = localDeviceId;
    }

    public void setRemoteDeviceId(String remoteDeviceId) {
        this.remoteDeviceId = remoteDeviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }

    @NonNull
    @Override
    public String toString() {
        return "KvEntity{" +
                "serviceId='" + serviceId + '\'' +
                ", kvData=" + kvData +
                ", localDeviceId='" + localDeviceId + '\'' +
                ", remoteDeviceId='" + remoteDeviceId + '\'' +
                ", syncMode=" + syncMode +
                ", autoSync=" + autoSync +
                ", callingPackage='" + callingPackage + '\'' +
                ", actionType=" + actionType +
                ", configData=" + configData +
                ", subscribe=" + subscribe +
                '}';
    }
}
