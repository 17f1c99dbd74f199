// Stand-in for the vendor Bonjour library's DACP (remote control) service record to advertise.
package com.miui.bonjour.serviceinfo.impl;

public class DacpServiceInfo {
    public static final String TYPE = "_dacp._tcp.";

    private String name;
    private int port;

    public DacpServiceInfo(String name, int port) {
        this.name = name;
        this.port = port;
    }

    public String getType() {
        return TYPE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
