/*
 * Describes per-device upgrade plans. Each entry has the device's versions, whether an upgrade is
 * needed, its upgrade steps and a tracked upgrade state.
 */
package com.drariro.teamupgrade.audio;

import java.util.ArrayList;
import java.util.List;

public class AudioUpgradeInfo {

    public static class DeviceInfo {

        /**
         * STATE_CHECK is the only negative state. isUpgradingState is true only for
         * STATE_UPGRADING, so devices that are upgraded, checking or idle report false.
         */
        public static final int STATE_CHECK = -1;
        public static final int STATE_NONE = 0;
        public static final int STATE_UPGRADING = 1;
        public static final int STATE_UPGRADED = 2;

        public static class UpgradeInfo {
            public String version;
            public String changelog;
            public String link;
            public String hash;

            // 其他升级需要的字段
            public String otherParam;

        }

        public String deviceId;
        public String romVersion;
        public String hardwareVersion;
        public boolean needUpgrade;
        public String changelog;
        /**
         * Each step carries its own version, changelog, download link and hash.
         */
        public ArrayList<UpgradeInfo> upgradeSteps;

        public int upgradeState;

        public boolean isUpgradingState() {
            return upgradeState == STATE_UPGRADING;
        }
    }

    public List<DeviceInfo> deviceInfo;
}
