/*
 * Removes only the ASCII space character; tabs and other whitespace stay.
 */
package com.xiaomi.dist.file.service.utils;

import androidx.annotation.NonNull;

public class StringUtil {
    public static String removeSpaceChar(@NonNull final String source) {
        return source.replace(" ", "");
    }
}
