/*
 * Device categories, each tied to a fixed integer id that converts both ways.
 */
package com.xiaomi.dist.common;

import java.util.Arrays;

public enum DeviceType {
    NONE(0),
    PHONE(1),
    PAD(2),
    TV(3),
    PC(4),
    SOUND(5),
    VELA_WEAR(6),
    VELA_SOUND(7),
    MI_AUTOMOTIVE(8),
    ROUTER(9),
    CAMERA(10),
    GLASSES(18);

    private final int type;
    /**
     * Scans every constant for the first matching id; an unknown id such as 11 falls back to NONE,
     * while 18 gives GLASSES.
     */
    public static DeviceType valueOf(int id) {
        return  Arrays.stream(DeviceType.values()).filter(t -> t.type == id).findFirst().orElse(NONE);
    }
    DeviceType(int type) {
        this.type = type;
    }

    public int asIntType() {
        return this.type;
    }
}
