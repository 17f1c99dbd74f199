/*
 * Static checks of what kind of device this is, through UI-mode and system-feature queries, and of
 * what type a trusted peer is, looked up by its rpcId in the NetworkingManager's trusted-device
 * info.
 */
package com.xiaomi.vtcamera.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;

public class DeviceTypeUtil {

    /**
     * Returns true in two cases: this device has the automotive feature and the peer's device type
     * is 2, or this device is a tablet and the peer's type is 8. A peer with no trusted info
     * matches neither case.
     */
    public static boolean isAutoOrTabletTrusted(Context context, String rpcId) {
        final boolean isTablet = UIModeUtils.isTablet(context);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            // The lookup uses the application context, not the context argument.
            final TrustedDeviceInfo trust = NetworkingManager.getInstance(MiVirtualCameraServiceApp.getAppContext())
                    .getTrustedDeviceInfo(rpcId);
            if (trust != null && trust.getDeviceType() == 2) {
                return true;
            }
        }

        if (isTablet && isTrustedDeviceOfType8(rpcId)) {
            return true;
        }
        return false;
    }

    public static boolean isTrustedDeviceOfType8(String rpcId) {
        TrustedDeviceInfo device = NetworkingManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).getTrustedDeviceInfo(rpcId);
        // An unknown rpcId, which gives null info, yields false.
        return device != null ? 8 == device.getDeviceType() : false;
    }

    public static boolean isAutomotive(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
    }

    public static boolean isGlassesDevice(Context context) {
        return UIModeUtils.isGlasses(context);
    }

    /**
     * Phones zoom out when the peer's orientation is a quarter turn from the local one; callers
     * exclude glasses and narrow outer screens themselves.
     */
    public static boolean isAdaptiveZoomDevice(Context context) {
        return UIModeUtils.isPhone(context);
    }

    public static boolean isPhoneCameraEnabled(Context context) {
        // The system property defaults to true, so on a phone the camera stays enabled unless the
        // property is set to a false value.
        return UIModeUtils.isPhone(context) && SystemProperties.getBoolean("virtual.camera.phone.enable", true);
    }

}
