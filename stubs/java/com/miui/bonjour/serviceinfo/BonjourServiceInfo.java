// Stand-in for the vendor Bonjour library's resolved service record: the name, type, address,
// port and TXT properties of one service found on the LAN.
package com.miui.bonjour.serviceinfo;

import java.util.HashMap;
import java.util.Map;

public class BonjourServiceInfo {
    private final String name;
    private final String type;
    private final String ip;
    private final int port;
    private final Map<String, Object> properties;

    public BonjourServiceInfo(String name, String type, String ip, int port, Map<String, Object> properties) {
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.port = port;
        this.properties = properties != null ? properties : new HashMap<>();
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
