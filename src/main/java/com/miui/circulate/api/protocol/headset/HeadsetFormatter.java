/*
 * Turns headset type, event and mode codes into log labels of the form "code:Label", so the raw
 * number stays visible next to its meaning. The class is abstract and has only static methods, so
 * callers use it without creating instances.
 */
package com.miui.circulate.api.protocol.headset;

public abstract class HeadsetFormatter {
    public static String formatType(int type) {
        switch (type) {
            case 0:
                return type + ":BUDS";

            case 1:
                return type + ":DOTS";
        }
        return type + ":Unknown";
    }

    /**
     * Codes 1 to 8 have labels, and any other code, such as 9, yields "9:Unknown".
     */
    public static String formatEvent(int event) {
        switch (event) {
            case 1:
                return event + ":Host Found";

            case 2:
                return event + ":Active Headset Change";

            case 3:
                return event + ":Active Headset Lost";

            case 4:
                return event + ":Headset Property Changed";

            case 5:
                return event + ":Headset Name Changed";

            case 6:
                return event + ":Headset Volume Changed";

            case 7:
                return event + ":Headset Battery Changed";

            case 8:
                return event + ":Headset Mode Changed";
        }
        return event + ":Unknown";
    }

    /**
     * Expects the converted mode held in HeadsetDeviceInfo.mode. The -1 and -2 produced by that
     * conversion both fall through to "Not Support", for example "-1:Not Support".
     */
    public static String formatMode(int mode) {
        switch (mode) {
            case 0:
                return mode + ":NOISE CANCELLING";

            case 1:
                return mode + ":CLEAR";

            case 2:
                return mode + ":OFF";
        }
        return mode + ":Not Support";
    }
}
