/*
 * Server-side counterpart of ClientInfo, registered under type byte 0x3E.
 * PacketResolver.parseMessageFromBytes fills its public fields from received JSON, and toString
 * formats them for logging.
 */
package com.evlerio.quasanix.rc_sdk.bean;

import java.util.Arrays;

public class ServerInfo extends AbstractMessage {

    public String versionName;
    public String versionCode;
    public String appPackage;
    public String[] funcs;

    @Override
    public String toString() {
        return "ServerInfo{" +
                "versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", functions=" + Arrays.toString(funcs) +
                ", mIsRequest=" + mIsRequest +
                mId +
                '\'' +
                '}';
    }
}
