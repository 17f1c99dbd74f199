package com.xiaomi.melmeza.lan.bean;

/**
 * The parameters of one local cast connection: the receiver's address, the play type, whether a
 * URL cast goes to mirroring, and whether this device is a tablet.
 */
public class DataParameter {
    private String ip;
    private int port;
    private int playType;
    private boolean urlToMirror;
    private boolean tablet;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public boolean isUrlToMirror() {
        return urlToMirror;
    }

    public void setUrlToMirror(boolean urlToMirror) {
        this.urlToMirror = urlToMirror;
    }

    public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    @Override
    public String toString() {
        return "DataParameter{port=" + port + ", playType=" + playType + ", urlToMirror=" + urlToMirror + ", tablet=" + tablet + '}';
    }
}
