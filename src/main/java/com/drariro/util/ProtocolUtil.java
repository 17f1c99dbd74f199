package com.drariro.util;

import android.text.TextUtils;

import com.drariro.server.MirrorCastManager;
import com.drariro.server.model.DeviceType;
import com.drariro.server.model.DrariRoDeviceWrap;
import com.miui.miplay.MelmeZaAdmin;
import com.xiaomi.melmeza.client.MelmeZaDevice;

public class ProtocolUtil {
    private static final String TAG = "ML::ProtocolUtil";

    /**
     * Checks run in priority order, so a flag with several bits is named by the first match: 0x9
     * (0x1|0x8) gives "FLAG_MIRROR_MELMEZA". Only 0 gives "FLAG_ALL".
     */
    public static String flagName(int flag) {
        if (isMelmeZaMirror(flag)) return "FLAG_MIRROR_MELMEZA";
        if (isDefaultMirror(flag)) return "FLAG_MIRROR";
        if (isMedia(flag)) return "FLAG_MEDIA";
        if (isData(flag)) {
            // 0x20 only refines the data bit. Without 0x4 it is never looked at, so 0x20 alone
            // gives "undefined".
            if ((flag & 0x20) == 0x20)
                return "FLAG_DATA_FLOAT_WINDOW";
            return "FLAG_DATA";
        }
        if (flag == 0) return "FLAG_ALL";
        return "undefined";
    }

    /**
     * Bits are tested in order and the name carries the binary form, e.g. 0x12 gives
     * "PROTOCOL_CODE_DATA_OR_MELMEZA-10010".
     */
    public static String protocolName(int protocol) {
        if ((0x2 & protocol) == 0x2) {
            return "PROTOCOL_CODE_DATA_OR_MELMEZA-" + Integer.toBinaryString(protocol);
        }
        if ((0xf & protocol) == 0xf) {
            return "PROTOCOL_CODE_MIRROR-" + Integer.toBinaryString(protocol);
        }
        if ((0x10 & protocol) == 0x10) {
            return "PROTOCOL_CODE_CONTENT-" + Integer.toBinaryString(protocol);
        }
        return "undefined";
    }

    /**
     * Flags are tried as default mirror, media, data, then MelmeZa mirror, so 0x9 is matched as a
     * default mirror. A null wrap returns false without logging.
     */
    public static boolean isMatch(DrariRoDeviceWrap deviceWrap, int flag, String caller) {
        if (deviceWrap == null) return false;
        DeviceType type = deviceWrap.getType();
        boolean isMatch = false;
        if (isDefaultMirror(flag)) {
            isMatch = type == DeviceType.MELMEZA || type == DeviceType.QUASANIX || type == DeviceType.MIRACAST || type == DeviceType.ZENLEREN;
        } else if (isMedia(flag)) {
            isMatch = type == DeviceType.DLNA_TV || type == DeviceType.DLNA_SPEAKER || type == DeviceType.DLNA_QUASANIX;
        } else if (isData(flag)) {
            isMatch = type == DeviceType.MELMEZA_DATA;
        } else if (isMelmeZaMirror(flag)) {
            if (type == DeviceType.MELMEZA) {
                try {
                    // A MELMEZA wrap is taken to hold a MelmeZaDevice. A failed cast or any other
                    // exception is caught below and leaves the result false.
                    MelmeZaDevice melmeZaDevice = (MelmeZaDevice) deviceWrap.getOriginDevice();
                    boolean hasIp = !TextUtils.isEmpty(melmeZaDevice.getIp());
                    Log.i(TAG, "id= " + melmeZaDevice.getId() + ", displayId= " + MelmeZaAdmin.getInstance().getCastingDeviceId() + ", castingWithP2P= " + MelmeZaAdmin.getInstance().isLocalCasting());
                    // a device already used for the current P2P mirror cast does not match
                    if (!MirrorCastManager.getInstance().isCasting()
                            || MelmeZaAdmin.getInstance().getCastingDeviceId() == -1
                            || melmeZaDevice.getId() != MelmeZaAdmin.getInstance().getCastingDeviceId()
                            || !MelmeZaAdmin.getInstance().isLocalCasting()) {
                        // A MelmeZa device that passes the casting check still matches only if it
                        // reports a non-empty IP.
                        isMatch = hasIp;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "match error", e);
                }
            }
        }
        Log.i(TAG, "caller= " + caller + ", flag= " + flagName(flag) + ", deviceType= " + type + ", isMatch= " + isMatch);
        return isMatch;
    }

    public static boolean isDefaultMirror(int flag) {
        return (0x1 & flag) == 0x1;
    }

    public static boolean isMelmeZaMirror(int flag) {
        return (0x8 & flag) == 0x8;
    }

    public static boolean isMirror(int flag) {
        return (0x1 & flag) == 0x1
                || (0x8 & flag) == 0x8;
    }

    public static boolean isMedia(int flag) {
        return (0x2 & flag) == 0x2;
    }

    public static boolean isData(int flag) {
        return (0x4 & flag) == 0x4;
    }

    public static boolean isDataFloatWindow(int flag) {
        return (0x4 & flag) == 0x4
                && (0x20 & flag) == 0x20;
    }
}
