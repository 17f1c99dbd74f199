/*
 * String values written into sync-event parameters, grouped by meaning: device type, push or pull
 * action, transport medium and trigger scene.
 */
package com.xiaomi.dist.data.report;

public class ReportConstant {
    public static class DeviceType {
        /**
         * ReportHelper falls back to this value when the local device code matches no known type.
         */
        public static final String UNKNOWN = "unknown";

        public static final String CAR = "car";
        public static final String TV = "tv";
        public static final String PHONE = "phone";
        public static final String PAD = "pad";
        public static final String PC = "pc";
    }

    public static class Action {
        public static final String PUSH = "push";
        public static final String PULL = "pull";
    }

    public static class MediumType {
        public static final String NONE = "none";
        public static final String BLE = "ble";
        public static final String WLAN = "wlan";
    }

    /**
     * Values for the sync_scene parameter, which records what started a sync.
     */
    public static class SyncScene {
        public static final String SYNC = "sync";
        public static final String NETWORK_ONLINE = "network_online";
        public static final String DATA_CHANGE = "data_change";

    }
}
