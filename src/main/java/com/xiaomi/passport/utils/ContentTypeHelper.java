/*
 * Returns a header map's Content-Type value, or the given default when the map is null or that
 * value is null or empty.
 */
package com.xiaomi.passport.utils;

import android.text.TextUtils;

import java.util.Map;

public abstract class ContentTypeHelper {
    public static String getContentTypeOrDefault(Map map, String str) {
        if (map == null) {
            return str;
        }
        String str2 = (String) map.get("Content-Type");
        return TextUtils.isEmpty(str2) ? str : str2;
    }
}
