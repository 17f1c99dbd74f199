/*
 * Holds the addressing details of one link between a local and a remote device: the MAC and IP
 * address of each side, a frequency, a P2P info string and the medium type. It is a plain mutable
 * holder with no checks, so every setter stores its value as given, and a null string or a zero
 * number passes through unchanged.
 */
package com.xiaomi.melmeza.lyra.channel;

public class MelmeZaConnChannel {

    /**
     * The two medium values are distinct single bits, 0x20 and 0x80, so OR-ing them gives 0xA0,
     * which still shows both.
     */
    public static final int P2P = 0x00000020;
    public static final int WLAN = 0x00000080;
    private String localMac;
    private String remoteMac;
    private String localIp;
    private String remoteIp;
    private int frequency;
    private String p2pInfo;
    /**
     * Defaults to 0, which matches neither P2P nor WLAN until setConnectMediumType is called.
     */
    private int connectMediumType;

    public int getConnectMediumType() {
        return connectMediumType;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String getLocalMac() {
        return localMac;
    }

    public String getP2pInfo() {
        return p2pInfo;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public String getRemoteMac() {
        return remoteMac;
    }

    public void setConnectMediumType(int connectMediumType) {
        this.connectMediumType = connectMediumType;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setLocalMac(String localMac) {
        this.localMac = localMac;
    }

    public void setP2pInfo(String p2pInfo) {
        this.p2pInfo = p2pInfo;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setRemoteMac(String remoteMac) {
        this.remoteMac = remoteMac;
    }
}
