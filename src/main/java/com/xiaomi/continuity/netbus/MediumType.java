/*
 * Treats each transport medium as one bit of an int, so a set of media travels as a single mask,
 * and provides helpers that work on those masks. mergeType ORs values into a mask, appendType and
 * subtractType add or clear bits through it, and hasType tests whether two masks overlap.
 * unmergeType splits a mask back into single-bit values in ascending order. getString(int) runs
 * unmergeType and then name on each part, so it throws for an empty mask or for any bit that name
 * rejects. The IntDef annotations only guide lint and are never checked at run time.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * All of bits 0 to 20 are assigned, though not in declaration order: BLE_APPLE is bit 17, REMOTE
 * 18, CELLULAR 19 and WIFI_WLAN_ON_WIFI_AWARE 20. MEDIUM_TYPE_MASK and ALL_MEDIUM_TYPES both equal
 * 0x1FFFFF.
 */
public final class MediumType {

    /**
     * 所有传输媒介的掩码
     */
    private static final int MEDIUM_TYPE_MASK = 0x001FFFFF;

    /**
     * 所有传输媒介最大数量
     */
    private static final int MAX_MEDIUM_TYPES = 21;

    /**
     * 迭代到经典蓝牙传输
     */
    public static final int BLUETOOTH = 1;

    /**
     * 迭代到低功耗蓝牙传输
     */
    public static final int BLE = 1 << 1;

    /**
     * 迭代到常规mdns传输
     */
    public static final int MDNS = 1 << 2;

    /**
     * 迭代到NFC传输
     */
    public static final int NFC = 1 << 3;

    /**
     * 迭代到UWB传输
     */
    public static final int UWB = 1 << 4;

    /**
     * 迭代到wifi-p2p传输
     */
    public static final int WIFI_P2P = 1 << 5;

    /**
     * 迭代到wifi-hotspot传输(本呼)
     */
    public static final int WIFI_HOTSPOT = 1 << 6;

    /**
     * 迭代到wifi-lan传输
     */
    public static final int WIFI_LAN = 1 << 7;

    /**
     * 迭代到wifi-lan-1传输
     */
    public static final int WIFI_LAN_1 = 1 << 8;

    /**
     * 迭代到wifi-lan-2传输
     */
    public static final int WIFI_LAN_2 = 1 << 9;

    /**
     * 迭代到超声传输
     */
    public static final int ULTRA_SOUND = 1 << 10;

    /**
     * 迭代到带外传输
     */
    public static final int OUT_OF_BAND = 1 << 11;

    /**
     * 迭代到wifi-aware传输
     */
    public static final int WIFI_AWARE = 1 << 12;

    /**
     * 迭代到以太网传输
     */
    public static final int ETHERNET = 1 << 13;

    /**
     * 迭代到WIFI-THROUGH-P2P传输(p2p提供WLAN链路)
     */
    public static final int WIFI_WLAN_ON_P2P = 1 << 14;

    /**
     * 迭代到WIFI-HOTSPOT2传输(本连)
     */
    public static final int WIFI_HOTSPOT2 = 1 << 15;

    /**
     * 迭代到WIFI-RESTRICT传输
     */
    public static final int WIFI_RESTRICT = 1 << 16;

    /**
     * 迭代到REMOTE传输
     */
    public static final int REMOTE = 1 << 18;

    /**
     * 迭代到WIFI-THROUGH-AWARE传输(aware提供WLAN链路)
     */
    public static final int WIFI_WLAN_ON_WIFI_AWARE = 1 << 20;

    /**
     * CELLULAR传输
     */
    public static final int CELLULAR = 1 << 19;

    /**
     * 迭代到LE_APPLE传输
     */
    public static final int BLE_APPLE = 1 << 17;


    @IntDef(flag = true, value = {
            BLUETOOTH,
            BLE,
            ULTRA_SOUND,
            NFC,
            UWB,
            BLE_APPLE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdvAndDiscMediumTypes {
    }

    /**
     * Holds the same eighteen values as MediumTypes, and WIFI_RESTRICT, REMOTE and CELLULAR are
     * left out of both.
     */
    @IntDef(flag = true, value = {
            BLUETOOTH,
            BLE,
            ULTRA_SOUND,
            NFC,
            UWB,
            BLE_APPLE,
            MDNS,
            WIFI_P2P,
            WIFI_LAN,
            WIFI_LAN_1,
            WIFI_LAN_2,
            WIFI_HOTSPOT,
            WIFI_HOTSPOT2,
            WIFI_AWARE,
            ETHERNET,
            WIFI_WLAN_ON_P2P,
            OUT_OF_BAND,
            WIFI_WLAN_ON_WIFI_AWARE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionMediumTypes {
    }

    @IntDef(flag = true, value = {
            BLUETOOTH,
            BLE,
            ULTRA_SOUND,
            NFC,
            UWB,
            BLE_APPLE,
            MDNS,
            WIFI_P2P,
            WIFI_LAN,
            WIFI_LAN_1,
            WIFI_LAN_2,
            WIFI_HOTSPOT,
            WIFI_HOTSPOT2,
            WIFI_AWARE,
            ETHERNET,
            WIFI_WLAN_ON_P2P,
            OUT_OF_BAND,
            WIFI_WLAN_ON_WIFI_AWARE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediumTypes {
    }

    /**
     * 空传输媒介
     */
    public static final int NONE = 0;

    /**
     * 所有传输媒介(已存在)
     */
    public static final int ALL_MEDIUM_TYPES = 0xFFFFFFFF & MEDIUM_TYPE_MASK;

    /**
     * Renders single-bit values as "[A,B]" in array order. A null or empty array gives an empty
     * string, and any value that name rejects throws IllegalArgumentException.
     */
    @NonNull
    public static String getString(@Nullable int[] types) {
        if (types == null || types.length == 0){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int type : types) {
            sb.append(name(type)).append(",");
        }
        // The loop ran at least once, so there is always a trailing comma to drop.
        sb.setLength(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Example: BLE | NFC = 0xA splits into {2, 8} and prints "[BLE,NFC]". A mask of 0 makes
     * unmergeType throw rather than return an empty string.
     */
    @NonNull
    public static String getString(int type) {
        return getString(unmergeType(type));
    }

    public static int appendType(@MediumTypes int mediumTypes, @Nullable int... types) {
        return mediumTypes | mergeType(types);
    }

    /**
     * 获取媒介主类型(适用大媒介链路)
     *
     * @param type 媒介
     * @return 主类型
     */
    public static int getMainMediumType(int type) {
        // Compares the whole value, so only single-bit inputs collapse. A combined mask such as
        // WIFI_LAN | BLE falls to default and comes back unchanged.
        switch (type) {
            case MediumType.WIFI_LAN:
            case MediumType.WIFI_LAN_1:
            case MediumType.WIFI_LAN_2:
            case MediumType.WIFI_HOTSPOT:
            case MediumType.WIFI_HOTSPOT2:
            case MediumType.WIFI_WLAN_ON_WIFI_AWARE:
            case MediumType.WIFI_WLAN_ON_P2P:
            case MediumType.ETHERNET:
                // Example: ETHERNET (8192) and WIFI_HOTSPOT2 (32768) both map to WIFI_LAN (128),
                // which groups the WLAN-style links under one main type.
                return MediumType.WIFI_LAN;
            default:
                return type;
        }
    }

    /**
     * True when the two masks share at least one bit, not only when all of subType is present.
     * hasType(BLE | NFC, NFC | UWB) is true, and a subType of 0 always gives false.
     */
    public static boolean hasType(int type, int subType) {
        return (type & subType) != 0;
    }

    public static int mergeType(@Nullable int... types) {
        if (types == null || types.length == 0) {
            return 0;
        }
        int mergeType = 0;
        for (int type : types) {
            mergeType |= type;
        }
        return mergeType;
    }

    @NonNull
    public static String name(int type) {
        // Any bit outside bits 0 to 20 fails here, and so does every negative int. Values inside
        // the range still reach default if they are 0 or have more than one bit set.
        if ((type & MEDIUM_TYPE_MASK) != type) {
            throw new IllegalArgumentException("invalid type");
        }
        switch (type) {
            case BLUETOOTH:
                return "BLUETOOTH";
            case BLE:
                return "BLE";
            case ULTRA_SOUND:
                return "ULTRA_SOUND";
            case NFC:
                return "NFC";
            case UWB:
                return "UWB";
            case MDNS:
                return "MDNS";
            case WIFI_P2P:
                return "WIFI_P2P";
            case WIFI_LAN:
                return "WIFI_LAN";
            case WIFI_LAN_1:
                return "WIFI_LAN_1";
            case WIFI_LAN_2:
                return "WIFI_LAN_2";
            case WIFI_HOTSPOT:
                return "WIFI_HOTSPOT";
            case WIFI_HOTSPOT2:
                return "WIFI_HOTSPOT2";
            case WIFI_AWARE:
                return "WIFI_AWARE";
            case ETHERNET:
                return "ETHERNET";
            case WIFI_WLAN_ON_P2P:
                return "WIFI_WLAN_ON_P2P";
            case OUT_OF_BAND:
                return "OUT_OF_BAND";
            case WIFI_WLAN_ON_WIFI_AWARE:
                return "WIFI_WLAN_ON_WIFI_AWARE";
            case WIFI_RESTRICT:
                return "WIFI_RESTRICT";
            case BLE_APPLE:
                return "BLE_APPLE";
            case REMOTE:
                return "REMOTE";
            case CELLULAR:
                return "CELLULAR";
            default:
                throw new IllegalArgumentException("invalid type");
        }
    }

    /**
     * Clears every bit named in subTypes. With null or empty subTypes the complement is all ones,
     * so type comes back as is. Example: subtractType(0x86, BLE) gives 0x84.
     */
    public static int subtractType(int type, @Nullable int... subTypes) {
        return type & ~mergeType(subTypes);
    }

    /**
     * 按照类型取量化媒介列表
     */
    @NonNull
    public static @MediumTypes int[] unmergeType(int mediumTypes) {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < MAX_MEDIUM_TYPES; i++) {
            int type = 1 << i;
            // Stops once the bit is larger than the mask, since no higher bit of a positive mask
            // can be set. A negative mask stops at the first bit and ends in the exception below.
            // Example: 0x84 yields 4 at bit 2 and 128 at bit 7, then breaks at 256.
            if (type > mediumTypes) {
                break;
            }
            if ((type & mediumTypes) == type) {
                result.add(type);
            }
        }
        // A mask with no bits in range, including 0, is rejected rather than returned as an empty
        // array.
        if (result.isEmpty()) {
            throw new IllegalArgumentException("invalid types, unmerge failed");
        }
        return result.stream().mapToInt(i -> i).toArray();
    }
}
