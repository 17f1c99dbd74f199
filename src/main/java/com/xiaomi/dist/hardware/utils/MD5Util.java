/*
 * Returns the lowercase hexadecimal MD5 digest of a string, or an empty string when the input is
 * empty or the digest cannot be made.
 */
package com.xiaomi.dist.hardware.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {
    private static final String TAG = "MD5Util";

    @NonNull
    public static String md5(String input) {
        if (TextUtils.isEmpty(input)) {
            Log.w(TAG, "md5 input is null or empty");
            return "";
        }
        try {
            // Input that ISO-8859-1 holds keeps its ISO-8859-1 bytes, so stored digests stay the
            // same; other input is hashed as UTF-8, which keeps every character apart.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(input.getBytes(
                    StandardCharsets.ISO_8859_1.newEncoder().canEncode(input)
                            ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two hex characters, high nibble first, so the 16-byte
            // digest gives 32 characters. For byte 0xA3 the first pass gives 10, written as a, and
            // the second gives 3.
            for (byte b : bytes) {
                int i = (b >>> 4) & 15;
                int count = 0;
                do {
                    // Values 0 to 9 are offset from '0' and 10 to 15 from 'a' minus 10, so 10 maps
                    // to 'a'.
                    i += (i <= 9 ? '0' : 'a' - 10);
                    sb.append((char) i);
                    i = b & 15;
                    count = count + 1;
                } while (count < 2);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "generate md5 failed", e);
            return "";
        }
    }
}
