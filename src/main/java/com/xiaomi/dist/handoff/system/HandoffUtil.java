/*
 * Decides whether the handoff command service is available on the device, and whether a given app
 * should use the relay path instead of handoff. getValidServicePackageName probes one fixed
 * package's declared services, and isSupported turns that result into a boolean. useMiuiRelay
 * combines the caller's support flags, that check and an SDK version read from the target app's
 * service metadata. isMiuiRelaySupported maps a target device type onto a MiuiSynergySdk query,
 * and getResultDescriptor wraps a success flag, error code and description into a
 * HandoffResultDescriptor.
 */
package com.xiaomi.dist.handoff.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.common.DeviceType;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.system.result.HandoffResultDescriptor;
import com.xiaomi.dist.utils.PrivilegedPackageManager;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.util.Objects;

class HandoffUtil {
    private static final String TAG = "HandoffUtil";

    /**
     * Threshold compared with the app's metadata version in useMiuiRelay: versions below it choose
     * relay, and versions equal or above it choose handoff.
     */
    private static final int MIN_HANDOFF_VERSION = 15000000;

    /**
     * Service class that must be declared, enabled and owned by a privileged package inside
     * PACKAGE_NAME for handoff to count as available.
     */
    private static final String COMMAND_SERVICE_NAME =
            "com.xiaomi.dist.handoff.SysHandoffControlService";

    /**
     * Service class in the target app whose metadata carries the handoff SDK version.
     */
    private static final String INFO_SERVICE_NAME =
            "com.xiaomi.dist.handoff.sdk.HandoffClientService";

    private static final String KEY_HANDOFF_META_DATA_VERSION =
            "com.xiaomi.dist.handoff.metadata.SDK_VERSION";
    private static final String PACKAGE_NAME = "com.drariro.service";

    static ResultDescriptor<Boolean> getResultDescriptor(
            boolean success,
            int errorCode, String errorDesc) {
        return new HandoffResultDescriptor<>(success, errorCode, errorDesc);
    }

    /**
     * Returns PACKAGE_NAME when the check passes and an empty string otherwise, so callers test
     * for emptiness rather than null. A null context fails immediately with NullPointerException.
     */
    static String getValidServicePackageName(Context context) {
        Objects.requireNonNull(context);
        PackageManager packageManager = context.getPackageManager();
        final PackageInfo packageInfo;
        try {
            // GET_SERVICES is needed to fill packageInfo.services; without it the loop below has
            // nothing to scan.
            packageInfo = packageManager.getPackageInfo(PACKAGE_NAME,
                    PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getPackageInfo error, e=%s", e);
            return "";
        }

        if (packageInfo != null && packageInfo.services != null) {
            for (ServiceInfo serviceInfo : packageInfo.services) {
                if ((serviceInfo != null)
                        && serviceInfo.isEnabled()
                        && Objects
                        .equals(serviceInfo.name,
                                COMMAND_SERVICE_NAME)
                        && PrivilegedPackageManager
                        .isPrivilegedPackage(context,
                                serviceInfo.packageName)) {
                    return PACKAGE_NAME;
                }
            }
            Log.w(TAG, "service not found");
            return "";
        }
        Log.w(TAG, "getPackageInfo error, cannot find service");
        return "";
    }

    /**
     * PHONE uses the SDK's phone-specific query, while PAD and PC pass a platform string to
     * isSupportSendApp. Any other type, including null, returns false without calling the SDK.
     */
    static boolean isMiuiRelaySupported(Context context, String packageName,
            DeviceType deviceType) {
        boolean isSupport;
        if (deviceType == DeviceType.PHONE) {
            isSupport = MiuiSynergySdk.getInstance().isSupportSendAppToPhone(context, packageName);
        } else if (deviceType == DeviceType.PAD) {
            isSupport =
                    MiuiSynergySdk.getInstance()
                            .isSupportSendApp(context, packageName, "AndroidPad");
        } else if (deviceType == DeviceType.PC) {
            isSupport = MiuiSynergySdk.getInstance().isSupportSendApp(context, packageName,
                    "Windows");
        } else {
            Log.d(TAG, "isSupportSendApp deviceType not support");
            isSupport = false;
        }
        Log.d(TAG, "isSupportSendApp pkg=%s, result=%s, deviceType=%s", packageName,
                isSupport, deviceType);
        return isSupport;
    }

    static boolean isSupported(Context context) {
        boolean result = !TextUtils.isEmpty(getValidServicePackageName(context));
        Log.d(TAG, "isSupported=" + result);
        return result;
    }

    /**
     * Returns true when the relay path should be used. If the package is not installed, the answer
     * depends only on SystemPropertyUtil.isTablet(). Otherwise any missing support (system flag,
     * app flag or service check) gives true, and then the metadata version decides: for example
     * 14999999 gives true and 15000000 gives false.
     */
    static boolean useMiuiRelay(boolean systemSupport, boolean appSupport,
            @NonNull Context context, @NonNull String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Used only to test that the package is installed; the version code is just logged.
            // Catching Throwable covers NameNotFoundException.
            PackageInfo installedPackageInfo =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            long appVersion = installedPackageInfo.getLongVersionCode();
            Log.i(TAG, "useMiuiRelay, package version=%s", appVersion);
        } catch (Throwable e) {
            Log.e(TAG, "useMiuiRelay, package not install", e);
            // app not installed
            return SystemPropertyUtil.isTablet();
        }
        if (!systemSupport || !appSupport || !isSupported(context)) {
            Log.i(TAG, "useMiuiRelay, not support handoff");
            return true;
        }
        int handoffVersion;
        try {
            // check handoffVersion
            ServiceInfo serviceInfo = packageManager.getServiceInfo(
                    new ComponentName(packageName,
                            INFO_SERVICE_NAME)
                    , PackageManager.GET_META_DATA);
            Object version = null;
            if (serviceInfo != null) {
                version = serviceInfo.metaData.get(KEY_HANDOFF_META_DATA_VERSION);
            }
            // String.valueOf followed by parseInt accepts the version whether it is stored as a
            // number or as a string. A missing key gives 0, which is below the minimum, so relay
            // is chosen. A non-numeric value throws and is caught below.
            handoffVersion =
                    version == null ? 0 : Integer.parseInt(String.valueOf(version));
        } catch (Throwable e) {
            Log.e(TAG, "useMiuiRelay, handoffVersion parse error", e);
            return true;
        }
        Log.i(TAG, "useMiuiRelay, handoffVersion=%s", handoffVersion);
        return handoffVersion < MIN_HANDOFF_VERSION;
    }
}
