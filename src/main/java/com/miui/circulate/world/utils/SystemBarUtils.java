/*
 * Reads status and navigation bar heights from the platform's android dimen resources, returning 0
 * for a null context or an unknown resource name. A global setting decides whether a navigation
 * bar is reported.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemBarUtils {
    public static int getStatusBarHeight(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getAndroidDimen(context, "navigation_bar_height");
    }

    private static int getAndroidDimen(Context context, String name) {
        if (context == null) {
            return 0;
        }
        int res = context.getResources().getIdentifier(name, "dimen", "android");
        if (res > 0) {
            return context.getResources().getDimensionPixelOffset(res);
        } else {
            return 0;
        }
    }

    public static boolean hasNavigationBar(Context context) {
        int value = Settings.Global.getInt(context.getContentResolver(),
                "force_fsg_nav_bar", 0);
        // An absent setting reads as 0, so a navigation bar is reported.
        return value == 0;
    }
}
