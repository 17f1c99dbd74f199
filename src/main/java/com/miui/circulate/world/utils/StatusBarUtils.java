/*
 * Controls status bar expansion and reads system bar sizes. setStatusBarDisabled reaches the
 * status bar service and its disable method through reflection. The size helpers look up framework
 * dimension resources by name and return 0 when a resource is absent. The margin helpers build
 * landscape insets from those sizes and a global setting.
 */
package com.miui.circulate.world.utils;

import android.app.StatusBarManager;
import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class StatusBarUtils {

    public static void setStatusBarDisabled(Context context, boolean isLevel, boolean isVisible) {
        try {
            // The service name and the flag constants are read by reflection, so a missing field
            // or method ends in the RuntimeException below.
            StatusBarManager statusbar = (StatusBarManager) context.getSystemService((String) Context.class.getField("STATUS_BAR_SERVICE").get(null));
            Method disable = StatusBarManager.class.getMethod("disable", Integer.TYPE);
            int disableState;
            if (isLevel) {
                disableState = (Integer) StatusBarManager.class.getField("DISABLE_EXPAND").get(null);
            } else {
                disableState = (Integer) StatusBarManager.class.getField("DISABLE_NONE").get(null);
            }
            if (isVisible) {
                // isVisible adds this extra bit on top of whichever base state was chosen above.
                disableState |= 0x1000000;
            }
            disable.invoke(statusbar, disableState);
        } catch (IllegalAccessException | NoSuchFieldException | NoSuchMethodException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, so callers crash rather than silently
            // leaving the status bar unchanged.
            throw new RuntimeException(e);
        }
    }

    private static int getDimenByName(Context context, String resName) {
        if (context == null) {
            return 0;
        }

        // The lookup searches the "android" package; an id of 0 means the name is unknown, and the
        // result is then 0.
        int id = context.getResources().getIdentifier(resName, "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelOffset(id);
        }
        return 0;
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimenByName(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return getDimenByName(context, "status_bar_height");
    }

    /**
     * Start margin for a landscape phone layout: keeps content clear of the status bar side.
     */
    public static int getMarginStart(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * End margin for a landscape phone layout: the navigation bar's height while it is shown.
     */
    public static int getMarginEnd(Context context) {
        return isFsgNavBarEnabled(context) ? getNavigationBarHeight(context) : 0;
    }

    public static boolean isFsgNavBarEnabled(Context context) {
        // Returns true only when the global value is 0, which is also the default when the setting
        // is absent.
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
    }
}
