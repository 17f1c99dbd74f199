/*
 * Static helpers that switch ContinuityStaticConfigService on or off through the package manager
 * and read the local device's type and id from NetworkingManager. The device lookups fall back to
 * default values when the manager or the local device info is unavailable.
 */
package com.xiaomi.dist.data.communicate.lyrasdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.data.communicate.ContinuityStaticConfigService;
import com.xiaomi.dist.data.util.Log;

public class LyraUtils {
    private static final String TAG = "LyraUtils";

    /**
     * Enables the component without killing the app; the current setting is read only for the log.
     */
    public static void enableLyraStaticConfig(@NonNull Context context) {
        ComponentName componentName = new ComponentName(context.getPackageName(),
                ContinuityStaticConfigService.class.getName());
        Log.i(TAG, "enableLyraStaticConfig: current enabledSetting=" +
                context.getPackageManager().getComponentEnabledSetting(componentName));
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Counterpart of enableLyraStaticConfig that disables the component, again without killing the
     * app.
     */
    public static void disableLyraStaticConfig(@NonNull Context context) {
        ComponentName componentName = new ComponentName(context.getPackageName(),
                ContinuityStaticConfigService.class.getName());
        Log.i(TAG, "disableLyraStaticConfig: current enabledSetting=" +
                context.getPackageManager().getComponentEnabledSetting(componentName));
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Returns 0 when the networking manager or the local device info is unavailable, otherwise the
     * reported device type.
     */
    public static int getLocalDeviceType(@NonNull Context context) {
        NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            return 0;
        }
        TrustedDeviceInfo trustedDeviceInfo = networkingManager.getLocalDeviceInfo();
        if (trustedDeviceInfo == null) {
            return 0;
        }
        return trustedDeviceInfo.getDeviceType();
    }

    /**
     * Returns null when no networking manager is available but an empty string when local info is
     * missing, so callers must handle both.
     */
    public static String getLocalDeviceId(Context context) {
        NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            Log.e(TAG, "can not get networking manager");
            return null;
        }
        TrustedDeviceInfo trustedDeviceInfo = networkingManager.getLocalDeviceInfo();
        if (trustedDeviceInfo == null) {
            return "";
        }
        return trustedDeviceInfo.getDeviceId();
    }
}
