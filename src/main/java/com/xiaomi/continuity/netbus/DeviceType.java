package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

/**
 * getType returns the ordinal, so declaration order is the numeric value: NONE is 0 and OTHER_PC
 * is 21, matching the DeviceTypeV2 constants. Inserting or reordering entries changes those
 * numbers.
 */
public enum DeviceType implements Type {

    /**
     * Unknown device type.
     */
    NONE,

    /**
     * Phone.
     */
    PHONE,

    /**
     * Pad.
     */
    PAD,

    /**
     * TV.
     */
    TV,

    /**
     * PC.
     */
    PC,

    /**
     * Sound.
     */
    SOUND,

    /**
     * Vela wear.
     */
    VELA_WEAR,

    /**
     * Vela sound.
     */
    VELA_SOUND,

    /**
     * MiAuto.
     */
    MI_AUTOMOTIVE,

    /**
     * ROUTER.
     */
    ROUTER,

    /**
     * CAMERA.
     */
    CAMERA,

    /**
     * IPHONE.
     */
    IPHONE,

    /**
     * IPAD.
     */
    IPAD,

    /**
     * IMAC.
     */
    IMAC,

    /**
     * MACBOOK.
     */
    MACBOOK,

    /**
     * Mac Studio.
     */
    MAC_STUDIO,

    /**
     * Mac mini.
     */
    MAC_MINI,

    /**
     * Mac pro.
     */
    MAC_PRO,

    /**
     * Glasses.
     */
    GLASSES,

    /**
     * Watch.
     */
    WATCH,

    /**
     * NAS.
     */
    NAS,

    /**
     * OTHER_PC.
     */
    OTHER_PC,
    ;

    DeviceType() {}

    @NonNull
    public static DeviceType valueOf(int type) {
        return Type.getType(values(), type);
    }

    /**
     * Matches the exact, case-sensitive constant name: "PHONE" gives PHONE, "phone" gives NONE. A
     * null string throws NullPointerException, which is not caught.
     */
    public static DeviceType parse(String typeString) {
        try {
            return valueOf(typeString);
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }

    @Override
    public int getType() {
        return ordinal();
    }
}
