/*
 * Groups the option types that describe an advertisement. Frequency and transmit power levels are
 * plain enums. A set of int bit flags covers extra advertising behaviour. A data-type enum
 * converts between a numeric code, a lowercase name and the enum constant. The flags are meant to
 * be OR-ed into one int, which the IntDef with flag = true checks at lint time. The data-type enum
 * converts in both directions through one static name map, so fromString and toString stay
 * consistent while every constant has an entry there.
 */
package com.xiaomi.continuity.netbus;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class AdvertisingOptions {
    public enum AdvertisingFrequency {
        NONE,
        LOW,
        MEDIUM,
        MEDIUM_HIGH,
        HIGH,
        Super
    }

    /**
     * Bits 0 through 7 are each used by exactly one flag, so flags can be combined freely. For
     * example, NFC_SEND | BLE_FILTER is 2 | 16 = 18, and NONE (0) adds nothing to any combination.
     */
    public static class AdvertisingExtFlag {

        public static final int NONE = 0;

        /**
         * Nfc send flag of advertising.
         */
        public static final int NFC_SEND = 1 << 1;

        /**
         * Nfc receive flag of advertising.
         */
        public static final int NFC_RCV = 1 << 0;

        /**
         * Apple protocol nfc flag of advertising.
         */
        public static final int NFC_APPLE = 1 << 2;

        public static final int NFC_MI = 1 << 3;

        /**
         * Wifi aware trigger flag of same account.
         */
        public static final int WIFI_AWARE_SAME_ACCOUNT_TRIGGER = 1 << 5;

        /**
         * Wifi aware trigger flag of everyone.
         */
        public static final int WIFI_AWARE_EVERYONE_TRIGGER = 1 << 6;

        /**
         * Wifi aware skip trigger flag.
         */
        public static final int WIFI_AWARE_SKIP_TRIGGER = 1 << 7;

        /**
         * Set whether ble filter is used for advertising.
         */
        public static final int BLE_FILTER = 1 << 4;

        /**
         * Advertising ext flag types.
         */
        @IntDef(flag = true, value = {
                NONE,
                NFC_SEND,
                NFC_RCV,
                NFC_APPLE,
                NFC_MI,
                BLE_FILTER,
                WIFI_AWARE_SAME_ACCOUNT_TRIGGER,
                WIFI_AWARE_EVERYONE_TRIGGER,
                WIFI_AWARE_SKIP_TRIGGER
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface AdvertisingExtFlagTypes {
        }
    }

    public enum AdvertisingTxPower {
        NONE,
        ULTRA_LOW,
        LOW,
        MEDIUM,
        HIGH
    }

    public enum AdvertisingDataType implements Type {
        NONE(0),
        NORMAL(1),
        COMMAND(2);

        /**
         * Single table for name conversion in both directions. It holds an entry for every
         * constant, so toString returns "unknown" only for a null argument.
         */
        private static final Map<AdvertisingDataType, String> mDataTypeDescMap =
                new HashMap<AdvertisingDataType, String>() {{
                    put(NONE, "none");
                    put(NORMAL, "normal");
                    put(COMMAND, "command");
                }};

        /**
         * Overloads the compiler-generated valueOf(String). Lookup by numeric code is handed to
         * Type.getType over all constants.
         */
        @NonNull
        public static AdvertisingDataType valueOf(int type) {
            return Type.getType(AdvertisingDataType.values(), type);
        }

        /**
         * Matching ignores case because the input is lowercased first: "Command" becomes "command"
         * and yields COMMAND. Null, empty and unrecognised strings all fall back to NONE instead
         * of throwing.
         */
        public static AdvertisingDataType fromString(@Nullable String typeStr) {
            if (TextUtils.isEmpty(typeStr)) {
                return NONE;
            }

            final String typeStrLower = typeStr.toLowerCase();

            for (Map.Entry<AdvertisingDataType, String> entry : mDataTypeDescMap.entrySet()) {
                if (typeStrLower.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
            return NONE;
        }

        @NonNull
        public static String toString(AdvertisingDataType type) {
            String desc = mDataTypeDescMap.get(type);
            if (desc == null) {
                return "unknown";
            }
            return desc;
        }

        /**
         * Numeric code exposed through getType. For these three constants it equals the ordinal.
         */
        private final int mType;

        AdvertisingDataType(int type) {
            mType = type;
        }

        @Override
        public int getType() {
            return mType;
        }
    }

}
