/*
 * Persists per-device authorization status strings and one password id in a private
 * SharedPreferences file. Device entries are keyed by AUTH_PREFIX plus the device id, so device
 * "abc" lives under "auth_abc", while the password id uses its own fixed key in the same file.
 * Every writer edits and then calls apply, which updates the in-memory preferences at once and
 * writes to disk in the background.
 */
package com.xiaomi.dist.file.service.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AuthStatusUtil {
    public static final String ALLOW_THIS_TIME = "auth_allow_this_time";
    public static final String ALWAYS_ALLOW = "auth_always_allow";
    private static final String AUTH_PREFIX = "auth_";
    private static final String PASSWORD_KEY = "password_key";
    private static final String SHARED_PREFERENCE_NAME = "distfile_device_auth_map";

    public static void deleteAuthStatus(Context context, String deviceId) {
        final SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context
                .MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.remove(AUTH_PREFIX + deviceId);
        editor.apply();
    }

    /**
     * Scans every entry and removes each one whose value is a String equal to value, whatever its
     * key; that can include the password id entry if it holds the same string. Non-string entries
     * are skipped, and all removals are applied in one edit.
     */
    public static void deleteAuthStatusWithValue(Context context, String value) {
        final SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        Map<String, ?> map = sp.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getValue() instanceof String && entry.getValue().equals(value)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /**
     * Returns defValue when no entry exists for the device.
     */
    public static String getAuthStatus(Context context, String deviceId, String defValue) {
        return context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(AUTH_PREFIX + deviceId, defValue);
    }

    public static String getPasswordId(Context context, String defValue) {
        return context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(PASSWORD_KEY, defValue);
    }

    public static void putAuthStatus(Context context, String deviceId, String status) {
        final SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context
                .MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(AUTH_PREFIX + deviceId, status);
        editor.apply();
    }

    public static void putPasswordId(Context context, String passwordId) {
        final SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context
                .MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(PASSWORD_KEY, passwordId);
        editor.apply();
    }
}
