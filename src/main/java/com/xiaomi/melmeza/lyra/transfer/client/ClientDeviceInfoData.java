package com.xiaomi.melmeza.lyra.transfer.client;

import androidx.annotation.NonNull;

import com.xiaomi.melmeza.lyra.transfer.LyraTransBeanBase;

/**
 * Parsed DATA_TYPE_CLIENT_DEVICE_INFO message: the client device that asks to connect.
 */
public class ClientDeviceInfoData extends LyraTransBeanBase {
    private String deviceName;
    private int deviceType;
    private int discoveryType;
    private int connType;
    private int playType;
    private boolean resumeMirror;
    private String hostAppPackageName;
    private String hostAppVersionName;
    private int connMediumType;
    private boolean mcc;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDiscoveryType(int discoveryType) {
        this.discoveryType = discoveryType;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setResumeMirror(boolean resumeMirror) {
        this.resumeMirror = resumeMirror;
    }

    public String getHostAppPackageName() {
        return hostAppPackageName;
    }

    public void setHostAppPackageName(String hostAppPackageName) {
        this.hostAppPackageName = hostAppPackageName;
    }

    public String getHostAppVersionName() {
        return hostAppVersionName;
    }

    public void setHostAppVersionName(String hostAppVersionName) {
        this.hostAppVersionName = hostAppVersionName;
    }

    public int getConnMediumType() {
        return connMediumType;
    }

    public void setConnMediumType(int connMediumType) {
        this.connMediumType = connMediumType;
    }

    public void setMcc(boolean mcc) {
        this.mcc = mcc;
    }

    @NonNull
    @Override
    public String toString() {
        return "ClientDeviceInfoData{deviceId=" + getDeviceId() + ", deviceName=" + deviceName
                + ", deviceType=" + deviceType + ", discoveryType=" + discoveryType
                + ", connType=" + connType + ", playType=" + playType + ", resumeMirror=" + resumeMirror
                + ", hostAppPackageName=" + hostAppPackageName + ", hostAppVersionName=" + hostAppVersionName
                + ", connMediumType=" + connMediumType + ", mcc=" + mcc + '}';
    }
}
