/*
 * Gson mapping of one service's configuration entry: its service id, a description, lists of
 * writable and readable entries, channel names and an autoSync switch. Entity and KvEntity keep a
 * reference to it while a sync action is built.
 */
package com.xiaomi.dist.data.bean.config;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigData {

    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("desc")
    private String desc;

    /**
     * This list and the two below are stored exactly as parsed. An absent JSON list leaves the
     * field null, so check for null before iterating.
     */
    @SerializedName("writable_list")
    private List<String> writableList;

    @SerializedName("readable_list")
    private List<String> readableList;

    @SerializedName("channel")
    private List<String> channel;

    private boolean autoSync;

    public List<String> getChannel() {
        return channel;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getReadableList() {
        return readableList;
    }

    public String getServiceId() {
        return serviceId;
    }

    public List<String> getWritableList() {
        return writableList;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public void setChannel(List<String> channel) {
        this.channel = channel;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReadableList(List<String> readableList) {
        this.readableList = readableList;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setWritableList(List<String> writableList) {
        this.writableList = writableList;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConfigData{" +
                "serviceId='" + serviceId + '\'' +
                ", desc='" + desc + '\'' +
                ", writableList=" + writableList +
                ", readableList=" + readableList +
                ", channel=" + channel +
                ", autoSync=" + autoSync +
                '}';
    }
}
