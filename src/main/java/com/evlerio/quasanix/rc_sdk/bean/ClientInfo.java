/*
 * Describes the client side of a connection: OS, app version name and code, package, and the names
 * of the functions it supports. PacketResolver maps this class to type byte 0x3C when packing it.
 */
package com.evlerio.quasanix.rc_sdk.bean;

public class ClientInfo extends AbstractMessage {

    private String os = "android";
    private String appVersionName;
    private int appVersionCode;
    private String appPackage;
    /**
     * By default only the heartbeat-sending function is advertised. Functions.hasFun tests
     * membership, and setFunctions replaces the array reference as given.
     */
    private String[] funcs = {Functions.CommonFuns.SEND_HEART_BEAT};

    public ClientInfo() {
    }

    public String getOs() {
        return os;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String[] getFunctions() {
        return funcs;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setFunctions(String[] funcs) {
        this.funcs = funcs;
    }
}
