/*
 * Masks strings for logging. Outside debug mode, each non-empty input is hex-encoded after adding
 * digits of the current time to its bytes. The result is cached, so repeated inputs return the
 * same text even though the time has changed.
 */
package com.miui.circulate.log;

import android.text.TextUtils;

import java.util.HashMap;

public class SecurityUtils {
    private final static String ENCRYPT_HEX_DIGITS = "0a1b2c34567d8e9f";
    private final static char ENCRYPT_TAG_SPLIT = '#';
    private final static String ENCRYPT_TAG = ENCRYPT_TAG_SPLIT + "tag=";
    private static HashMap<String,String> encryptCache = new HashMap<>();

    public static String encryptStr(String str){
        // In debug mode the string is returned unmasked.
        if(LogManager.isAvailable() && LogManager.getDebugMode()){
            return str;
        }
        if(TextUtils.isEmpty(str)){
            return str;
        }
        if(encryptCache.containsKey(str)){
            return encryptCache.get(str);
        }
        try {
            long date = System.currentTimeMillis();
            StringBuilder buff = new StringBuilder();
            // Produces "#" + masked hex + "#tag=" + ((time << 2) - 10016) + "#", built from the
            // millisecond timestamp that also served as the key.
            buff.append(ENCRYPT_TAG_SPLIT)
                    .append(encryptStr(str, String.valueOf(date)))
                    .append(ENCRYPT_TAG)
                    .append((date<<2)- 10016L)
                    .append(ENCRYPT_TAG_SPLIT);
            String result = buff.toString();
            encryptCache.put(str,result);
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    private static String encryptStr(String str, String keyStr){
        byte[] keys = keyStr.getBytes();
        byte[] data = str.getBytes();
        StringBuilder buff = new StringBuilder(data.length * 2);
        // With a 13-digit timestamp, byte 0 uses key index 12, byte 1 uses index 11, and byte 13
        // wraps back to index 12.
        for (int i = 0; i < data.length; i++) {
            // keys are applied in reverse order, cycling over the key bytes
            int keyIndex = keys.length - i % keys.length - 1;
            // Each sum yields two table characters, from bits 4-7 and bits 0-3: 'A' (65) plus key
            // '7' (55) is 120 = 0x78, giving indices 7 and 8, which are '4' and '5'.
            buff.append(ENCRYPT_HEX_DIGITS.charAt(((data[i] + keys[keyIndex]) & 0xf0) >> 4))
                    .append(ENCRYPT_HEX_DIGITS.charAt((data[i] + keys[keyIndex]) & 0xf));
        }
        return buff.toString();
    }
}
