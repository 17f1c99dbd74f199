package com.xiaomi.melmeza.mylibrary.mirror;

/**
 * One device the native discovery reports to DiscoveryControl: its discovery type, address,
 * id hash, name, MAC and the app data string it published.
 */
public class DiscoveryDeviceInfo {
    private int type;
    private String ip;
    private int port;
    private String idhash;
    private String name;
    private String mac;
    private String appData;

    public int getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getIdhash() {
        return idhash;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getAppData() {
        return appData;
    }
}
