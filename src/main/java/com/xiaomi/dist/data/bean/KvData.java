/*
 * Holds one key/value record together with the service and device it belongs to, a write version
 * and an integer flag, through plain getters and setters. SyncData carries lists of these records.
 */
package com.xiaomi.dist.data.bean;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class KvData {

    private String key;

    /**
     * The setter and getter pass the array reference through as is, so a caller that changes the
     * array changes this record.
     */
    private byte[] value;

    private String serviceId;

    private String deviceId;

    private long writeVersion;

    private int flag;

    public String getDeviceId() {
        return deviceId;
    }

    public int getFlag() {
        return flag;
    }

    public String getKey() {
        return key;
    }

    public String getServiceId() {
        return serviceId;
    }

    public byte[] getValue() {
        return value;
    }

    public long getWriteVersion() {
        return writeVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public void setWriteVersion(long writeVersion) {
        this.writeVersion = writeVersion;
    }

    @NonNull
    @Override
    public String toString() {
        // The value prints as a decimal byte list through Arrays.toString, for example [104, 105]
        // for two bytes, or "null" for a null array; the label reads KVData.
        return "KVData{" +
                "key='" + key + '\'' +
                ", value=" + Arrays.toString(value) +
                ", serviceId='" + serviceId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", writeVersion=" + writeVersion +
                ", flag=" + flag +
                '}';
    }
}
