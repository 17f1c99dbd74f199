/*
 * Static checks and helpers used when deciding on and launching handoffs. They report whether an
 * app embeds the handoff SDK or can open a deeplink, and whether a remote device shares this
 * build's region and has a compatible device type; they also cover window-mode, browser and
 * mirror-support checks and a display-aware launch. The package lookups return false on a missing
 * PackageManager or a failed lookup instead of throwing. The device-type methods instead require a
 * NetworkingManager instance.
 */
package app.handoff;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.common.DeviceType;
import com.xiaomi.mirror.IMirrorManager;
import com.xiaomi.mirror.MirrorManager;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.util.List;
import java.util.Objects;

public abstract class HandoffUtils {
    /**
     * True only when the app declares the SDK client service with a meta-data version whose string
     * form is non-empty. A missing package or component, missing meta-data or an absent key all
     * give false.
     */
    public static boolean isHandoffSdkIntegrated(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log.e("ho_HandoffUtils", "isHandoffSDKIntegrated packageManager is null", null);
            return false;
        }
        String handoffSDKVersion = null;
        try {
            ServiceInfo info = pm.getServiceInfo(new ComponentName(pkgName, "com.xiaomi.dist.handoff.sdk.HandoffClientService"), PackageManager.GET_META_DATA);
            if (info != null) {
                if (info.metaData != null) {
                    Object versionName = info.metaData.get("com.xiaomi.dist.handoff.metadata.SDK_VERSION");
                    handoffSDKVersion = versionName != null ? versionName.toString() : null;
                } else {
                    Logger2.info("ho_HandoffUtils", "handoff version in <meta-data> is null", null);
                }
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e("ho_HandoffUtils", "get meta data fail", nameNotFoundException);
        }
        return handoffSDKVersion != null && handoffSDKVersion.length() > 0;
    }

    public static boolean isActivityExists(Context context, String url, String pkgName) {
        // Builds a VIEW intent for the URL limited to pkgName, so activities in other apps do not
        // count; at least one match returns true.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setPackage(pkgName);
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log.e("ho_HandoffUtils", "isActivityExists packageManager is null", null);
            return false;
        }
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }

    public static boolean isSameRegion(String deviceId, Context context) {
        NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager != null) {
            String remoteDeviceRegion = networkingManager.getStringProperty(deviceId, PropertyType.PropBuildRegion.toInteger());
            // A remote device with no region property counts as cn. Both sides pass through
            // normalizeRegion, so a remote empty value and a local cn compare equal, while any two
            // regions other than cn also match each other.
            remoteDeviceRegion = normalizeRegion(TextUtils.isEmpty(remoteDeviceRegion) ? "cn" : remoteDeviceRegion);
            String localDeviceRegion = normalizeRegion(SystemProperties.get("ro.miui.build.region"));
            Logger2.info("ho_HandoffUtils", "localDeviceRegion=" + localDeviceRegion + ", remoteDeviceRegion=" + remoteDeviceRegion, null);
            return TextUtils.equals(remoteDeviceRegion, localDeviceRegion);
        }
        // Without a NetworkingManager the regions cannot be compared, so the method reports a
        // mismatch.
        return false;
    }

    public static boolean isBrowserInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log.e("ho_HandoffUtils", "isBrowserExists packageManager is null", null);
            return false;
        }
        try {
            String pkgName = "com.android.browser";
            // getPackageInfo throws NameNotFoundException for an absent package, which is handled
            // below.
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            // the browser package is not installed
            return false;
        }
    }

    public static boolean isSplitOrFreedomWindow(Context context) {
        return (MiuiSynergySdk.getInstance().isSplitWindow(context)
                || MiuiSynergySdk.getInstance().isFreedomWindow(context)
        );
    }

    /**
     * With two or more displays, the intent is pinned through ActivityOptions to the first display
     * returned by getDisplays; with a single display it starts normally.
     */
    public static void startActivityOnMainScreen(Context context, Intent intent) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays();
        if (displays.length < 2) {
            Logger2.info("ho_HandoffUtils", "startActivityInMainScreen, only one display", null);
            context.startActivity(intent);
        } else {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            int displayId = displays[0].getDisplayId();
            activityOptions.setLaunchDisplayId(displayId);
            Logger2.info("ho_HandoffUtils", "startActivityInMainScreen, use display0 in multi display", null);
            context.startActivity(intent, activityOptions.toBundle());
        }
    }

    public static boolean isSupportSelmeLinMirror(Context context) {
        try {
            IMirrorManager mirrorManager = MirrorManager.get(context);
            if (mirrorManager == null) {
                Logger2.info("ho_HandoffUtils", "isSupportSelmeLinMirror: null manager, error", null);
                return false;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                Logger2.info("ho_HandoffUtils", "isSupportSelmeLinMirror: packageManager is null", null);
                return false;
            }

            PackageInfo info = pm.getPackageInfo("com.xiaomi.mirror", 0);
            // Requires both a mirror package version code of at least 150000 and model support
            // from the manager; a missing package throws NameNotFoundException, which is caught
            // below.
            return info.versionCode >= 150000 && mirrorManager.isModelSupport();
        } catch (Exception e) {
            Log.e("ho_HandoffUtils", "isSupportSelmeLinMirror error", e);
            return false;
        } catch (NoSuchMethodError e) {
            Log.e("ho_HandoffUtils", "isSupportSelmeLinMirror error", e);
            return false;
        } catch (Throwable t) {
            Log.e("ho_HandoffUtils", "isSupportSelmeLinMirror Throwable", t);
            return false;
        }
    }

    /**
     * Collapses a region to exactly two values: only the exact string cn stays cn, so CN, null or
     * any other value becomes not_cn.
     */
    public static String normalizeRegion(String region) {
        Logger2.info("ho_HandoffUtils", "originalSKU:" + region, null);
        return TextUtils.equals(region, "cn") ? "cn" : "not_cn";
    }

    /**
     * True when any bit of flag is set in value: value 6 with flag 4 gives true and with flag 8
     * gives false. A multi-bit flag such as 6 against value 2 also gives true.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    /**
     * Accepts only three pairings of remote type to local type: phone to pad, phone to PC and pad
     * to PC. The reverse directions, equal types and a local NONE all give false. A null
     * NetworkingManager throws NullPointerException.
     */
    public static boolean isDeviceTypeCompatible(Context context, int otherType) {
        NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        TrustedDeviceInfo trustedDeviceInfo = Objects.requireNonNull(networkingManager).getLocalDeviceInfo();
        int localType = (trustedDeviceInfo != null) ? trustedDeviceInfo.getDeviceType() : DeviceType.NONE.asIntType();
        return ((otherType == DeviceType.PHONE.asIntType() && localType == DeviceType.PAD.asIntType()) || (otherType == DeviceType.PHONE.asIntType() && localType == DeviceType.PC.asIntType()) || (otherType == DeviceType.PAD.asIntType() && localType == DeviceType.PC.asIntType()));
    }

    /**
     * Falls back to DeviceType NONE when no local device info is available.
     */
    public static int getLocalDeviceType(Context context) {
        NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        TrustedDeviceInfo trustedDeviceInfo = Objects.requireNonNull(networkingManager).getLocalDeviceInfo();
        return trustedDeviceInfo != null ? trustedDeviceInfo.getDeviceType() : DeviceType.NONE.asIntType();
    }
}
