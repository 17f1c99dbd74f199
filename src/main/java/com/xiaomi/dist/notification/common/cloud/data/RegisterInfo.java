/*
 * Carries the six string fields of a registration and, in four nested enums, the fixed string
 * codes that go into them. Each constant keeps its code in a final field that getValue() returns,
 * and the record's components are plain strings, so callers store those returned codes rather than
 * the enum constants.
 */
package com.xiaomi.dist.notification.common.cloud.data;

/**
 * 注册信息
 */
public record RegisterInfo(String spType, String type, String osVersion, String appVersion, String os,
        String region) {

    public enum DeviceType {
        /**
         * android device
         */
        ANDROID("0"),
        /**
         * ios device
         */
        IOS("1"),
        /**
         * ios Daily Build version
         */
        IOS_DAILY_BUILD("2"),
        /**
         * FCM device
         */
        FCM("3");

        private final String value;

        DeviceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Codes run 0, 1 and 3; no constant here carries 2.
     */
    public enum SpType {
        /**
         * MiPush
         */
        MI_PUSH("0"),
        /**
         * Jpush
         */
        J_PUSH("1"),
        GT_PUSH("3");

        private final String value;

        SpType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Codes differ in case, as "iOS" and "Android" against the lower-case rest, so anything
     * comparing them must use the exact strings from getValue().
     */
    public enum OsType {
        IOS("iOS"),
        XIAOMI("xiaomi"),
        HUAWEI("huawei"),
        HONOR("honor"),
        OPPO("oppo"),
        VIVO("vivo"),
        SAMSUNG("samsung"),
        MEIZU("meizu"),
        ANDROID("Android");

        private final String value;

        OsType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * ClientUtil.matchRegionName turns short region tags into these display names and falls back
     * to CHINA.
     */
    public enum RegionName {
        CHINA("China"),
        SINGAPORE("Singapore"),
        RUSSIA("Russia"),
        INDIA("India"),
        EUROPE("Europe"),
        GLOBAL("Global");

        private final String value;

        RegionName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
