package com.xiaomi.melmeza.lyra.transfer;

/**
 * Base of the messages parsed by {@link LyraTransDataUtil#parseTransData}: every message names
 * the device it comes from.
 */
public class LyraTransBeanBase {
    /**
     * 设备id
     */
    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
