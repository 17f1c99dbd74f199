/*
 * Value object describing one device's connection state, read field by field by
 * StatusBarController.updateDeviceIcon. Device types are the int constants 0 to 12, each matching
 * the name at the same index in TYPE_NAMES, and getDeviceTypeName maps a type to that name. The
 * nested annotations have source retention only, so they guide lint and check nothing at run time.
 */
package com.xiaomi.dist.statusbar;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class ConnectionStatus {
    public static final int UNKNOWN = 0;
    public static final int PHONE = 1;
    public static final int PAD = 2;
    public static final int TV = 3;
    public static final int PC = 4;
    public static final int CAR = 5;
    public static final int WIRELESS_HEADSET = 6;
    public static final int SOUND_BOX = 7;
    public static final int SOUND_BOX_SCREEN = 8;
    public static final int STEREO = 9;
    public static final int SOUND_BOX_GROUP = 10;
    public static final int GLASSES = 11;
    public static final int CAMERA = 12;

    /**
     * Indexed by device type, so the order must match the constant values. Adding a type means
     * extending this array, DeviceType with its IntRange bound, and DeviceTypeName together.
     */
    private static final String[] TYPE_NAMES = {
            "unknown", "phone", "pad", "tv", "pc", "car", "wireless_headset",
            "sound_box", "sound_box_screen", "stereo", "sound_box_group", "glasses", "camera",
    };

    public static @NonNull String getDeviceTypeName(@DeviceType int deviceType) {
        // Out-of-range types fall back to "unknown": CAMERA (12) gives "camera", while 13 or -1
        // give "unknown".
        if (deviceType < 0 || deviceType >= TYPE_NAMES.length) {
            return TYPE_NAMES[0];
        }
        return TYPE_NAMES[deviceType];
    }

    /**
     * Values for status; StatusRef limits lint checks to 0 and 1.
     */
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTED = 1;

    /**
     * Package-private final fields, read directly by StatusBarController.
     */
    @NonNull
    final String deviceId;
    @NonNull
    final String deviceName;
    @DeviceType
    final int deviceType;
    @NonNull
    @DeviceTypeName
    final String deviceTypeName;
    @StatusRef
    final int status;
    @NonNull
    final String tag;

    /**
     * @param deviceId       device id
     * @param deviceName     device name
     * @param deviceType     device type
     * @param deviceTypeName device type name
     * @param status         status ref {@link #STATUS_CONNECTED}{@link #STATUS_DISCONNECTED}
     * @param tag            tag of the device
     * @see StatusBarController
     */
    public ConnectionStatus(
            @NonNull String deviceId,
            @NonNull String deviceName,
            @DeviceType int deviceType,
            @DeviceTypeName @NonNull String deviceTypeName,
            @StatusRef int status,
            @NonNull String tag) {
        // Only the string fields are checked for null. deviceType and status are stored unchecked,
        // and nothing checks that deviceTypeName matches deviceType.
        this.deviceId = Objects.requireNonNull(deviceId);
        this.deviceName = Objects.requireNonNull(deviceName);
        this.deviceTypeName = Objects.requireNonNull(deviceTypeName);
        this.tag = Objects.requireNonNull(tag);
        this.deviceType = deviceType;
        this.status = status;
    }

    @IntDef({
            UNKNOWN, PHONE, PAD, TV, PC, CAR, WIRELESS_HEADSET,
            SOUND_BOX, SOUND_BOX_SCREEN, STEREO, SOUND_BOX_GROUP, GLASSES, CAMERA,
    })
    @IntRange(from = UNKNOWN, to = CAMERA)
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }

    @StringDef({
            "unknown", "phone", "pad", "tv", "pc", "car", "wireless_headset",
            "sound_box", "sound_box_screen", "stereo", "sound_box_group", "glasses", "camera",
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceTypeName {
    }

    @IntDef({
            STATUS_DISCONNECTED, STATUS_CONNECTED
    })
    @IntRange(from = STATUS_DISCONNECTED, to = STATUS_CONNECTED)
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusRef {
    }

}
