/*
 * Computes an MD5 digest of a string's bytes in the platform default charset and writes it as
 * lowercase hex. The public method returns the full 32-character form in upper case, or an empty
 * string for null or empty input.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 对字符串进行加密,加密方式为 MD5
     * @param sourceStr:需要加密的字符串
     * @return 加密后的字符串
     */

    private static String MD5(String sourceStr, int len) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceStr.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so a negative value gets 256 added to land in 0..255; for
                // example, -1 becomes 255 and prints as "ff".
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                // Pads values below 16 so each byte always gives two hex digits; for example, 10
                // becomes "0a" rather than "a".
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            if (len == 32) {
                result = buf.toString();
            }
            if (len == 16) {
                // The 16-character form is the middle of the 32-character string, characters 8
                // through 23.
                result = buf.toString().substring(8, 24);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Stays empty when len is neither 32 nor 16, or when no MD5 provider exists.
        return result;
    }

    /**
     * 返回32位MD5 加密字串
     */
    public static String md5EncryptTo32(String str) {
        if (TextUtils.isEmpty(str)) return "";
        String md5 = MD5(str, 32);
        return null != md5 ? md5.toUpperCase() : md5;
    }

}
