/*
 * Returns a path with its second slash-separated segment replaced by three asterisks, or the input
 * unchanged when it has no slash or anything throws.
 */
package com.xiaomi.dist.file.client.common.utils;

import android.util.Log;

import androidx.annotation.NonNull;

public class SmbPathUtil {
    public static String replaceSensitiveInfo(@NonNull String path) {
        try {
            String[] files = path.split("/", -1);
            if (files.length < 2) {
                return path;
            }
            files[1] = "***";
            return String.join("/", files);
        } catch (Exception e) {
            Log.e("SmbPathUtil", "replaceSensitiveInfo error: " + e.getMessage());
            return path;
        }
    }
}
