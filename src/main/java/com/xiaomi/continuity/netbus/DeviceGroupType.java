/*
 * Packs a group type into the top 8 bits of an int whose low 24 bits hold a group id, and splits
 * such packed values apart again. toString names the known type codes and prints any other code as
 * its number.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DeviceGroupType {
    /**
     * 未定义
     */
    public static final int NONE = 0;
    /**
     * 核心组
     */
    public static final int CORE = 0;
    /**
     * 可穿戴佩戴组
     */
    public static final int MIWEAR = 1;

    /**
     * mask 最高 8 bit
     */
    static final int MASK = 0xFF000000;
    /**
     * 最高 8 bit offset
     */
    static final int OFFSET = Integer.SIZE - Byte.SIZE;

    /**
     * Worked example: type 1 with id 0x123 gives (1 << 24) & MASK = 0x01000000, ORed with
     * 0x000123, for 0x01000123. Type bits above the low 8 shift out, and id bits above the low 24
     * are masked off.
     */
    public static int addDeviceGroupType(int deviceGroupType, int groupId) {
        return ((deviceGroupType << OFFSET) & MASK) | (groupId & (~MASK));
    }

    /**
     * get group type
     *
     * @param deviceGroupTypeId device group type and id
     */
    public static int getDeviceGroupType(int deviceGroupTypeId) {
        // For 0x01000123, masking leaves 0x01000000, and shifting right by 24 returns 1.
        return (deviceGroupTypeId & MASK) >> OFFSET;
    }

    public static int removeDeviceGroupType(int deviceGroupTypeId) {
        // Clears the top 8 bits, so 0x01000123 becomes 0x000123, the plain group id.
        return deviceGroupTypeId & (~MASK);
    }

    @NonNull
    public static String toString(int type) {
        switch (type) {
            case DeviceGroupType.CORE:
                return "core";
            case DeviceGroupType.MIWEAR:
                return "miwear";
            default:
                // Unlisted codes are returned as their decimal text, so 5 prints as "5".
                return String.valueOf(type);
        }
    }

    @IntDef(value = {
            NONE,
            CORE,
            MIWEAR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceGroupTypes {
    }
}
