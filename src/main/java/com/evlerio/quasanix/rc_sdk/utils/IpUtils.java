package com.evlerio.quasanix.rc_sdk.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Conversions for the UDT layer: a dotted IPv4 address to the int device id, the 4-byte
 * big-endian length fields of a message, and raw data to hex text for logs.
 */
public abstract class IpUtils {

    /**
     * "a.b.c.d" gives (a << 24) | (b << 16) | (c << 8) | d; anything else gives 0.
     */
    public static int ipToInt(String ip) {
        if (ip == null) {
            return 0;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int result = 0;
        try {
            for (String part : parts) {
                result = (result << 8) | (Integer.parseInt(part) & 0xFF);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return result;
    }

    /**
     * An IPv4 address in the same order as ipToInt(String); any other address gives 0.
     */
    public static int ipToInt(InetAddress address) {
        byte[] bytes = address.getAddress();
        return bytes.length == 4 ? bytesToInt(bytes) : 0;
    }

    /**
     * The inverse of ipToInt; null if the address cannot be built.
     */
    public static InetAddress intToInetAddress(int ip) {
        try {
            return InetAddress.getByAddress(intToBytes(ip));
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static String toHexString(byte[] data) {
        return HexUtils.toHex(data);
    }

    public static String bytesToString(byte[] data) {
        return HexUtils.toHex(data);
    }
}
