/*
 * Keeps a cached yes/no for the secure setting "upload_log_pref" and keeps it current with a
 * content observer. registerUserExperienceObserver reads the setting once and installs at most one
 * observer, whose onChange rereads the setting and updates the flag. isUserExperienceEnabled only
 * returns the cached flag and never reads the setting itself. unRegisterUserExperienceObserver
 * removes the observer, and a later register installs a new one.
 */
package com.xiaomi.dist.universalclipboardservice.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

/**
 * The privacy utils
 *
 */
public class PrivacyUtils {
    private static final String TAG = "PrivacyUtils";
    private static final String URI_USER_EXPERIENCE = "upload_log_pref";

    private static final int VALUE_OFF = 0;
    private static final int VALUE_ON = 1;

    /**
     * The observer callback writes this flag and isUserExperienceEnabled reads it, possibly on
     * other threads, so volatile makes each write visible to readers.
     */
    private static volatile boolean sUserExperienceEnabled;

    static {
        // Until registerUserExperienceObserver runs, the flag reports enabled.
        sUserExperienceEnabled = true;
    }

    private static ContentObserver sUserExperienceObserver;

    /**
     * An unset setting yields VALUE_ON (1). Any exception yields 0, which callers treat as off.
     */
    private static int getUserExperience(Context context) {
        int privacyEnableValue;
        try {
            privacyEnableValue = Settings.Secure.getInt(context.getContentResolver(),
                    URI_USER_EXPERIENCE, VALUE_ON);
        } catch (Exception e) {
            Logger.e(TAG, "catch getUserExperience error");
            privacyEnableValue = 0;
        }
        Logger.i(TAG, "get user experience: " + privacyEnableValue);
        return privacyEnableValue;
    }

    /**
     * The getter for user experience
     *
     * @return whether user experience is enabled in prefs
     */
    public static boolean isUserExperienceEnabled() {
        return sUserExperienceEnabled;
    }

    /**
     * Register the observer that watches the value of user experience
     *
     * @param context The context.
     */
    public static void registerUserExperienceObserver(Context context) {
        // The flag is refreshed on every call, even when an observer already exists. Only exactly
        // 1 counts as enabled, so a stored 2 gives false. A null context throws inside
        // getUserExperience's try, so it gives 0 and false, and no observer is installed.
        sUserExperienceEnabled = (getUserExperience(context) == VALUE_ON);
        if (sUserExperienceObserver == null && context != null) {
            Uri uri = Settings.Secure.getUriFor(URI_USER_EXPERIENCE);
            // The callback keeps the context from the first successful registration and rereads
            // the setting through it on every change.
            sUserExperienceObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    int curr = getUserExperience(context);
                    Logger.i(TAG, "registerPrivacyEnableObserver curr: " + curr + " selfChange:  " + selfChange);
                    sUserExperienceEnabled = (curr == VALUE_ON);
                }
            };
            // Passing false watches only this exact URI, not URIs below it.
            context.getContentResolver().registerContentObserver(uri, false, sUserExperienceObserver);
        }
    }

    /**
     * UnRegister the observer that watches the value of user experience
     *
     * @param context The context.
     */
    public static void unRegisterUserExperienceObserver(Context context) {
        if (sUserExperienceObserver != null && context != null) {
            context.getContentResolver().unregisterContentObserver(sUserExperienceObserver);
            // Clearing the field lets the next register call install a fresh observer.
            sUserExperienceObserver = null;
        }
    }
}
