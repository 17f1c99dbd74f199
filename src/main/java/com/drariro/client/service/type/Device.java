package com.drariro.client.service.type;

/**
 * A discovered device: its service type, name and address. The last constructor argument is the
 * DLNA uuid (null for the other types). The MAC address is set only when the service reports one.
 */
public class Device {

    private DeviceType mType;
    private String mName;
    private String mIp;
    private int mPort;
    private String mUUID;
    private String mMacAddress = null;

    public Device(DeviceType type, String name, String ip, int port, String uuid) {
        mType = type;
        mName = name;
        mIp = ip;
        mPort = port;
        mUUID = uuid;
    }

    public DeviceType getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }
}
