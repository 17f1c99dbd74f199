/*
 * Gson mapping of an access configuration document: a version string and a map of ConfigData
 * entries read from the JSON field "configs".
 */
package com.xiaomi.dist.data.bean.config;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AccessData {

    @SerializedName("version")
    private String version;

    /**
     * Keys are the JSON object's property names as Gson reads them, and nothing here ties them to
     * ConfigData.serviceId. The map stays null when "configs" is absent.
     */
    @SerializedName("configs")
    private Map<String, ConfigData> configDataMap;

    public Map<String, ConfigData> getConfigDataMap() {
        return configDataMap;
    }

    public String getVersion() {
        return version;
    }

    public void setConfigDataMap(Map<String, ConfigData> configDataMap) {
        this.configDataMap = configDataMap;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        return "AccessData{" +
                "version='" + version + '\'' +
                ", configDataMap=" + configDataMap +
                '}';
    }
}
