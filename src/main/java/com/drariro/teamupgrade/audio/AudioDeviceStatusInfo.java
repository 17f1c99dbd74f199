/*
 * Carries an upgrade-status reply: a result code and message plus one status entry per device ID.
 */
package com.drariro.teamupgrade.audio;

import java.util.List;

/**
 * 升级状态信息
 */
public class AudioDeviceStatusInfo {

    public static class StatusInfo {
        /** 升级状态*/
        public int upgradeStatus;
        public String deviceId;
    }

    public int code;
    public String msg;
    public List<StatusInfo> data;
}
