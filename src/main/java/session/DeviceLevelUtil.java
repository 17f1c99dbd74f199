/*
 * Answers device-class questions from two sources: a level string read once from this app's
 * manifest meta-data and cached, and the international-build flag held by MiuiBuildUtil.
 * setContext must run before the first level query, or readDeviceLevel returns null and the Lite
 * checks report false. Each query logs its answer.
 */
package session;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public abstract class DeviceLevelUtil {

    private static final String TAG = "DeviceLevelUtil";

    private static final Set supportedDevices = new HashSet();
    static {
        supportedDevices.add("malachite");
        supportedDevices.add("beryl");
        supportedDevices.add("xun");
        supportedDevices.add("sky");
        supportedDevices.add("breeze");
        supportedDevices.add("air");
        supportedDevices.add("lake");
        supportedDevices.add("pond");
        supportedDevices.add("flame");
        supportedDevices.add("gold");
        supportedDevices.add("obsidian");
        supportedDevices.add("tanzanite");
        supportedDevices.add("warm");
        supportedDevices.add("sea");
        supportedDevices.add("sapphire");
        supportedDevices.add("fire");
        supportedDevices.add("moon");
        supportedDevices.add("gale");
        supportedDevices.add("tapas");
        supportedDevices.add("flare");
        supportedDevices.add("emerald");
        supportedDevices.add("emerald_r");
    }

    public static String[] requiredPermissions = new String[] {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
    };

    /**
     * Cached level; stays null until a lookup finds the meta-data string, so a missing entry means
     * the package manager is queried again on every call.
     */
    private static String deviceLevel;
    private static Context context;

    private static String readDeviceLevel() {
        if (deviceLevel != null) {
            return deviceLevel;
        }

        // A null context is not cached as a result, so a later setContext still lets the lookup
        // succeed.
        if (context == null) {
            Log.i(TAG, "sDeviceLevel mContext is null");
            return null;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                deviceLevel = appInfo.metaData.getString("miui.deviceLevels");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "sDeviceLevel =" + deviceLevel);
        return deviceLevel;
    }

    public static Boolean isGlobalDevice() {
        // Reading this field runs MiuiBuildUtil's static initializer on first use, which resolves
        // the flag by reflection.
        boolean isGlobal = MiuiBuildUtil.isInternationalBuild;
        Log.i(TAG, "isGlobalDevice = " + isGlobal);
        return isGlobal;
    }

    public static Boolean isSmartHubLite() {
        // Short-circuits: when the V1 check is true, isSmartHubLiteV2 is not called and its log
        // line is not written.
        boolean res = isSmartHubLiteV1() || isSmartHubLiteV2();
        Log.i(TAG, "isSmartHubLite = " + res);
        return res;
    }

    public static Boolean isSmartHubLiteV1() {
        // The constant is on the left so a null level yields false instead of throwing.
        boolean res = "LiteV1".equals(readDeviceLevel());
        Log.i(TAG, "isSmartHubLiteV1 = " + res);
        return res;
    }

    public static Boolean isSmartHubLiteV2() {
        boolean res = "LiteV2".equals(readDeviceLevel());
        Log.i(TAG, "isSmartHubLiteV2 = " + res);
        return res;
    }

    public static void setContext(Context context) {
        DeviceLevelUtil.context = context;
    }
}
