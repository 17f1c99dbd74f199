/*
 * Turns a log tag into opaque text built from the tag bytes and the current time. The first result
 * is cached per tag, so a tag keeps one encoding for the life of the process. In debug mode, or
 * for an empty tag, the tag is returned unchanged.
 */
package com.miui.circulate.log;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class TagEncoder {
    private static final String dic = "0a1b2c34567d8e9f";
    private static HashMap tagCache = new HashMap<>();

    public static String encodeTag(String tag) {
        if ((LogManager2.isInitialized() && LogManager2.isDebugMode()) || TextUtils.isEmpty(tag)) {
            return tag;
        }
        if (tagCache.containsKey(tag)) {
            return (String) tagCache.get(tag);
        }
        try {
            long timestamp = System.currentTimeMillis();
            String result = "#" + toHexMixed(tag, String.valueOf(timestamp)) + "#tag=" + ((timestamp << 2) - 10016) + "#";
            tagCache.put(tag, result);
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHexMixed(String origin, String key) {
        byte[] square = origin.getBytes();
        byte[] parameter = key.getBytes();
        StringBuilder sb = new StringBuilder(square.length * 2);
        for (int i = 0; i < square.length; i++) {
            // Adding the signed byte pair and masking keeps both nibble indexes in 0..15. The key
            // is read from its last character backwards and wraps, so with a 13-digit key,
            // position 0 uses key[12] and position 13 uses key[12] again.
            char cha = dic.charAt((((square[i] + parameter[parameter.length - i % parameter.length - 1]) & 0xf0) >> 4));
            char chb = dic.charAt((square[i] + parameter[parameter.length - i % parameter.length - 1]) & 0x0f);
            sb.append(cha);
            sb.append(chb);
        }
        return sb.toString();
    }
}
