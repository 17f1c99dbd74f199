/*
 * Turns a byte array into lowercase hex, two characters per byte.
 */
package com.evlerio.quasanix.rc_sdk.utils;

public abstract class HexUtils {

    public static String toHex(byte[] buf) {
        // Null input gives an empty string instead of throwing.
        if (buf == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (byte b : buf) {
            // Masking drops sign extension, so -1 prints as "ff" rather than "ffffffff". The loop
            // below pads values under 16, e.g. 10 becomes "0a".
            int i = b & 0xFF;
            String hexString = Integer.toHexString(i);
            while (hexString.length() < 2) {
                hexString = "0" + hexString;
            }
            result.append(hexString);
        }

        return result.toString();
    }
}
