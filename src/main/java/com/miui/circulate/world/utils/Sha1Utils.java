/*
 * Computes the SHA-1 digest of a string as lowercase hex, returning an empty string for empty
 * input or when the digest or encoding is unavailable.
 */
package com.miui.circulate.world.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Sha1Utils {
    public static String sha1Hex(String text) {
        String sha1Hex = "";
        if (TextUtils.isEmpty(text)) {
            return sha1Hex;
        }
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 maps each char to one byte, so characters beyond it do not hash as their
            // own values.
            byte[] textByte = text.getBytes("iso-8859-1");
            messagedigest.update(textByte, 0, textByte.length);
            return bytesToHex(messagedigest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return sha1Hex;
        }
    }

    /**
     * Each byte yields two characters, so a 20-byte SHA-1 digest becomes 40 hex digits.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexStringBuilder = new StringBuilder();
        for (byte item : bytes) {
            // high nibble first, then low nibble, as lowercase hex digits
            int nibbleValue = (item >>> 4) & 0xF;
            for (int i = 0; i < 2; i++) {
                if (nibbleValue >= 0 && nibbleValue <= 9) {
                    nibbleValue += '0';
                } else {
                    nibbleValue += 'a' - 10;
                }
                hexStringBuilder.append((char) nibbleValue);
                nibbleValue = item & 0xF;
            }
        }
        return hexStringBuilder.toString();
    }
}
