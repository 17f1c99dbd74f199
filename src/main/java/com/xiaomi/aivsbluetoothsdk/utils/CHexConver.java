package com.xiaomi.aivsbluetoothsdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Hex string, byte and int conversions of the SDK. Multi-byte values are big-endian.
 */
public final class CHexConver {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private CHexConver() {
    }

    /** Unsigned value of one byte. */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** Unsigned 16-bit value of a high and a low byte. */
    public static int bytesToInt(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /** The int as 4 big-endian bytes. */
    public static byte[] intToBigBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** Upper-case hex digits of the int, without leading zeros, e.g. 0xFD2D gives "FD2D". */
    public static String intToHexString(int value) {
        return Integer.toHexString(value).toUpperCase(Locale.ROOT);
    }

    /** The first len bytes as upper-case hex, two digits a byte, with no separators. */
    public static String byte2HexStr(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(HEX_DIGITS[(data[i] >> 4) & 0x0F]).append(HEX_DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /** The bytes of a hex string (two digits a byte, either case). */
    public static byte[] hexStr2Bytes(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /** Same as {@link #hexStr2Bytes(String)}. */
    public static byte[] hexStringToByteArray(String hex) {
        return hexStr2Bytes(hex);
    }

    /** The first len bytes decoded as UTF-8 text. */
    public static String byte2String(byte[] data, int len) {
        return new String(data, 0, len, StandardCharsets.UTF_8);
    }

    /** The bytes of a colon-separated address such as "AA:BB:CC:DD:EE:FF"; null for a null or malformed one. */
    public static byte[] addressCovertToByteArray(String address) {
        if (address == null) {
            return null;
        }
        String hex = address.replace(":", "");
        if (hex.length() % 2 != 0) {
            return null;
        }
        try {
            return hexStr2Bytes(hex);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Colon-separated upper-case address of the bytes, e.g. "AA:BB:11:22:33:44". */
    public static String hexDataCovetToAddress(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(HEX_DIGITS[(data[i] >> 4) & 0x0F]).append(HEX_DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }
}
