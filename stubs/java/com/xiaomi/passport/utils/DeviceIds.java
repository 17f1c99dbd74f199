// Stand-in for the vendor account SDK's (passport) device id: Android's ANDROID_ID of the app's
// context.
package com.xiaomi.passport.utils;

import android.provider.Settings;

import com.xiaomi.accountsdk.account.AppContextHolder;

public abstract class DeviceIds {
    public static String getDeviceId() {
        return Settings.Secure.getString(AppContextHolder.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
