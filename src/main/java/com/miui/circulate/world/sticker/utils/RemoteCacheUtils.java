/*
 * Keeps a process-wide static map from device id to keyboard visibility; setKeyboardCache
 * overwrites an entry, and isKeyboardVisible reports false for any id that is not stored.
 */
package com.miui.circulate.world.sticker.utils;

import java.util.HashMap;

public class RemoteCacheUtils {

    private static HashMap<String, Boolean> keyboardCache = new HashMap<>();

    public static void setKeyboardCache(String deviceId, boolean isVisible) {
        keyboardCache.put(deviceId, isVisible);
    }

    public static void removeKeyboardCache(String deviceId) {
        if (keyboardCache.containsKey(deviceId)) {
            keyboardCache.remove(deviceId);
        }
    }

    public static boolean isKeyboardVisible(String deviceId) {
        if (keyboardCache.containsKey(deviceId)) {
            return keyboardCache.get(deviceId);
        }
        return false;
    }
}
