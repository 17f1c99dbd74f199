/*
 * Decodes integer cast-type bit flags and protocol codes, and decides whether a discovered device
 * in a DeviceWrap fits the requested kind of casting. isDeviceMatch tests the flag bits in a fixed
 * order (mirror, media, data, MelmeZa mirror) and applies only the first branch that matches, so a
 * flag with several bits is judged by its earliest one. The MelmeZa branch also reads the
 * MelmeZaAdmin and MirrorCastManager singletons to leave out the device this phone is already
 * casting to locally. ProtocolScanUtils uses the same bit predicates, and flagToString feeds the
 * match log lines.
 */
package com.drariro.util;

import android.text.TextUtils;

import com.drariro.server.MirrorCastManager;
import com.miui.miplay.MelmeZaAdmin;
import com.xiaomi.melmeza.client.MelmeZaDevice;

import device3.DeviceType2;
import device3.DeviceWrap;

@SuppressWarnings("WeakerAccess")
public abstract class CastTypeUtils {

    private static final String PACKAGE_NAME_SCANNER = "com.xiaomi.scanner";

    /**
     * Flags are single bits that callers OR together; 0 sets none, which flagToString prints as
     * FLAG_ALL and isMirrorMatch accepts as the default request.
     */
    private static final int DEFAULT_CAST_TYPE_FLAG = 0;
    private static final int CAST_TYPE_FLAG_MIRROR = 1;
    private static final int CAST_TYPE_FLAG_MEDIA = 2;
    private static final int CAST_TYPE_FLAG_DATA = 4;
    private static final int CAST_TYPE_FLAG_MIRROR_MELMEZA = 8;
    /**
     * Only meaningful alongside CAST_TYPE_FLAG_DATA: isDataFloatWindowFlag needs both bits, and
     * flagToString reports it only inside the data branch.
     */
    private static final int CAST_TYPE_FLAG_DATA_FLOAT_WINDOW = 0x20;

    private static final int PROTOCOL_CODE_DATA_OR_MELMEZA = 2;
    private static final int PROTOCOL_CODE_MIRROR = 0xf;
    private static final int PROTOCOL_CODE_CONTENT = 0x10;

    /**
     * Reports only the first matching bit in this order, e.g. 9 gives "FLAG_MIRROR_MELMEZA". 0
     * gives "FLAG_ALL", and 0x20 alone gives "undefined".
     */
    public static String flagToString(int castTypeFlag) {
        if (isMirrorMelmeZaFlag(castTypeFlag)) {
            return "FLAG_MIRROR_MELMEZA";
        } else if (isMirrorFlag(castTypeFlag)) {
            return "FLAG_MIRROR";
        } else if (isMediaFlag(castTypeFlag)) {
            return "FLAG_MEDIA";
        } else if (isDataFlag(castTypeFlag)) {
            // Float-window is only reported when no mirror or media bit is set, e.g. 0x24 gives
            // FLAG_DATA_FLOAT_WINDOW but 0x25 gives FLAG_MIRROR.
            if ((castTypeFlag & CAST_TYPE_FLAG_DATA_FLOAT_WINDOW) == CAST_TYPE_FLAG_DATA_FLOAT_WINDOW) {
                return "FLAG_DATA_FLOAT_WINDOW";
            }
            return "FLAG_DATA";
        }

        return castTypeFlag == DEFAULT_CAST_TYPE_FLAG ? "FLAG_ALL" : "undefined";
    }

    public static boolean isDataFlag(int castTypeFlag) {
        return (castTypeFlag & CAST_TYPE_FLAG_DATA) == CAST_TYPE_FLAG_DATA;
    }

    public static boolean isDataFloatWindowFlag(int castTypeFlag) {
        return (castTypeFlag & CAST_TYPE_FLAG_DATA) == CAST_TYPE_FLAG_DATA
            && (castTypeFlag & CAST_TYPE_FLAG_DATA_FLOAT_WINDOW) == CAST_TYPE_FLAG_DATA_FLOAT_WINDOW;
    }

    /**
     * 设备能否匹配目标 Cast Type
     */
    public static boolean isDeviceMatch(DeviceWrap deviceWrap, int castTypeFlag, String packageName) {
        if (deviceWrap == null) {
            return false;
        }
        DeviceType2 deviceType = deviceWrap.getDeviceType();
        // Stays false when no flag branch applies, e.g. flag 0, and that result is still logged
        // below.
        boolean isMatch = false;
        // The branches are exclusive and checked in this order, so flag 9 (mirror plus MelmeZa
        // mirror) takes this plain mirror branch and skips the IP and active-cast checks further
        // down.
        if (isMirrorFlag(castTypeFlag)) {
            isMatch = deviceType == DeviceType2.MELMEZA ||
                deviceType == DeviceType2.QUASANIX ||
                deviceType == DeviceType2.ZENLEREN ||
                deviceType == DeviceType2.MIRACAST;
            // For the scanner package the mirror set narrows to Miracast, or to MelmeZa devices
            // flagged for scanner projection.
            if (isScannerPackage(packageName)) {
                boolean isScanner = false;
                final Object rawDevice = deviceWrap.getRawDevice();
                // isScanner stays false for any raw device that is not a MelmeZaDevice, so such a
                // MELMEZA-typed device fails the scanner rule.
                if (rawDevice instanceof MelmeZaDevice) {
                    isScanner = ((MelmeZaDevice) rawDevice).isScannerProjection();
                }
                isMatch = deviceType == DeviceType2.MIRACAST
                    || (deviceType == DeviceType2.MELMEZA && isScanner);
            }
        } else if (isMediaFlag(castTypeFlag)) {
            isMatch = deviceType == DeviceType2.DLNA_TV ||
                deviceType == DeviceType2.DLNA_SPEAKER ||
                deviceType == DeviceType2.DLNA_QUASANIX;
        } else if (isDataFlag(castTypeFlag)) {
            isMatch = deviceType == DeviceType2.MELMEZA_DATA;
        } else if (isMirrorMelmeZaFlag(castTypeFlag)) {
            // Unlike the plain mirror branch, MelmeZa mirror accepts MELMEZA_DATA too, but never
            // Miracast or the other mirror types.
            boolean isMelmeZa = (deviceType == DeviceType2.MELMEZA || deviceType == DeviceType2.MELMEZA_DATA);
            if (isMelmeZa) {
                try {
                    // A raw device that is not a MelmeZaDevice throws here; the catch leaves
                    // isMatch false.
                    final MelmeZaDevice device = (MelmeZaDevice) deviceWrap.getRawDevice();
                    final boolean hasIp = !TextUtils.isEmpty(device.getIp()); // 可用设备要有 IP

                    final MelmeZaAdmin melmeZaAdmin = MelmeZaAdmin.getInstance();
                    DrariRoLog.logInfoWithTag("ML::ProtocolUtil",
                        "id= " + device.getId() + ", displayId= " + melmeZaAdmin.getCastingDeviceId() + ", castingWithP2P= " + melmeZaAdmin.isLocalCasting());

                    // 过滤正在投屏的设备
                    if (!MirrorCastManager.getInstance().isCasting()
                        || melmeZaAdmin.getCastingDeviceId() == -1
                        || device.getId() != melmeZaAdmin.getCastingDeviceId()
                        || !melmeZaAdmin.isLocalCasting()) {
                        // Reached unless all four hold: a mirror cast is active, the admin's
                        // casting id is not -1, that id equals this device's id, and the casting
                        // is local; e.g. device id 5 while locally casting to id 5 keeps isMatch
                        // false even with an IP.
                        isMatch = hasIp;
                    }
                } catch (Exception e) {
                    DrariRoLog.logErrorWithThrowable("ML::ProtocolUtil", "match error", e);
                }
            }
        }

        DrariRoLog.logInfoWithTag("ML::ProtocolUtil", "caller= " + packageName
            + ", flag= " + flagToString(castTypeFlag)
            + ", deviceType= " + deviceType
            + ", isMatch= " + isMatch);
        return isMatch;
    }

    /**
     * 设备能否匹配镜像投屏
     */
    public static boolean isMirrorMatch(DeviceWrap deviceWrap, int castTypeFlag, String packageName) {
        if (deviceWrap == null) {
            return false;
        }

        DeviceType2 deviceType = deviceWrap.getDeviceType();

        // Only exactly 0 or a flag carrying the MelmeZa mirror bit passes: flag 1 alone fails here
        // although isDeviceMatch accepts it for mirror, while 8 or 9 pass.
        boolean isCastTypeMatchDeviceType = castTypeFlag == DEFAULT_CAST_TYPE_FLAG // 默认值
            || isMirrorMelmeZaFlag(castTypeFlag); // MelmeZa
        boolean isDeviceTypeMatchCastType = deviceType == DeviceType2.MELMEZA ||
            deviceType == DeviceType2.QUASANIX ||
            deviceType == DeviceType2.MIRACAST ||
            deviceType == DeviceType2.ZENLEREN;
        // Uses the same four device types as the mirror branch of isDeviceMatch but skips its
        // scanner, IP and active-cast checks.
        boolean isMatch = isCastTypeMatchDeviceType && isDeviceTypeMatchCastType;

        DrariRoLog.logInfoWithTag("ML::ProtocolUtil", "isMatchMirror"
            + ", caller= " + packageName
            + ", flag= " + flagToString(castTypeFlag)
            + ", deviceType= " + deviceType
            + ", isMatch= " + isMatch);
        return isMatch;
    }

    public static boolean isMediaFlag(int castTypeFlag) {
        return (castTypeFlag & CAST_TYPE_FLAG_MEDIA) == CAST_TYPE_FLAG_MEDIA;
    }

    public static boolean isMirrorFlag(int castTypeFlag) {
        return (castTypeFlag & CAST_TYPE_FLAG_MIRROR) == CAST_TYPE_FLAG_MIRROR;
    }

    public static boolean isMirrorMelmeZaFlag(int castTypeFlag) {
        return (castTypeFlag & CAST_TYPE_FLAG_MIRROR_MELMEZA) == CAST_TYPE_FLAG_MIRROR_MELMEZA;
    }

    public static boolean isMirrorOrDataFlag(int castTypeFlag) {
        // True when either mirror bit, 1 or 8, is set; the data bit is not tested, so 4 alone
        // gives false and 5 gives true.
        return (castTypeFlag & CAST_TYPE_FLAG_MIRROR) == CAST_TYPE_FLAG_MIRROR
            || (castTypeFlag & CAST_TYPE_FLAG_MIRROR_MELMEZA) == CAST_TYPE_FLAG_MIRROR_MELMEZA;
    }

    public static boolean isScannerPackage(final String packageName) {
        // Calling equals on the constant makes a null package name return false.
        return PACKAGE_NAME_SCANNER.equals(packageName);
    }

    public static String protocolCodeToString(int protocolCode) {
        // Tests run in order and the first hit wins; the suffix is the code in binary, e.g. 2
        // gives PROTOCOL_CODE_DATA_OR_MELMEZA-10 and 16 gives PROTOCOL_CODE_CONTENT-10000.
        if ((protocolCode & PROTOCOL_CODE_DATA_OR_MELMEZA) == PROTOCOL_CODE_DATA_OR_MELMEZA) {
            return "PROTOCOL_CODE_DATA_OR_MELMEZA-" + Integer.toBinaryString(protocolCode);
        } else if ((protocolCode & PROTOCOL_CODE_MIRROR) == PROTOCOL_CODE_MIRROR) {
            return "PROTOCOL_CODE_MIRROR-" + Integer.toBinaryString(protocolCode);
        } else if ((protocolCode & PROTOCOL_CODE_CONTENT) == PROTOCOL_CODE_CONTENT) {
            return "PROTOCOL_CODE_CONTENT-" + Integer.toBinaryString(protocolCode);
        }
        return "undefined";
    }
}
