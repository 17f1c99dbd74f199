/*
 * Summarizes a string for logs as its length and hex hash code, never its content; null or empty
 * gives "[empty]".
 */
package com.xiaomi.passport.utils;

import android.text.TextUtils;

public abstract class LogStrings {
    public static String describeString(String str) {
        return TextUtils.isEmpty(str) ? "[empty]" : String.format("[%d]@%s", new Object[]{Integer.valueOf(str.length()), Integer.toHexString(str.hashCode())});
    }
}
