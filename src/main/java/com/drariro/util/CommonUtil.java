/*
 * Static helpers for a screen-casting app. They write the casting and small-window flags into
 * secure settings, check and tear down the Miracast, MelmeZa and ZenleRen connections, read
 * package version and signature data, and hash strings to hex. They also create a device ID and a
 * privacy UUID on first use and keep them through PrefWrapper. The version name is cached in a
 * static field after the first successful lookup. disconnectRemoteDevice marks MirrorCastManager
 * as stopping and records a stop way, then broadcasts and disconnects each connection that is
 * active.
 */
package com.drariro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.drariro.data.sp.PrefWrapper;
import com.drariro.server.MirrorCastManager;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.stat.CastStat;
import com.miui.zenleren.ZenleRenController;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.wifidisplay.MiracastAdmin;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 常用的公共业务工具类
 */
public class CommonUtil {
    private static final String TAG = "ML::CommonUtil";

    /**
     * Secure-settings key written by setMirrorScreeningState; the next constant is the key for the
     * small-window flag.
     */
    public static final String SCREEN_PROJECT_IN_SCREENING = "screen_project_in_screening";
    public static final String SCREEN_PROJECT_SMALL_WINDOW = "screen_project_small_window_on";

    //主空间的用户ID
    public static final int MAIN_SPACE_ID = 0;
    /**
     * 缓存的应用版本名
     */
    private static String VERSION_NAME;

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private CommonUtil() {
    }

    /**
     * 设置当前投屏状态
     *
     * @param inScreening 是否在投屏
     * @param context
     */
    public static void setMirrorScreeningState(boolean inScreening, Context context) {
        Log.d(TAG, "setMirrorScreeningState " + inScreening);
        // The flag goes into the secure settings table through the context's ContentResolver, not
        // into app preferences.
        SettingsProviderUtil.putSecureBoolean(
                context.getContentResolver(), SCREEN_PROJECT_IN_SCREENING, inScreening);
    }

    /**
     * @param isSmall  是否为小窗模式
     * @param context
     */
    public static void setMirrorScreenSmallWindow(boolean isSmall, Context context) {
        Log.d(TAG, "setMirrorScreenSmallWindow " + isSmall);
        SettingsProviderUtil.putSecureBoolean(
                context.getContentResolver(), SCREEN_PROJECT_SMALL_WINDOW, isSmall);
    }

    /**
     * 对比Wifi和P2P mac相似度
     *
     * @param wifiMac wifi mac地址
     * @param p2pMac p2p mac地址
     * @return 相似度
     */
    public static int getWifiAndP2pMacSimilarity(String wifiMac, String p2pMac) {
        int similarity = 0;
        // Null input, or either address not exactly 17 characters, returns 0. That is the same
        // value as a real comparison with 5 matching positions, so callers cannot tell the two
        // apart.
        if (wifiMac == null || p2pMac == null || wifiMac.length() != 17 || p2pMac.length() != 17) {
            return similarity;
        }
        // Compares character by character at the same index, including separators. Two
        // colon-separated addresses such as "aa:bb:cc:dd:ee:ff" always agree at the 5 colon
        // positions.
        for (int i = 0; i < 17; i++) {
            if (wifiMac.charAt(i) == p2pMac.charAt(i)) {
                similarity++;
            }
        }
        // Subtracting 5 removes those separator matches when both addresses use colons. Identical
        // addresses score 12. Addresses differing in both characters of one octet score 10.
        return similarity - 5;
    }


    /**
     * 获取投屏状态
     *
     * @return true: 正在投屏
     *         false: 未投屏
     */
    public static boolean isMirrorDisplaying() {
        // Checked in a fixed order: Miracast, then MelmeZa, then ZenleRen. The first active one
        // returns true and the rest are not queried.
        if (MiracastAdmin.getInstance().isDisplayConnected()) {
            Log.d(TAG, "miracast connect!");
            return true;
        } else if (MelmeZaAdmin.getInstance().isConnected()) {
            Log.d(TAG, "melmeza connect!");
            return true;
        } else if (ZenleRenController.getInstance().isDisplaying()) {
            Log.d(TAG, "zenleren connect!");
            return true;
        } else {
            Log.d(TAG, "all disconnect!");
            return false;
        }
    }

    /**
     * 断开连接
     */
    public static void disconnectRemoteDevice(String from) {
        Log.f(TAG, "disconnect form " + from);
        // The manager is told it is stopping before the stop way is recorded and before any
        // connection is torn down.
        MirrorCastManager.getInstance().onStopping();
        String stopWay = getStopWayZhCn(from);
        // The stored value is the display label from getStopWayZhCn, while the stat at the end
        // records the raw source string.
        MirrorCastManager.getInstance().setStopWayIfAbsent(stopWay);
        Intent intent = new Intent("com.drariro.service.prepare.disconnect");
        // Restricting the intent to package com.drariro.service limits delivery to receivers in
        // that package.
        intent.setPackage("com.drariro.service");
        DrariRoApplication.getAppContext().sendBroadcast(intent);
        // Miracast is torn down even while it is still connecting. MelmeZa and ZenleRen are torn down
        // only when they are displaying.
        if (MiracastAdmin.getInstance().isDisplayConnected() || MiracastAdmin.getInstance().isDisplayConnecting()) {
            MiracastAdmin.getInstance().disconnectDevice();
        }
        if (MelmeZaAdmin.getInstance().isConnected()) {
            MelmeZaAdmin.getInstance().disconnectDevice();
        }
        if (ZenleRenController.getInstance().isDisplaying()) {
            ZenleRenController.getInstance().disconnectDevice();
        }
        // Synergy casting is stopped whichever connection was active, even when none was.
        SynergyUtil.stopSynergyCasting();
        CastStat.getInstance().track("cast_stop_way", from);
    }

    public static String getStopWayZhCn(String from) {
        // A switch on a String throws NullPointerException for null, so from must be non-null here
        // and in disconnectRemoteDevice. Unknown sources are returned unchanged.
        switch (from) {
            case "com.drariro.service.setting":
                return "设置";
            case "com.drariro.service.console":
                return "控制台";
            case "com.drariro.service.tile":
                return "控制中心";
            default:
                return from;
        }
    }

    public static String getVersionName(Context context) {
        // A failed lookup leaves the cache empty, so the next call retries the lookup. Meanwhile
        // "unknown" is returned.
        if (TextUtils.isEmpty(VERSION_NAME)) {
            PackageInfo packageInfo = getPackageInfo(context, context.getPackageName());
            if (packageInfo != null) {
                VERSION_NAME = packageInfo.versionName;
            }
        }
        return TextUtils.isEmpty(VERSION_NAME) ? "unknown" : VERSION_NAME;
    }

    /**
     * 获取软件包的VersionCode
     * @param context
     * @param packageName 包名
     * @return -1 表示获取App版本号失败
     */
    public static int getVersionCode(Context context,String packageName){
        int VERSION_CODE = -1;
        if(TextUtils.isEmpty(packageName)){
            Log.e(TAG, "getVersionCode error, package is null");
            return VERSION_CODE;
        }
        try {
            // Flags 0 request no extra data. Any exception, including an unknown package, is
            // caught and leaves the -1 result.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,0);
            if(info != null){
                VERSION_CODE = info.versionCode;
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "catch getVersionInfo error: " + e.getMessage());
        }
        return VERSION_CODE;
    }

    public static String getMd5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null content throws inside the try, and the Throwable catch turns that into the
            // empty-string result.
            byte[] bytes = digest.digest(content.getBytes(StandardCharsets.UTF_8));

            // Signum 1 makes BigInteger read the digest as unsigned, and %032x pads to 32
            // lowercase hex digits. A digest starting with byte 0x0a still yields "0a…" rather
            // than a 31-digit string.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Signature getSignature(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                // Returns only the first signature. A missing package gives null.
                return packageInfo.signatures[0];
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getFingerPrintFromSignature(byte[] signature) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(signature);
        // Same hex form as getMd5 but upper case. NoSuchAlgorithmException is not caught here and
        // reaches the caller.
        return String.format("%032x", new BigInteger(1, bytes)).toUpperCase();
    }

    /**
     * 获取软件包的格式化版本信息
     * @param context
     * @param packageName 包名
     * @return "unknown" 表示获取失败
     */
    public static String getFormatPackageInfo(Context context, String packageName) {
        String VERSION_FORMAT = "unknown";
        if(TextUtils.isEmpty(packageName)){
            Log.e(TAG, "getFormatPackageInfo error, package is null");
            return VERSION_FORMAT;
        }
        PackageInfo info = getPackageInfo(context, packageName);
        if (info != null) {
            // Produces versionName(versionCode), for example versionName "1.2" with code 5 gives
            // "1.2(5)". A null versionName is concatenated as the text "null".
            VERSION_FORMAT = info.versionName + "(" + info.versionCode + ")";
        }
        return VERSION_FORMAT;
    }

    /**
     * 获取软件包的PackageInfo
     * @param context
     * @param packageName 包名
     * @return
     */
    public static PackageInfo getPackageInfo(Context context, String packageName){
        try {
            // Any exception, including an unknown package, is logged and yields null, which
            // callers treat as failure.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,0);
            return info;
        } catch (Exception e) {
            Log.e(TAG, "catch getPackageInfo error: " + e.getMessage());
        }
        return null;
    }

    public static String getDeviceId() {
        String deviceId = PrefWrapper.getDeviceId(DrariRoApplication.getAppContext());
        if (TextUtils.isEmpty(deviceId)) {
            // Generated only when no ID is stored. It is the decimal text of getCrc16 applied to a
            // random UUID string, saved so later calls return the same value.
            deviceId = String.valueOf(com.xiaomi.melmeza.utils.ByteUtils.getCrc16(UUID.randomUUID().toString()));
            PrefWrapper.setDeviceId(DrariRoApplication.getAppContext(), deviceId);
        }
        return deviceId;
    }

    public static String getPrivacyUUID() {
        String uid = PrefWrapper.getPrivacyID(DrariRoApplication.getAppContext());
        if (TextUtils.isEmpty(uid)) {
            // Same store-once pattern as getDeviceId, but the full random UUID string is kept.
            uid = UUID.randomUUID().toString();
            PrefWrapper.setPrivacyID(DrariRoApplication.getAppContext(), uid);
        }
        return uid;
    }

    public static String getDeviceName() {
        String deviceName = SystemProperty.getString("persist.sys.device_name");
        // A null property is replaced with "", so callers never receive null.
        if (deviceName == null) {
            deviceName = "";
        }
        return deviceName;
    }

    /**
     * 获取应用当前语言信息
     * @param context
     * @return
     */
    public static String getLanguage(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        // ISO language code of the configuration's locale, for example "zh".
        return conf.locale.getLanguage();
    }

    /**
     * 获取应用region信息
     * @param context
     * @return
     */
    public static String getRegion(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        // Country code of the same locale, for example "CN". It can be empty when the locale has
        // no country.
        return conf.locale.getCountry();
    }


    /**
     * context.getUserId()
     * @param context
     * @return 0 mean main space
     */
    public static int getUserId(Context context) {
        // Integer.MIN_VALUE is the failure sentinel. It never equals MAIN_SPACE_ID, so
        // isApplicationInMainSpace reports false when the lookup fails.
        int userId = Integer.MIN_VALUE;
        try {
            // getUserId is looked up by name through reflection. Any failure to find or invoke it
            // is swallowed, and the sentinel is returned.
            Method m0 = Context.class.getMethod("getUserId");
            m0.setAccessible(true);
            userId = (int) m0.invoke(context);
        } catch (Exception e) {
        }
        return userId;
    }

    /**
     * 判断应用是否运行在主空间
     * @return
     */
    public static boolean isApplicationInMainSpace() {
        return getUserId(DrariRoApplication.getAppContext()) == MAIN_SPACE_ID;
    }

    /**
     * 判断Android活动的意图是否存在
     * @param context
     * @param intent
     * @return true: 存在，false: 不存在
     */
    public static boolean isIntentActivityExist(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // resolveActivity returns null when no activity can handle the intent. An exception
            // from the lookup also ends in false.
            ComponentName cn = intent.resolveActivity(context.getPackageManager());
            if (cn != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
