/*
 * Defines the integer device-type codes, the DeviceTypes annotation that limits parameters to
 * them, and lookups between codes and lowercase names. One static map links each code to its name:
 * fromString searches it by value and toString reads it by key, so a code and its name round-trip.
 * The Apple checks test fixed subsets of the codes, and the group lookup is handed to
 * DeviceGroupType.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class DeviceTypeV2 {

    /**
     * SOURCE retention makes this a lint check on arguments and return values only; it is absent
     * at runtime, so any int can still be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NONE, PHONE, PAD, TV, PC, SOUND, VELA_WEAR, VELA_SOUND, MI_AUTOMOTIVE, ROUTER, CAMERA,
        IPHONE, IPAD, IMAC, MACBOOK, MAC_STUDIO, MAC_MINI, MAC_PRO, GLASSES, WATCH, NAS, OTHER_PC,
        MIWEAR_BLE_WATCH, MIWEAR_BLE_BAND, MIWEAR_DUAL_WATCH, MIWEAR_DUAL_BAND})
    public @interface DeviceTypes{}

    /**
     * Unknown device type.
     */
    public static final int NONE = 0;
    /**
     * Phone.
     */
    public static final int PHONE = 1;
    /**
     * Pad.
     */
    public static final int PAD = 2;
    /**
     * TV.
     */
    public static final int TV = 3;
    /**
     * PC.
     */
    public static final int PC = 4;
    /**
     * Sound.
     */
    public static final int SOUND = 5;
    /**
     * Vela wear.
     */
    public static final int VELA_WEAR = 6;
    /**
     * Vela sound.
     */
    public static final int VELA_SOUND = 7;
    /**
     * MiAuto.
     */
    public static final int MI_AUTOMOTIVE = 8;

    /**
     * ROUTER.
     */
    public static final int ROUTER = 9;

    /**
     * CAMERA.
     */
    public static final int CAMERA = 10;

    /**
     * IPHONE.
     */
    public static final int IPHONE = 11;

    /**
     * IPAD.
     */
    public static final int IPAD = 12;

    /**
     * IMAC.
     */
    public static final int IMAC = 13;

    /**
     * MACBOOK.
     */
    public static final int MACBOOK = 14;

    /**
     * Mac studio.
     */
    public static final int MAC_STUDIO = 15;

    /**
     * Mac mini.
     */
    public static final int MAC_MINI = 16;

    /**
     * Mac pro.
     */
    public static final int MAC_PRO = 17;

    /**
     * Glasses.
     */
    public static final int GLASSES = 18;

    /**
     * Watch.
     */
    public static final int WATCH = 19;

    /**
     * nas.
     */
    public static final int NAS = 20;

    /**
     * Other PC.
     */
    public static final int OTHER_PC = 21;



    /**
     * A miwear ble watch.
     */
    public static final int MIWEAR_BLE_WATCH = 0x1000002;

    /**
     * A miwear ble band.
     */
    public static final int MIWEAR_BLE_BAND = 0x1000001;

    /**
     * A miwear dual mode watch.
     */
    public static final int MIWEAR_DUAL_WATCH = 0x1000004;

    /**
     * A miwear dual mode band.
     */
    public static final int MIWEAR_DUAL_BAND = 0x1000003;
    /**
     * Filled once in an anonymous HashMap subclass initializer; each of the 26 codes in
     * DeviceTypes has one entry and no two names repeat, so the value search in fromString finds
     * at most one match.
     */
    private static final Map<Integer, String> mDeviceTypeDescMap = new HashMap<Integer, String>() {{
        // raw device type
        put(NONE, "none");
        put(PHONE, "phone");
        put(PAD, "pad");
        put(TV, "tv");
        put(PC, "pc");
        put(SOUND, "sound");
        put(VELA_WEAR, "vela_wear");
        put(VELA_SOUND, "vela_sound");
        put(MI_AUTOMOTIVE, "mi_automotive");
        put(ROUTER, "router");
        put(CAMERA, "camera");
        put(IPHONE, "iphone");
        put(IPAD, "ipad");
        put(IMAC, "imac");
        put(MACBOOK, "macbook");
        put(MAC_STUDIO, "mac_studio");
        put(MAC_MINI, "mac_mini");
        put(MAC_PRO, "mac_pro");
        put(GLASSES, "glasses");
        put(WATCH, "watch");
        put(NAS, "nas");
        put(OTHER_PC, "other_pc");
        // miwear device type
        put(MIWEAR_BLE_BAND, "miwear_ble_band");
        put(MIWEAR_BLE_WATCH, "miwear_ble_watch");
        put(MIWEAR_DUAL_BAND, "miwear_dual_band");
        put(MIWEAR_DUAL_WATCH, "miwear_dual_watch");
    }};

    @DeviceTypes
    public static int fromString(@Nullable String deviceType) {
        if (deviceType == null) {
            return DeviceTypeV2.NONE;
        }
        // Lowercases first because every stored name is lowercase: "PHONE" and "Phone" both return
        // PHONE (1), while an unlisted name such as "laptop" falls through to orElse and returns
        // NONE (0), as null does above.
        final String type = deviceType.toLowerCase();
        return mDeviceTypeDescMap.entrySet().stream().filter(k -> type.equals(k.getValue()))
                .map(Map.Entry::getKey).findFirst().orElse(DeviceTypeV2.NONE);
    }

    @DeviceGroupType.DeviceGroupTypes
    public static int getDeviceGroupType(@DeviceTypes int deviceType) {
        return DeviceGroupType.getDeviceGroupType(deviceType);
    }

    /**
     * True for the two iOS codes and the five Mac codes; OTHER_PC and every other code return
     * false.
     */
    public static boolean isAppleDevice(@DeviceTypes int deviceType) {
        return isMacDeviceType(deviceType) || isIosDeviceType(deviceType);
    }

    public static boolean isIosDeviceType(@DeviceTypes int deviceType) {
        return deviceType == IPHONE || deviceType == IPAD;
    }
    public static boolean isMacDeviceType(@DeviceTypes int deviceType) {
        return deviceType == IMAC || deviceType == MACBOOK || deviceType == MAC_STUDIO
                || deviceType == MAC_MINI || deviceType == MAC_PRO;
    }

    @NonNull
    public static String toString(@DeviceTypes int deviceType) {
        // Codes without an entry, such as 22 or a negative value, give null here and become
        // "unknown", whereas fromString only ever yields a listed code.
        String desc = mDeviceTypeDescMap.get(deviceType);
        return desc == null ? "unknown" : desc;
    }
}
