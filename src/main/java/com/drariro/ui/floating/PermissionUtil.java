/*
 * Static checks for the draw-over-other-apps overlay permission and for runtime permissions.
 * Overlay permission normally comes from Settings.canDrawOverlays. On API 26 exactly, the check
 * after an activity result instead adds and then removes an invisible zero-size overlay view, and
 * any exception means not granted. hasPermissionForOSystemAlert runs the same probe with the
 * system alert window type and logs failures. The class holds no state and cannot be instantiated.
 */
package com.drariro.ui.floating;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class PermissionUtil {

    private PermissionUtil() {}

    static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    static boolean hasPermissionOnActivityResult(Context context) {
        // Only API level 26 uses the probe. Every other level relies on canDrawOverlays.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return hasPermissionForO(context);
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    /**
     * Returns false for a null context or a null or empty permission name. Otherwise it compares
     * checkSelfPermission with PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && !TextUtils.isEmpty(permission)
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * All three location permissions must be granted; if any one is missing, the result is false.
     */
    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                && hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * If addView succeeds, the window manager accepted the overlay. Any exception, including a
     * rejected window type, turns into false.
     */
    private static boolean hasPermissionForO(Context context) {
        try {
            WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (mgr == null) {
                return false;
            }
            View viewToAdd = new View(context);
            WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(
                            0,
                            0,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSPARENT);
            viewToAdd.setLayoutParams(params);
            mgr.addView(viewToAdd, params);
            // The probe is removed at once so that it never stays attached.
            mgr.removeView(viewToAdd);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks the system alert window permission by adding and removing a probe view.
     *
     * @param context context.
     * @return true if the probe view could be added.
     */
    public static boolean hasPermissionForOSystemAlert(Context context) {

        try {

            WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (mgr == null) {
                return false;
            }

            View viewToAdd = new View(context);
            // Unlike the private probe, this one always uses TYPE_SYSTEM_ALERT, whatever the API
            // level.
            WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(
                            0,
                            0,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSPARENT);
            viewToAdd.setLayoutParams(params);
            mgr.addView(viewToAdd, params);
            mgr.removeView(viewToAdd);
            return true;
        } catch (Exception e) {
            Log.e("Permission", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
}
