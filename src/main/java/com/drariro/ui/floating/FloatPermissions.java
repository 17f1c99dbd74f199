/*
 * Static checks for runtime permissions and for the ability to draw overlays; each returns a
 * boolean and requests nothing. The permission checks go through hasPermission, which returns
 * false for a null context or an empty name. Overlay ability is answered either by the system
 * setting or by a trial add and remove of a window.
 */
package com.drariro.ui.floating;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public abstract class FloatPermissions {
    public static boolean hasLocationPermissions(Context context) {
        // True only when all three location permissions are granted; evaluation stops at the first
        // one that is missing.
        return hasPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") && hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    public static boolean hasNearbyWifiPermission(Context context) {
        return hasPermission(context, "android.permission.NEARBY_WIFI_DEVICES");
    }

    public static boolean hasNotificationPermission(Context context) {
        return hasPermission(context, "android.permission.POST_NOTIFICATIONS");
    }

    /**
     * Delegates straight to the system setting, without trying to add a window.
     */
    static boolean isOverlayAllowed(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context, String permissionName) {
        if (context != null && !TextUtils.isEmpty(permissionName)) {
            return context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
        } else {
            return false;
        }
    }

    /**
     * Probes by adding a zero-size view to the window manager and removing it at once; true means
     * both calls succeeded. A missing window service returns false, and any exception during the
     * probe, including a rejected add, is logged and also returns false.
     */
    public static boolean canAddOverlayWindow(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            if (windowManager == null) {
                return false;
            } else {
                View viewToCheck = new View(context);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, 2003, 24, -2);
                viewToCheck.setLayoutParams(params);
                windowManager.addView(viewToCheck, params);
                windowManager.removeView(viewToCheck);
                return true;
            }
        } catch (Exception e) {
            Log.e("Permission", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    static boolean checkOverlayAllowed(Context context) {
        return Settings.canDrawOverlays(context);
    }


}
