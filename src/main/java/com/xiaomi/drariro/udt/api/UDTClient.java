/*
 * Holds a peer's IP, port and app ID as plain unvalidated ints, used as the address in transmit
 * calls and events.
 */
package com.xiaomi.drariro.udt.api;

public class UDTClient {
    public final static String TAG = "UDTClient";
    private int mAppIP;
    private int mAppPort;
    private int mAppID;

    /**
     * Leaves IP, port and ID at zero until they are set.
     */
    public UDTClient() {

    }

    public UDTClient(int applicationID) {
        mAppID = applicationID;
    }

    public UDTClient(int ip, int port, int id) {
        mAppIP = ip;
        mAppPort = port;
        mAppID = id;
    }

    public int getAppIP() {
        return mAppIP;
    }

    public int getAppPort() {
        return mAppPort;
    }

    public int getAppID() {
        return mAppID;
    }

    public void setAppIP(int ip) {
        mAppIP = ip;
    }

    public void setAppPort(int port) {
        mAppPort = port;
    }

    public void setAppID(int id) {
        mAppID = id;
    }

}
