/*
 * Encodes a string's bytes as Base64 text, returning the original string unchanged if encoding
 * throws.
 */
package com.xiaomi.dist.file.client.common.utils;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

public class StringUtil {
    @NonNull
    public static String base64Encode(@NonNull String source) {
        try {
            // getBytes uses the platform default charset, UTF-8 on Android; Base64.DEFAULT wraps
            // output lines at 76 characters and ends it with a newline.
            return Base64.encodeToString(source.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("StringUtil", "base64Encode: ", e);
            return source;
        }
    }
}
