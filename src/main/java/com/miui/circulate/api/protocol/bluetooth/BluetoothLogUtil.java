/*
 * Turns integer codes into "code:label" strings for log lines, keeping the number so unlisted
 * values still show, e.g. getHeadsetType(5) gives "5:Unknown".
 */
package com.miui.circulate.api.protocol.bluetooth;

public class BluetoothLogUtil {

    public static String getHeadsetHostUpdateType(int action) {
        // Codes 1 to 8 are labelled; any other action prints as Unknown.
        return switch (action) {
            case 1 -> action + ":Host Found";
            case 2 -> action + ":Active Headset Change";
            case 3 -> action + ":Active Headset Lost";
            case 4 -> action + ":Headset Property Changed";
            case 5 -> action + ":Headset Name Changed";
            case 6 -> action + ":Headset Volume Changed";
            case 7 -> action + ":Headset Battery Changed";
            case 8 -> action + ":Headset Mode Changed";
            default -> action + ":Unknown";
        };
    }

    public static String getHeadsetAncMode(int ancType) {
        // Expects the BluetoothMode numbering, not a raw headset value; both -1 and -2 fall to the
        // default and print as Not Support.
        return switch (ancType) {
            case 0 -> ancType + ":NOISE CANCELLING";
            case 1 -> ancType + ":CLEAR";
            case 2 -> ancType + ":OFF";
            default -> ancType + ":Not Support";
        };
    }

    public static String getHeadsetType(int type) {
        return switch (type) {
            case 0 -> type + ":BUDS";
            case 1 -> type + ":DOTS";
            default -> type + ":Unknown";
        };
    }
}
