/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters,
 * with encodeHex turning each digest byte into two characters from DIGITS.
 */
package com.miui.circulate.api.util;

import android.text.TextUtils;

import com.miui.circulate.api.log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptUtil {
    private static final String TAG = "EncryptUtil";

    public static String getMD5String(String str) {
        // Null or empty input yields null rather than a hash.
        if (TextUtils.isEmpty(str)) {
            Logger.w(TAG, "getMD5String error, null value");
            return null;
        }
        String value = null;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] result = md5.digest();
            value = new String(encodeHex(result));
            Logger.d(TAG, "getMD5String result value=" + str + ", md5=" + value);
            return value;
        } catch (Exception e) {
            Logger.e(TAG, "MessageDigest hex MD5 error", e);
            return str;
        }
    }

    private static char[] encodeHex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before shifting keeps the index within 0..15 for negative bytes: byte 0xAB
            // (-85) gives 0xA0>>>4 = 10 ('a') and 0x0B = 11 ('b').
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return out;
    }

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
