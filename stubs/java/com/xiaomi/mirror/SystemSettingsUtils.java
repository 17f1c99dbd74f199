// Stand-in for the vendor mirror and synergy SDK: reads a mirror setting from the system settings.
package com.xiaomi.mirror;

import android.content.Context;
import android.provider.Settings;

public class SystemSettingsUtils {
    private SystemSettingsUtils() {
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return Settings.System.getInt(context.getContentResolver(), key, defaultValue);
    }
}
