/*
 * Static helpers for a casting service. They check and tear down casts across Miracast, MelmeZa,
 * ZenleRen and wired screens, and gate new casts through either SynergyUtil or a resource lock.
 * They also build the resource-request bundles that requireCast reads, and look up identity,
 * package, locale and hash values. buildDeviceBundle fills resource_type, device_id and protocol,
 * and requireCast chooses its path from protocol. The disconnect methods record a stop-way label
 * from getDisplayName before disconnecting. Generated ids persist through PrefWrapper, and the app
 * version name is cached in a static field.
 */
package com.drariro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.zenleren.ZenleRenController;
import com.drariro.data.sp.PrefWrapper;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.server.DataCastManager;
import com.drariro.server.DeviceManager2;
import com.drariro.server.MediaCastManager;
import com.drariro.server.MirrorCastManager;
import com.drariro.server.WiredScreenManager;
import com.drariro.ui.DrariRoApplication;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.wifidisplay.MiracastAdmin;
import device3.DeviceType2;
import device3.DeviceWrap;
import tracking2.TrackerManager;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public abstract class CommonUtil2 {
    /**
     * Cache for getAppVersionName; it stays null until a package lookup yields a version name, and
     * that value is returned on every later call.
     */
    private static String appVersionName;

    /**
     * True when Miracast, MelmeZa or ZenleRen reports an active cast; checks stop at the first match,
     * so only that protocol is logged.
     */
    public static boolean isAnyCastConnected() {
        if (MiracastAdmin.getInstance().isDisplayConnected()) {
            DrariRoLog.logDebug("ML::CommonUtil", "miracast connect!");
            return true;
        }
        if (MelmeZaAdmin.getInstance().isConnected()) {
            DrariRoLog.logDebug("ML::CommonUtil", "melmeza connect!");
            return true;
        }
        if (ZenleRenController.getInstance().isCasting()) {
            DrariRoLog.logDebug("ML::CommonUtil", "zenleren connect!");
            return true;
        }
        DrariRoLog.logDebug("ML::CommonUtil", "all disconnect!");
        return false;
    }

    /**
     * Posted to the main looper by requireCast when a cast is refused because a synergy cast is
     * running, so the toast is shown from the main thread whatever thread requireCast ran on.
     */
    private static void runCastInit() {
        SynergyUtil.showSynergyToast();
    }

    /**
     * Does nothing unless the DrariRo lock is supported; the resource lock is released before the
     * synergy cast is stopped.
     */
    public static void stopCastSession() {
        if (SynergyUtil.isDrariRoLockSupported()) {
            ResourceLockHelper2.getInstance().releaseInBackground();
            SynergyUtil.stopSynergyCasting();
        }
    }

    /**
     * Returns true when a new cast may start. With lock support, dlna and zenleren protocols go
     * through SynergyUtil, and every other protocol, including a missing one, asks the resource
     * lock. Without lock support, casting is refused while a synergy cast runs.
     */
    public static boolean requireCast(Bundle bundle) {
        DrariRoLog.logInfoWithTag("ML::CommonUtil", "requireCast: " + SynergyUtil.isDrariRoLockSupported());
        if (bundle == null) {
            DrariRoLog.logInfoWithTag("ML::CommonUtil", "requireCast: extra is null");
            return false;
        }
        if (SynergyUtil.isDrariRoLockSupported()) {
            String protocol = bundle.getString("protocol");
            // This is a substring match, so any protocol containing dlna or zenleren, such as
            // dlna_v2, goes to SynergyUtil. A null or empty protocol, as in the scanner-package
            // bundles from buildCastBundle, falls through to the resource lock.
            if (!TextUtils.isEmpty(protocol) && (protocol.contains("dlna") || protocol.contains("zenleren"))) {
                return SynergyUtil.requireCast();
            }
            return ResourceLockHelper2.getInstance().requestLock(bundle);
        }
        // Without lock support the answer depends only on whether a synergy cast is running, and
        // the toast is posted before refusing.
        boolean isSynergying = SynergyUtil.isSynergyCasting(DrariRoApplication.getSharedAppContext());
        if (isSynergying) {
            new Handler(Looper.getMainLooper()).post(() -> runCastInit());
        }
        return !isSynergying;
    }

    /**
     * Writes screen_project_small_window_on to secure settings as a boolean through
     * SettingsProviderUtil; setMirrorScreening does the same for screen_project_in_screening.
     */
    public static void setMirrorScreenSmallWindow(boolean on, Context context) {
        DrariRoLog.logDebug("ML::CommonUtil", "setMirrorScreenSmallWindow " + on);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_small_window_on", on);
    }

    public static void setMirrorScreening(boolean on, Context context) {
        DrariRoLog.logDebug("ML::CommonUtil", "setMirrorScreeningState " + on);
        SettingsProviderUtil.putSecureBoolean(context.getContentResolver(), "screen_project_in_screening", on);
    }

    /**
     * Keeps the last eight characters, so a 17-character MAC such as AA:BB:CC:DD:EE:FF becomes
     * DD:EE:FF. Null, empty or values of eight characters or fewer come back unchanged, so the
     * result can be null.
     */
    public static String getShortDeviceId(String deviceId) {
        return (TextUtils.isEmpty(deviceId) || deviceId.length() <= 8) ? deviceId : deviceId.substring(deviceId.length() - 8);
    }

    /**
     * Records the stop way on DataCastManager, drops a MelmeZa connection if one is up, then ends
     * the synergy session; unlike disconnectMediaDevice it also calls stopCastSession.
     */
    public static void disconnectDataDevice(String source) {
        DrariRoLog.logRemote("ML::CommonUtil", "disconnect data device form " + source);
        String displaySource = getDisplayName(source);
        DataCastManager.getInstance().setStopWay(displaySource);
        if (MelmeZaAdmin.getInstance().isConnected()) {
            MelmeZaAdmin.getInstance().disconnectDevice();
        }
        stopCastSession();
    }

    /**
     * Same steps as disconnectDataDevice, but records the stop way on MediaCastManager and leaves
     * the synergy cast session running.
     */
    public static void disconnectMediaDevice(String source) {
        DrariRoLog.logRemote("ML::CommonUtil", "disconnect media device from: " + source);
        String displaySource = getDisplayName(source);
        MediaCastManager.getInstance().setCastStopWay(displaySource);
        if (MelmeZaAdmin.getInstance().isConnected()) {
            MelmeZaAdmin.getInstance().disconnectDevice();
        }
    }

    /**
     * Full teardown in order: mark the mirror cast as stopping and store the stop way through
     * setStopWayIfAbsent, broadcast the prepare-disconnect intent to the service package,
     * disconnect each active protocol, unregister a wired display, end the synergy session, then
     * track the raw source rather than the display label.
     */
    public static void disconnectDevice(String source) {
        DrariRoLog.logRemote("ML::CommonUtil", "disconnect form " + source);
        MirrorCastManager.getInstance().onStopping();
        String displaySource = getDisplayName(source);
        MirrorCastManager.getInstance().setStopWayIfAbsent(displaySource);
        Intent intent = new Intent("com.drariro.service.prepare.disconnect");
        intent.setPackage("com.drariro.service");
        DrariRoApplication.getSharedAppContext().sendBroadcast(intent);
        // Miracast and MelmeZa are disconnected while connecting as well as when connected;
        // ZenleRen and wired screens only when casting.
        if (MiracastAdmin.getInstance().isDisplayConnected() || MiracastAdmin.getInstance().isDisplayConnecting()) {
            MiracastAdmin.getInstance().disconnectDevice();
        }
        if (MelmeZaAdmin.getInstance().isConnected() || MelmeZaAdmin.getInstance().isConnecting()) {
            MelmeZaAdmin.getInstance().disconnectDevice();
        }
        if (ZenleRenController.getInstance().isCasting()) {
            ZenleRenController.getInstance().disconnectDevice();
        }
        if (WiredScreenManager.getInstance().isCasting()) {
            WiredScreenManager.getInstance().unregisterDisplay();
        }
        stopCastSession();
        TrackerManager.getInstance().recordStringEvent("cast_stop_way", source);
    }

    /**
     * Returns the id stored by PrefWrapper. On first use, or whenever the stored id is empty, it
     * stores String.valueOf of the CRC16 of a fresh random UUID, so later calls return that same
     * value.
     */
    public static String getHashedDeviceId() {
        String id = PrefWrapper.getDeviceId(DrariRoApplication.getSharedAppContext());
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(Crc16Util.crc16(UUID.randomUUID().toString()));
            PrefWrapper.setDeviceId(DrariRoApplication.getSharedAppContext(), id);
        }
        return id;
    }

    /**
     * Chooses the id by sub-protocol. Lyra sub-protocols use the Lyra device id, and MelmeZa and
     * P2P upgrade sub-protocols use idm: plus the id hash. Miracast devices use the shortened P2P
     * MAC and everything else the shortened Wi-Fi MAC.
     */
    public static String getCastDeviceId(DeviceWrap device) {
        String subProtocol = DeviceWrap.getSubProtocol(device);
        return ("lyra_ble_p2p".equals(subProtocol) || "lyra_wlan_p2p".equals(subProtocol) || "lyra_lan".equals(subProtocol)) ? device.getLyraDeviceId() : ("melmeza_cast_upgrade".equals(subProtocol) || "melmeza_non_cast_upgrade".equals(subProtocol) || "P2P_cast_upgrade".equals(subProtocol) || "P2P_non_cast_upgrade".equals(subProtocol)) ? "idm:" + device.getIdHash() : device.getDeviceType().equals(DeviceType2.MIRACAST) ? getShortDeviceId(device.getP2pMac()) : getShortDeviceId(device.getWifiMac());
    }

    /**
     * Prefers persist.private.device_name and falls back to persist.sys.device_name when the first
     * is empty; a null result becomes an empty string.
     */
    public static String getDeviceName() {
        String deviceName = SystemPropertyUtil.getStringProperty("persist.private.device_name");
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = SystemPropertyUtil.getStringProperty("persist.sys.device_name");
        }
        return deviceName == null ? "" : deviceName;
    }

    /**
     * Upper-case hex MD5. %032x pads with leading zeros, so a digest whose first byte is zero
     * still yields 32 characters; md5String gives the same digest in lower case.
     */
    public static String md5HexBytes(byte[] bytes) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
    }

    /**
     * Formats as versionName(versionCode), for example 2.1.0(210). Returns unknown for an empty
     * package name or when getPackageInfoSafe finds nothing.
     */
    public static String getPackageVersion(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            DrariRoLog.logErrorWithTag("ML::CommonUtil", "getFormatPackageInfo error, package is null");
            return "unknown";
        }
        PackageInfo info = getPackageInfoSafe(context, packageName);
        if (info == null) {
            return "unknown";
        }
        return info.versionName + "(" + info.versionCode + ")";
    }

    /**
     * Language of the configuration's primary locale, sent with getCountry's region in the privacy
     * reports of PrivacyUtils2.
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Hashes the UTF-8 bytes and returns lower-case hex. Any failure, including a null str raising
     * NullPointerException, is caught and gives an empty string.
     */
    public static String md5String(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x" , new BigInteger(1, digest));
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * Flags 0 fetch the basic package info; any exception, such as for a package that is not
     * installed, is logged and turned into null.
     */
    public static PackageInfo getPackageInfoSafe(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::CommonUtil", "catch getPackageInfo error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Creates a random UUID on first use and stores it as the privacy id, so the same value is
     * reused afterwards; PrivacyUtils2 sends it as idContent.
     */
    public static String getDeviceUuid() {
        String privacyUuid = PrefWrapper.getPrivacyID(DrariRoApplication.getSharedAppContext());
        if (TextUtils.isEmpty(privacyUuid)) {
            privacyUuid = UUID.randomUUID().toString();
            PrefWrapper.setPrivacyID(DrariRoApplication.getSharedAppContext(), privacyUuid);
        }
        return privacyUuid;
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Media flags look the device up in the local devices, data flags in the cast devices. Data is
     * tested before the mirror-or-data check, so only mirror flags reach that branch. Flags
     * matching none give an empty bundle, as do scanner packages with a type other than miracast
     * or melmeza.
     */
    public static Bundle buildCastBundle(String packageName, DrariRoDevice device, int castFlag) {
        Bundle extra = new Bundle();
        if (CastTypeUtils.isMediaFlag(castFlag)) {
            extra = buildDeviceBundle((DeviceWrap) DeviceManager2.getInstance().getLocalDevices().get(device.getKey()));
            return extra;
        }
        if (CastTypeUtils.isDataFlag(castFlag)) {
            extra = buildDeviceBundle((DeviceWrap) DeviceManager2.getInstance().getCastDevices().get(device.getKey()));
            return extra;
        }
        if (CastTypeUtils.isMirrorOrDataFlag(castFlag)) {
            // Outside scanner packages, mirror flags use the cast-device entry just as data flags
            // do.
            if (!CastTypeUtils.isScannerPackage(packageName)) {
                extra = buildDeviceBundle((DeviceWrap) DeviceManager2.getInstance().getCastDevices().get(device.getKey()));
                return extra;
            }
            // Scanner packages build the bundle from the DrariRoDevice itself and set no protocol
            // key, so requireCast hands such a bundle to the resource lock.
            if (device.getType().equals("miracast")) {
                extra.putString("resource_type", "res:channel_p2p");
                extra.putString("device_id", CommonUtil2.getShortDeviceId(device.getP2pMac()));
            } else if (device.getType().equals("melmeza")) {
                extra.putString("resource_type", "res:channel_wlan_only");
                extra.putString("device_id", CommonUtil2.getShortDeviceId(device.getWifiMac()));
            }
        }
        return extra;
    }

    /**
     * Fills the three keys read downstream: resource_type from getResourceType, device_id from
     * getCastDeviceId, and protocol as the sub-protocol, which requireCast uses to choose between
     * SynergyUtil and the resource lock.
     */
    public static Bundle buildDeviceBundle(DeviceWrap deviceWrap) {
        Bundle extra = new Bundle();
        extra.putString("resource_type", getResourceType(deviceWrap));
        extra.putString("device_id", getCastDeviceId(deviceWrap));
        extra.putString("protocol", DeviceWrap.getSubProtocol(deviceWrap));
        return extra;
    }

    /**
     * Order matters. P2P upgrades, melmeza_non_cast_upgrade and Miracast devices take the P2P
     * channel first. Remaining non-Lyra protocols, melmeza_cast_upgrade included, use WLAN only.
     * Lyra protocols need no resource.
     */
    public static String getResourceType(DeviceWrap deviceWrap) {
        String subProtocol = DeviceWrap.getSubProtocol(deviceWrap);
        // Device type is tested here before the Lyra check, so a Miracast-type device gets
        // res:channel_p2p even with a Lyra sub-protocol.
        if ("P2P_non_cast_upgrade".equals(subProtocol) || "P2P_cast_upgrade".equals(subProtocol) || "melmeza_non_cast_upgrade".equals(subProtocol) || deviceWrap.getDeviceType().equals(DeviceType2.MIRACAST)) {
            return "res:channel_p2p";
        }
        if (!"lyra_ble_p2p".equals(subProtocol) && !"lyra_wlan_p2p".equals(subProtocol) && !"lyra_lan".equals(subProtocol)) {
            return "res:channel_wlan_only";
        }
        return "res:none";
    }

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES. Returns the first signature, or null when the
     * package is not found; other exceptions are not caught here.
     */
    public static Signature getPackageSignature(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo != null) {
            return packageInfo.signatures[0];
        }
        return null;
    }

    // Maps a disconnect source to the label recorded as the stop way.
    public static String getDisplayName(String source) {
        // A string switch on a null source throws NullPointerException, so callers must pass a
        // non-null source; sources other than the four listed pass through unchanged.
        switch (source) {
            case "flip_tiny_screen":
                return "内屏切换至外屏";
            case "com.drariro.service.tile":
                return "控制中心";
            case "com.drariro.service.console":
                return "控制台";
            case "com.drariro.service.setting":
                return "设置";
            default:
                return source;
        }
    }

    /**
     * Calls Context.getUserId through reflection; any failure leaves Integer.MIN_VALUE, which
     * isOwnerUser treats as not the owner since only 0 counts.
     */
    public static int getUserId(Context context) {
        int userId = Integer.MIN_VALUE;
        try {
            Method getUserId = Context.class.getMethod("getUserId", new Class[0]);
            getUserId.setAccessible(true);
            userId = ((Integer) getUserId.invoke(context, new Object[0])).intValue();
        } catch (Exception e) {
        }
        return userId;
    }

    /**
     * Returns -1 for an empty package name, a lookup failure or a null PackageInfo; unlike
     * getPackageVersion it logs through android.util.Log.
     */
    public static int getVersionCode(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            DrariRoLog.logErrorWithTag("ML::CommonUtil", "getVersionCode error, package is null");
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                return info.versionCode;
            }
        } catch (Exception e) {
            Log.e("ML::CommonUtil", "catch getVersionInfo error: " + e.getMessage());
        }
        return -1;
    }

    /**
     * Only a non-empty name is cached, so after a failed lookup the next call tries again, and
     * unknown is returned meanwhile.
     */
    public static String getAppVersionName(Context context) {
        if (TextUtils.isEmpty(appVersionName)) {
            PackageInfo info = getPackageInfoSafe(context, context.getPackageName());
            if (info != null) {
                appVersionName = info.versionName;
            }
        }
        return TextUtils.isEmpty(appVersionName) ? "unknown" : appVersionName;
    }

    // Both values are expected in MAC address form (17 characters).
    public static int countMatchingChars(String str1, String str2) {
        if (str1 == null || str2 == null || str1.length() != 17 || str2.length() != 17) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < 17; i++) {
            if (str1.charAt(i) == str2.charAt(i)) {
                count++;
            }
        }
        // The five colons of two MAC-form values always match and are subtracted. For example,
        // AA:BB:CC:DD:EE:FF against AA:BB:CC:DD:EE:00 counts 15 matches and returns 10.
        return count - 5;
    }

    public static boolean isOwnerUser() {
        return getUserId(DrariRoApplication.getSharedAppContext()) == 0;
    }

    /**
     * A null context or intent gives false; otherwise this is true only when some activity
     * resolves the intent, and any exception from the lookup counts as false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
