/*
 * Produces MD5 and SHA-1 digests of text as lowercase hex strings, plus a raw-byte digest for any
 * algorithm name. Text is first encoded as ISO-8859-1, so characters outside that charset are
 * replaced before hashing and different strings can then hash alike. MD5 and SHA1 return an empty
 * string for null or empty input and for algorithm or encoding failures.
 */
package com.miui.circulate.world.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String MD5(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] text = plainText.getBytes("iso-8859-1");
            digest.update(text, 0, text.length);
            byte[] md5Bytes = digest.digest();
            return convertToHex(md5Bytes);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * converts byte's array to hex string
     */
    private static String convertToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Writes two characters per byte, high nibble first: the do-while body runs for count
            // 0, switches to the low nibble, runs once more and stops once count reaches 1.
            // Example: byte 0xA5 yields 'a' then '5', so the 16 bytes of MD5 give 32 characters
            // and the 20 of SHA-1 give 40.
            int high = b >>> 4 & 0x0F;
            int count = 0;
            do {
                int tmp;
                if (high < 0 || high > 9) {
                    tmp = high - 10 + (int) 'a';
                } else {
                    tmp = high + (int) '0';
                }

                sb.append((char) tmp);
                high = b & 0x0F;
            } while (count++ < 1);
        }
        return sb.toString();
    }

    /**
     * Raw digest of the text's ISO-8859-1 bytes, as MD5 and SHA1 hash it; null for an unknown
     * algorithm or charset.
     */
    public static byte[] digest(String plainText, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(plainText.getBytes("iso-8859-1"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String SHA1(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] text = plainText.getBytes("iso-8859-1");
            digest.update(text, 0, text.length);
            byte[] sha1Bytes = digest.digest();
            return convertToHex(sha1Bytes);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
