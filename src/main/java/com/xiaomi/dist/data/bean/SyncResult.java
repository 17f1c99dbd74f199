/*
 * Holds the result of a sync: a numeric code and a message, plus the device id and the SyncData
 * list involved. Only getters, setters and toString are defined here, so the meaning of each code
 * depends on the code that sets it.
 */
package com.xiaomi.dist.data.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class SyncResult {

    private int code;

    private String msg;

    private String deviceId;

    private List<SyncData> syncDataList;

    public int getCode() {
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMsg() {
        return msg;
    }

    public List<SyncData> getSyncDataList() {
        return syncDataList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSyncDataList(List<SyncData> syncDataList) {
        this.syncDataList = syncDataList;
    }

    @NonNull
    @Override
    public String toString() {
        // The list prints through its own toString. SyncData defines none, so each element uses
        // MetaData.toString and its KvData records do not appear.
        return "SyncResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", syncDataList=" + syncDataList +
                '}';
    }
}
