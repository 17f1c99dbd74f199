/*
 * Groups the option types used to describe a device-discovery request: integer extension flags,
 * plain frequency and range-strategy enums, and two enums with explicit integer codes and
 * lowercase names. DiscoveryDataType and DiscoveryAutoScanPeriod each convert three ways. getType
 * gives the code, and valueOf(int) maps a code back through Type.getType. fromString and toString
 * map to and from a fixed name table.
 */
package com.xiaomi.continuity.netbus;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备发现配置信息
 */
public class DiscoveryOptions {

    /**
     * 扩展标志位
     */
    public static class DiscoveryExtFlag {
        /**
         * Source-retention marker for DiscoveryExtFlag values; it declares no members and is
         * dropped at compile time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface DiscoveryExtFlagTypes {

        }

        public static final int NONE = 0;

        /**
         * BLE广播过滤
         */
        public static final int BLE_FILTER = 0x00000002;
    }

    /**
     * Unlike the two coded enums below, these constants carry no integer code or name table, so
     * they convert only through the standard enum methods.
     */
    public enum DiscoveryFrequency {
        /**
         * 频繁度系数，占位0
         */
        NONE,

        /**
         * 非常低频
         */
        BACKGROUND,

        /**
         * 低频
         */
        LOW,

        /**
         * 中频
         */
        MEDIUM,

        /**
         * 高频
         */
        HIGH
    }

    public enum DiscoveryRangeStrategy {
        /**
         * 无范围策略
         */
        NONE,

        /**
         * 通知策略
         */
        NOTIFICATION,

        /**
         * 被动策略
         */
        PASSIVE
    }

    public enum DiscoveryDataType implements Type {
        /**
         * 未指定
         */
        NONE(0),

        /**
         * 标准数据
         */
        NORMAL(1),

        /**
         * 命令通道
         */
        COMMAND(2),
        ;

        /**
         * Integer code fixed per constant (NONE 0, NORMAL 1, COMMAND 2), so it does not depend on
         * declaration order.
         */
        private final int mType;
        /**
         * The anonymous HashMap subclass's initializer runs during static initialization, after
         * the constants exist, so every key is non-null. The names are lowercase, which fromString
         * relies on when it compares.
         */
        private static final Map<DiscoveryDataType, String> mDataTypeDescMap = new HashMap<DiscoveryDataType, String>() {{
            put(NONE, "none");
            put(NORMAL, "normal");
            put(COMMAND, "command");
        }};

        DiscoveryDataType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }

        @NonNull
        public static DiscoveryDataType valueOf(int type) {
            return Type.getType(values(), type);
        }

        public static DiscoveryDataType fromString(@Nullable String name) {
            // Null and empty input both fall back to NONE rather than throwing.
            if (TextUtils.isEmpty(name)) {
                return NONE;
            }

            // Lowercasing makes the match case-insensitive: "Command" becomes "command", which
            // matches the COMMAND entry.
            String lowCaseName = name.toLowerCase();
            for (Map.Entry<DiscoveryDataType, String> entry : mDataTypeDescMap.entrySet()) {
                if (lowCaseName.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }

            // Any unmatched name, such as "bulk", also yields NONE, so a caller cannot tell an
            // unknown name from an explicit "none".
            return NONE;
        }

        @NonNull
        public static String toString(DiscoveryDataType type) {
            String desc = mDataTypeDescMap.get(type);
            // A null argument has no table entry, so it prints as "unknown" instead of throwing.
            return desc != null ? desc : "unknown";
        }
    }

    public enum DiscoveryAutoScanPeriod implements Type {
        /**
         * 不自动扫描
         */
        NONE(0),

        /**
         * 低频自动扫描
         */
        LOW(1),

        /**
         * 中频自动扫描
         */
        MEDIUM(2),

        /**
         * 高频自动扫描
         */
        HIGH(3),
        ;


        private final int mType;
        private static final Map<DiscoveryAutoScanPeriod, String> mDiscoveryAutoScanPeriodMap =
                new HashMap<DiscoveryAutoScanPeriod, String>() {{
            put(NONE, "none");
            put(LOW, "low");
            put(MEDIUM, "medium");
            put(HIGH, "high");
        }};

        DiscoveryAutoScanPeriod(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }

        @NonNull
        public static DiscoveryAutoScanPeriod valueOf(int type) {
            return Type.getType(values(), type);
        }

        /**
         * Same lookup as DiscoveryDataType.fromString: empty or unmatched input yields NONE, and
         * "HIGH" lowercases to "high" and returns HIGH.
         */
        public static DiscoveryAutoScanPeriod fromString(@Nullable String name) {
            if (TextUtils.isEmpty(name)) {
                return NONE;
            }

            String lowCaseName = name.toLowerCase();
            for (Map.Entry<DiscoveryAutoScanPeriod, String> entry : mDiscoveryAutoScanPeriodMap.entrySet()) {
                if (lowCaseName.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }

            return NONE;
        }

        @NonNull
        public static String toString(DiscoveryAutoScanPeriod discoveryAutoScanPeriod) {
            String desc = mDiscoveryAutoScanPeriodMap.get(discoveryAutoScanPeriod);
            return desc != null ? desc : "unknown";
        }
    }
}
