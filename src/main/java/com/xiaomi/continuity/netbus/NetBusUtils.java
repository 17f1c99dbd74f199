/*
 * Static helpers for the client: a test-environment check gated on a log tag and on the caller's
 * package, feature queries sent to ContinuityServiceManager, and fixed values for the version, the
 * service package name and the bind flags.
 */
package com.xiaomi.continuity.netbus;

import android.content.Context;
import android.util.Log;

import com.xiaomi.continuity.ContinuityServiceManager;

/**
 * continuity build environment check
 */
public final class NetBusUtils {

    /**
     * Read once when the class loads, so changing the log property later has no effect within this
     * process.
     */
    private final static boolean mIsTestEnv = Log.isLoggable("lyra.l1.demo", Log.DEBUG);

    /**
     * 获取版本名
     *
     * @return 版本名
     */
    public static String getVersionName() {
        return "5.1.170.10.0212126";
    }

    /**
     * Returns a constant without reading the context.
     */
    public static int getVersionCode(Context context) {
        return 5001170;
    }

    /**
     * Needs both the log tag and one of the three listed package names; the tag alone is not
     * enough.
     */
    public static boolean isTestEnv(Context context) {
        String packageName = context.getPackageName();
        return mIsTestEnv && (
                packageName.equals("com.xiaomi.continuity.sample") ||
                        packageName.equals("com.lyra.l1manual") ||
                        packageName.equals("com.lyra.l1automatic")
        );
    }

    public static Boolean checkRuntimeSupportBleApple(Context context) {
        return ContinuityServiceManager.getServiceManager(context).hasFeature("netbus.BLE.APPLE_BLE");
    }

    public static Boolean checkRuntimeSupportDiscAutoScan(Context context) {
        return ContinuityServiceManager.getServiceManager(context).hasFeature("netbus.DISC_AUTO_SCAN");
    }

    public static Boolean checkRuntimeSupportNetworkingUntrusted(Context context) {
        return ContinuityServiceManager.getServiceManager(context).hasFeature("network.UNTRUSTED");
    }

    public static String getServicePackageName() {
        return "com.xiaomi.mi_connect_service";
    }

    public static int getBindServiceFlags() {
        return 0;
    }
}
