package com.drariro.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes over the SharedPreferences a subclass names. Reads without a default
 * return false, 0 or null for an unset key; writes are applied in the background.
 */
abstract class PrefImpl {

    protected abstract SharedPreferences getPreferences(Context context);

    boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    int getInt(Context context, String key, int def) {
        return getPreferences(context).getInt(key, def);
    }

    void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    long getLong(Context context, String key, long def) {
        return getPreferences(context).getLong(key, def);
    }

    void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    String getString(Context context, String key) {
        return getString(context, key, null);
    }

    String getString(Context context, String key, String def) {
        return getPreferences(context).getString(key, def);
    }

    void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
