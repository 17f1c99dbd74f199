/*
 * Computes the MD5 digest of bytes or a string and renders it as lowercase hex. Null or empty
 * input, or a missing MD5 provider, yields an empty string instead of a digest.
 */
package com.jalvirex.quasanix_sdk.security;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Util {
    private static String byteToHex(byte b) {
        // Maps the signed byte to its unsigned value 0 to 255. For example, -1 gives 127 + 128 =
        // 255, written "ff". Values below 16 get a leading zero, so 10 becomes "0a".
        int i = (b & 127) + (b < 0 ? 128 : 0);
        StringBuilder sb = new StringBuilder();
        sb.append(i < 16 ? "0" : "");
        sb.append(Integer.toHexString(i).toLowerCase());
        return sb.toString();
    }

    public static String md5Hex(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        try {
            // MD5 always yields 16 bytes, so a successful result is 32 hex characters.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data, 0, data.length);
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(byteToHex(b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String md5Hex(String text) {
        // The text is converted with the platform default charset before hashing.
        return TextUtils.isEmpty(text) ? "" : md5Hex(text.getBytes());
    }
}
