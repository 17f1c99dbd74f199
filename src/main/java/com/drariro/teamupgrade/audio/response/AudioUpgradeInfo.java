/*
 * Gson model of upgrade information for several devices. Each entry carries its versions,
 * changelog, whether it needs an upgrade, the ordered upgrade steps with link and hash, and an
 * integer state.
 */
package com.drariro.teamupgrade.audio.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AudioUpgradeInfo {
    @SerializedName("deviceInfo")
    public List<DeviceInfo> deviceInfo;

    public static class DeviceInfo {
        /**
         * Values for upgradeState. STATE_CHECK is -1, so a field left at its default reads as
         * STATE_NONE (0), not STATE_CHECK.
         */
        public static final int STATE_CHECK = -1;
        public static final int STATE_NONE = 0;
        public static final int STATE_UPGRADING = 1;
        public static final int STATE_UPGRADED = 2;

        @SerializedName("romVersion")
        public String romVersion;
        @SerializedName("hardwareVersion")
        public String hardwareVersion;
        @SerializedName("changelog")
        public String changelog;
        @SerializedName("needUpgrade")
        public boolean needUpgrade;
        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("upgradeSteps")
        public ArrayList<UpgradeInfo> upgradeSteps;
        @SerializedName("upgradeState")
        public int upgradeState;

        public static class UpgradeInfo {
            @SerializedName("version")
            public String version;
            @SerializedName("changelog")
            public String changelog;
            @SerializedName("link")
            public String link;
            @SerializedName("hash")
            public String hash;
            @SerializedName("otherParam")
            public String otherParam;
        }

        /**
         * True only for state 1; STATE_UPGRADED (2) and the other states give false.
         */
        public boolean isUpgradingState() {
            return upgradeState == STATE_UPGRADING;
        }
    }
}
