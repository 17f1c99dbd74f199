package com.xiaomi.dist.data.kit;

/**
 * One key/value entry of a distributed database, with the device it belongs to.
 */
public class DBEntity {
    private String mDeviceId;
    private String mKey;
    private String mValue;

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
