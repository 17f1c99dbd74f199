// Stand-in for the vendor account SDK: tells whether the UI is in dark mode, from the Android
// configuration.
package com.xiaomi.accountsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DarkModeHelper {
    private DarkModeHelper() {
    }

    public static boolean isInDarkMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
