// Stand-in for the third-party cast SDK (com.hpplay): what one browser (protocol) saw of a
// receiver. Nothing browses here, so only callers fill these in.
package com.hpplay.sdk.source.protocol.browser;

import java.util.HashMap;
import java.util.Map;

public class BrowserInfo {
    private final int type;
    private final int browserType;
    private String name;
    private String uid;
    private String ip;
    private int port;
    private boolean online = true;
    private final Map<String, String> extras = new HashMap<>();

    public BrowserInfo(int type, int browserType) {
        this.type = type;
        this.browserType = browserType;
    }

    public int getType() { return type; }
    public int getBrowserType() { return browserType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public boolean isOnLine() { return online; }
    public void setOnLine(boolean online) { this.online = online; }
    public Map<String, String> getExtras() { return extras; }

    @Override
    public String toString() {
        return "BrowserInfo{type=" + type + ", name=" + name + ", ip=" + ip + "}";
    }
}
