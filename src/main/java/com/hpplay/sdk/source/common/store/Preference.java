/*
 * Wraps the app's default SharedPreferences in a lazily created singleton with typed get/put
 * overloads keyed by string; reads fall back to the given default, and writes are saved in the
 * background.
 */
package com.hpplay.sdk.source.common.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.log.Logger2;

public class Preference {
    private static Preference mPreference;
    private SharedPreferences mPref;
    private static final String TAG = "Preference";

    private Preference(Context context) {
        this.mPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Falls back to the application context from HapplayUtils when initPreference has not been
     * called yet.
     */
    public static synchronized Preference getInstance() {
        if (mPreference == null) {
            initPreference(HapplayUtils.getApplication());
        }
        return mPreference;
    }

    /**
     * The first call fixes the instance; later calls only log and return it, ignoring their
     * context.
     */
    public static Preference initPreference(Context context) {
        Logger2.info(TAG, "Preference initPreference");
        if (mPreference == null) {
            mPreference = new Preference(context);
        }
        return mPreference;
    }

    public boolean get(String key, boolean defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds another type; this applies
        // to every typed getter here.
        return this.mPref.getBoolean(key, defaultValue);
    }

    public void put(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk later, so a following get
        // already sees the new value.
        this.mPref.edit().putBoolean(key, value).apply();
    }

    public int get(String key, int defaultValue) {
        return this.mPref.getInt(key, defaultValue);
    }

    public void put(String key, int value) {
        this.mPref.edit().putInt(key, value).apply();
    }

    public float get(String key, float defaultValue) {
        return this.mPref.getFloat(key, defaultValue);
    }

    public void put(String key, float value) {
        this.mPref.edit().putFloat(key, value).apply();
    }

    public long get(String key, long defaultValue) {
        return this.mPref.getLong(key, defaultValue);
    }

    public void put(String key, long value) {
        this.mPref.edit().putLong(key, value).apply();
    }

    public String get(String key) {
        // A bare null only fits the String overload, so a missing key yields null.
        return get(key, null);
    }

    public void put(String key, String value) {
        this.mPref.edit().putString(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return this.mPref.getString(key, defaultValue);
    }
}
