/*
 * Gson model of a status response: a result code and message, plus a per-device list pairing each
 * device id with an integer upgrade status.
 */
package com.drariro.teamupgrade.audio.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioDeviceStatusInfo {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public List<StatusInfo> data;

    public static class StatusInfo {

        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("upgradeStatus")
        public int upgradeStatus;
    }
}
