package com.xiaomi.continuity.netbus;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Bit masks for the device info types.
 */
public final class DeviceInfoMask {

    /**
     * The device info type name.
     */
    @IntDef(flag = true, value = {
            DEVICE_NAME, DEVICE_ACCOUNT, DEVICE_GROUP, DEVICE_NO_GROUP, DEVICE_MDNS_REALTIME_FOUND,
            DEVICE_BLE_REALTIME_FOUND, DEVICE_DISCOVERY_MEDIUMS, DEVICE_CONNECTION_MEDIUMS,
            DEVICE_WIFI_CAPABILITIES, DEVICE_SCREEN_STATE, DEVICE_POSITION_RANGE_GEAR,
            DEVICE_LINK_ADDRESS_MEDIUMS, DEVICE_WIFI_SWITCH, DEVICE_BLE_SWITCH, DEVICE_LYRA_SWITCH,
            DEVICE_WIFI_CONNECT_STATUS, DEVICE_AUTO_SCAN_FOUND_AGAIN,
            DEVICE_WIFI_AWARE_REALTIME_FOUND
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceInfoMasks {}

    /**
     * DEVICE_NONE has no bit set, so hasType never finds it and name rejects it.
     */
    public static final int DEVICE_NONE = 0;
    public static final int DEVICE_NAME = 1 << 0;
    public static final int DEVICE_ACCOUNT = 1 << 1;
    public static final int DEVICE_GROUP = 1 << 2;
    public static final int DEVICE_NO_GROUP = 1 << 3;
    /**
     * Bit positions do not follow declaration order. Each type owns one distinct bit from 0 to 17,
     * so a new type must take an unused bit.
     */
    public static final int DEVICE_MDNS_REALTIME_FOUND = 1 << 6;
    public static final int DEVICE_BLE_REALTIME_FOUND = 1 << 7;
    public static final int DEVICE_DISCOVERY_MEDIUMS = 1 << 4;
    public static final int DEVICE_CONNECTION_MEDIUMS = 1 << 5;
    public static final int DEVICE_LINK_ADDRESS_MEDIUMS = 1 << 10;

    public static final int DEVICE_WIFI_CAPABILITIES = 1 << 8;
    public static final int DEVICE_SCREEN_STATE      = 1 << 9;
    public static final int DEVICE_POSITION_RANGE_GEAR = 1 << 11;
    public static final int DEVICE_WIFI_SWITCH = 1 << 12;
    public static final int DEVICE_WIFI_CONNECT_STATUS = 1 << 13;
    public static final int DEVICE_BLE_SWITCH = 1 << 14;
    public static final int DEVICE_LYRA_SWITCH = 1 << 15;
    public static final int DEVICE_AUTO_SCAN_FOUND_AGAIN = 1 << 16;
    public static final int DEVICE_WIFI_AWARE_REALTIME_FOUND = 1 << 17;

    /**
     * This covers bits 0 through 17. A type on bit 18 or higher needs this raised, or name rejects
     * it and unmergeType drops it.
     */
    private static final int MAX_DEVICE_INFO_TYPES = 18;
    private static final int DEVICE_INFO_TYPE_MASK;

    static {
        // For 18 bits this builds 0x3FFFF.
        int mask = 0;
        for (int i = 0; i < MAX_DEVICE_INFO_TYPES; i++) {
            mask |= (1 << i);
        }
        DEVICE_INFO_TYPE_MASK = mask;
    }

    /**
     * check if this mask has the specific device info type.
     *
     * @param mask the mask of this.
     * @param deviceInfoType The specific device info type.
     * @return true if this mask contains the specific type, otherwise, false.
     */
    public static boolean hasType(int mask, int deviceInfoType) {
        // This is true if any bit is shared, so a multi-bit deviceInfoType matches when the mask
        // holds at least one of its types. Zero in either argument gives false.
        return (mask & deviceInfoType) != 0;
    }

    /**
     * merge masks.
     *
     * @param masks The masks to be merged.
     * @return the new mask merged all the masks.
     */
    public static int mergeType(int... masks) {
        // Null or empty input yields the empty mask. Repeated or overlapping masks merge
        // harmlessly, since OR-ing a bit twice changes nothing.
        if (masks == null || masks.length == 0) {
            return 0;
        }
        int mask = 0;
        for (int type : masks) {
            mask |= type;
        }
        return mask;
    }

    /**
     * Subtract the specified masks from this.
     *
     * @param mask  the mask should be subtracted.
     * @param masks the subtractor.
     * @return new mask subtracted the masks.
     */
    public static int subtractType(int mask, int... masks) {
        // With no subtractors the merged mask is 0, its complement is all ones, and mask comes
        // back unchanged. Example: 0b0111 minus 0b0010 gives 0b0101.
        int subtractorMask = mergeType(masks);
        return mask & (~subtractorMask);
    }

    /**
     * append the masks to the mask.
     *
     * @param mask the base mask to be appended the masks.
     * @param masks the masks to be appended to the type.
     * @return the new mask after appended.
     */
    public static int appendType(int mask, int... masks) {
        // Passing no masks appends nothing and returns mask as given.
        mask |= mergeType(masks);
        return mask;
    }

    /**
     * Unmerge each individual mask from this mask.
     *
     * @param deviceInfoType the mask to be unmerged.
     * @return each individual mask merged this mask.
     */
    @NonNull
    public static int[] unmergeType(int deviceInfoType) {
        final List<Integer> typeList = new ArrayList<>();
        for (int i = 0; i < MAX_DEVICE_INFO_TYPES; i++) {
            int type = (1 << i);
            // Bits rise in order, so once a bit exceeds the input no higher bit can be set. A
            // negative input stops at once and yields an empty array, and bits at 18 or above are
            // never listed.
            if (type > deviceInfoType) {
                break;
            }
            if ((type & deviceInfoType) == type) {
                typeList.add(type);
            }
        }
        if (typeList.isEmpty()) {
            return new int[0];
        }
        // Example: 0b100101 (37) unmerges to {1, 4, 32}, lowest bit first.
        return typeList.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Get the string that descript the mask.
     *
     * @param deviceInfoTypes all the masks should get the string.
     * @return the descripted string.
     */
    @NonNull
    public static String getString(@Nullable int[] deviceInfoTypes) {
        // Null or empty gives "" rather than "[]", so getString(0) also gives "".
        if (deviceInfoTypes == null || deviceInfoTypes.length == 0) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int deviceInfoType : deviceInfoTypes) {
            // name throws for anything that is not a single known type, so an array holding
            // combined or unknown bits fails here.
            sb.append(name(deviceInfoType)).append(",");
        }
        // This drops the trailing comma. The array is non-empty here, so at least one comma
        // exists.
        sb.setLength(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Get the device info description for this mask.
     *
     * @param deviceInfoTypes the device info mask.
     * @return the string that describe this mask.
     */
    @NonNull
    public static String getString(int deviceInfoTypes) {
        return getString(unmergeType(deviceInfoTypes));
    }

    /**
     * Returns the short name of a single device info type.
     */
    @NonNull
    public static String name(@DeviceInfoMasks int mask) {
        int deviceInfoType = mask & DEVICE_INFO_TYPE_MASK;
        // This rejects any bit outside the 18 known positions before the switch. Combined masks of
        // known bits fall through to the default branch instead.
        if (deviceInfoType != mask) {
            throw new IllegalArgumentException("invalid type");
        }
        switch (mask) {
            case DEVICE_NAME:
                return "DEVICE-NAME";
            case DEVICE_ACCOUNT:
                return "ACCOUNT";
            case DEVICE_GROUP:
                return "GROUP";
            case DEVICE_NO_GROUP:
                return "NO-GROUP";
            case DEVICE_MDNS_REALTIME_FOUND:
                return "RT-MDNS";
            case DEVICE_BLE_REALTIME_FOUND:
                return "RT-BLE";
            case DEVICE_WIFI_AWARE_REALTIME_FOUND:
                return "RT-WIFI-AWARE";
            case DEVICE_DISCOVERY_MEDIUMS:
                return "DISC_MEDIUMS";
            case DEVICE_CONNECTION_MEDIUMS:
                return "CONNECT_MEDIUMS";
            case DEVICE_LINK_ADDRESS_MEDIUMS:
                return "LINK_ADDRESS_MEDIUMS";
            case DEVICE_WIFI_CAPABILITIES:
                return "WIFI_CAPABILITIES";
            case DEVICE_SCREEN_STATE:
                return "SCREEN_STATE";
            case DEVICE_POSITION_RANGE_GEAR:
                return "POSITION_RANGE_GEAR";
            case DEVICE_WIFI_SWITCH:
                return "WIFI_SWITCH";
            case DEVICE_WIFI_CONNECT_STATUS:
                return "WIFI_CONNECT_STATUS";
            case DEVICE_BLE_SWITCH:
                return "BLE_SWITCH";
            case DEVICE_LYRA_SWITCH:
                return "LYRA_SWITCH";
            case DEVICE_AUTO_SCAN_FOUND_AGAIN:
                return "AUTO_SCAN_FOUND_AGAIN";
            default:
                throw new IllegalArgumentException("invalid type");
        }
    }
}
