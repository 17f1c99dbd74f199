package com.xiaomi.melmeza.lyra.transfer.client;

import androidx.annotation.NonNull;

import com.xiaomi.melmeza.lyra.transfer.LyraTransBeanBase;

/**
 * Parsed DATA_TYPE_CLIENT_DISPLAY_READY message: where the client's display receives the stream.
 * The encrypt key is an ISO-8859-1 string and is left out of toString.
 */
public class DisplayPreparedData extends LyraTransBeanBase {
    private String ipAddress;
    private String displayPort;
    private String encryptKey;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getDisplayPort() {
        return displayPort;
    }

    public void setDisplayPort(String displayPort) {
        this.displayPort = displayPort;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    @NonNull
    @Override
    public String toString() {
        return "DisplayPreparedData{deviceId=" + getDeviceId() + ", ipAddress=" + ipAddress
                + ", displayPort=" + displayPort + '}';
    }
}
