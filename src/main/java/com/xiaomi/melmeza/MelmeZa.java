/*
 * Static facade for the library: it keeps a persisted per-install device ID, process-wide feature
 * flags and the communication type, and it creates the client, server and Paipai API objects.
 * registerSupportService puts services into ServiceRegistry. The lookup helpers resolve each
 * ServiceInfo type through that registry, so a type counts only once its service is registered.
 * autoChooseService combines the peer's advertised types with local P2P support to pick a
 * connection code. The client and server factories call detectCommType first, so COMM_TYPE
 * reflects the installed package named by MICONNECTNAME before the object is built.
 */
package com.xiaomi.melmeza;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.melmeza.paipai.client.PaipaiClient;
import com.xiaomi.melmeza.paipai.client.PaipaiClientAPI;
import com.xiaomi.melmeza.service.IMelmeZaService;
import com.xiaomi.melmeza.service.WearService;
import com.xiaomi.melmeza.service.miracast.Miracast5GService;
import com.xiaomi.melmeza.service.miracast.MiracastQuickService;
import com.xiaomi.melmeza.service.miracast.MiracastService;
import com.xiaomi.melmeza.transfer.command.bean.ServiceInfo;
import com.xiaomi.melmeza.utils.ByteUtils;
import com.xiaomi.melmeza.utils.LogUtil;
import com.xiaomi.melmeza.utils.SystemUtils;

import java.util.List;
import java.util.UUID;

public class MelmeZa {
    private static final String TAG = "MelmeZa";
    static final int APP_ID = 2;

    /**
     * Discovery switch value, 1 until setDiscoverySwitchOn changes it; it is stored and returned
     * as given, with no range check.
     */
    private static int sDiscoverySwitchOn = 1;
    /**
     * registerSupportService reads this only when no wear service is passed in, so
     * setIsOpenWearData has to run before registration to have an effect.
     */
    private static boolean isOpenWearData = true;

    private static final String MICONNECTNAME = "com.xiaomi.mi_connect_service";

    public static final String ACTION_MELMEZA_DISCONNECT_WIFIDISPLAY_TV = "com.xiaomi.melmeza.client.action.ACTION_MELMEZA_DISCONNECT_WIFIDISPLAY_TV";

    public static boolean DEBUG = true;
    public static int DISC_TYPE = 7;
    /**
     * Starts at 2 and detectCommType raises it to 4; it is package-private, so classes in this
     * package read it directly.
     */
    static int COMM_TYPE = 2;
    public static int DISC_TYPE_IP_BONJOUR = 6;

    private static boolean sIsSupportShow4kAndEncrypt = false;

    private static boolean sIsSupportGcStation = false;

    private static boolean sIsMirrorFlowSupport = false;

    /**
     * -1 means no ID is loaded yet, and getDeviceId returns -1 until initId has run; initId fills
     * it from preferences or with a fresh value.
     */
    public static int ID = -1;

    /**
     * Loads the ID once per process. An ID already in memory skips the preferences read, and a
     * stored one is reused. Only when none is stored is a new one made from the CRC16 of a random
     * UUID string and saved with apply(), which writes in the background. The task runs in every
     * case, after ID is set.
     */
    public static void initId(Context context, Runnable task) {
        if (ID == -1) {
            SharedPreferences sp = context.getSharedPreferences(TAG,
                    Context.MODE_PRIVATE);
            ID = sp.getInt("ID", -1);
            if (ID == -1) {
                ID = ByteUtils.getCrc16(UUID.randomUUID().toString());
                sp.edit().putInt("ID", ID).apply();
            }
        }
        task.run();
    }

    public static boolean isExistDeviceId() {
        return ID == -1 ? false : true;
    }

    private MelmeZa() {
    }

    /**
     * Looks for a registered service, among the device's advertised types, whose play type
     * matches. A null device or list gives false, and unregistered types are skipped.
     */
    public static boolean hasSupportService(MelmeZaDevice device, int playtype) {
        if (device == null || device.getServiceInfoList() == null)
            return false;
        List<ServiceInfo> serviceInfos = device.getServiceInfoList();

        for (ServiceInfo serviceInfo : serviceInfos) {
            IMelmeZaService service = ServiceRegistry.getService(serviceInfo
                    .getType());
            if (service != null && service.getPlayType() == playtype) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as the device overload but on a bare list, logging the play type when a match is
     * found.
     */
    public static boolean hasSupportService(List<ServiceInfo> serviceInfos, int playtype) {
        if (serviceInfos == null) {
            return false;
        }

        for (ServiceInfo serviceInfo : serviceInfos) {
            IMelmeZaService service = ServiceRegistry.getService(serviceInfo
                    .getType());
            if (service != null && service.getPlayType() == playtype) {
                LogUtil.i(TAG, "SupportService== " + playtype);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a requested play type to a connection code. Play type 2 returns 2 at once, and anything
     * other than 1, 2 or 6 returns -1. Play types 1 and 6 go on to the checks below.
     */
    static int autoChooseService(Context context, List<ServiceInfo> serviceInfos, int playType) {
        LogUtil.i(TAG, "autoChooseService:" + playType);

        if (playType != 1) {
            if (playType == 2) {
                return 2;
            }
            if (playType != 6) {
                return -1;
            }
        }

        // 镜像：优先高带宽，不可用用低带宽
        if (hasSupportService(serviceInfos, 6) && playType == 6) {
            return 7;
        }

        // 支持快速链接，走快速链接
        boolean isSupportQuickConnect = false;
        boolean is5GConnect = false;
        if (serviceInfos != null) {
            for (ServiceInfo serviceInfo : serviceInfos) {
                if (MelmeZa.DEBUG) {
                    LogUtil.i(TAG, "Service type = " + serviceInfo.getType());
                }
                if (serviceInfo.getType() == 4) {
                    isSupportQuickConnect = true;
                }
                if (serviceInfo.getType() == 6) {
                    is5GConnect = true;
                }
            }
        }
        // Example: play type 1 with advertised types 4 and 6 returns 6 when this device supports
        // 5G P2P. With only type 4 and quick P2P support it returns 4. With neither, or with a
        // null list, it returns 1.
        if (isSupportQuickConnect == true && is5GConnect == true && SystemUtils.isSupport5GP2p(context)) {
            return 6;
        } else if (isSupportQuickConnect && SystemUtils.isSupportQuickP2p()) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * The quick and 5G services are registered only when this device supports them, and the plain
     * Miracast service always. The wear service is registered when hasWearService is true or,
     * failing that, when a media player is supported and wear data is switched on.
     */
    static void registerSupportService(Context context, boolean hasWearService) {
        LogUtil.i(TAG, "registerSupportService.");
        // 支持快速链接
        if (SystemUtils.isSupportQuickP2p()) {
            ServiceRegistry.registerService(new MiracastQuickService());
            LogUtil.i(TAG, "registerSupportService QuickP2p");
        }

        // 支持5G链接
        if (SystemUtils.isSupport5GP2p(context)) {
            ServiceRegistry.registerService(new Miracast5GService());
            LogUtil.i(TAG, "registerSupportService 5GP2p");
        }
        ServiceRegistry.registerService(new MiracastService());
        LogUtil.i(TAG, "registerSupportService Miracast");

        if (hasWearService) {
            ServiceRegistry.registerService(new WearService());
            LogUtil.i(TAG, "registerSupportService Wear");
        } else {
            if (SystemUtils.isSupportMediaplayer(context) && isIsOpenWearData()) {
            ServiceRegistry.registerService(new WearService());
            LogUtil.i(TAG, "registerSupportService Wear");
        } else {
            LogUtil.i(TAG, "not Support Wear");
        }
    }
    }

    /**
     * Compares dotted or underscored numeric versions part by part and returns 1, 0 or -1.
     * Example: "1.10" against "1.9" gives 1 because 10 - 9 > 0.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }

        //注意此处为正则匹配，不能用"."；
        String[] version1Array = version1.split("[._]");
        String[] version2Array = version2.split("[._]");
        int index = 0;

        long diff = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);//取最小长度值

        // The loop stops at the first differing part and leaves its difference in diff. A
        // non-numeric part makes Long.parseLong throw NumberFormatException.
        while (index < minLen && (diff = Long.parseLong(version1Array[index]) - Long.parseLong(version2Array[index])) == 0) {
            index++;
        }

        // When the common prefix is equal, the longer version wins only if one of its extra parts
        // is above zero, so "1.2" and "1.2.0" compare as 0.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Long.parseLong(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Long.parseLong(version2Array[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * Strips the dots and drops the first four remaining characters, so eight digits left after
     * stripping become their last four. Null, empty or dot-free input gives "".
     */
    public static String convertIp(String ip) {
        String convertIp = "";
        try {
            if (TextUtils.isEmpty(ip) || !ip.contains(".")) {
                return convertIp;
            }
            convertIp = ip.replace(".", "");
            if (convertIp.length() >= 4) {
                convertIp = convertIp.substring(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertIp;
    }

    /**
     * Same reduction for MAC text: 12 hex digits left after removing the colons keep their last 8.
     * Null, empty or colon-free input gives "".
     */
    public static String convertMac(String mac) {
        String convertMac = "";
        try {
            if (TextUtils.isEmpty(mac) || !mac.contains(":")) {
                return convertMac;
            }
            convertMac = mac.replace(":", "");
            if (convertMac.length() >= 4) {
                convertMac = convertMac.substring(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertMac;
    }

    public static MelmeZaClientAPI createClientAPI(Context context) {
        detectCommType(context);
        return new MelmeZaClient(context);
    }

    /**
     * COMM_TYPE is updated before the server is constructed, as for the client.
     */
    public static MelmeZaServerAPI createServerAPI(Context context, boolean vip, boolean new_proto) {
        detectCommType(context);
        return new MelmeZaServer(context, vip, new_proto);
    }

    /**
     * Unlike the other factories, this does not call detectCommType.
     */
    public static PaipaiClientAPI createPaipaiAPI(Context context) {
        return new PaipaiClient(context);
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Matches on the registered service's service type 4, not on play type as hasSupportService
     * does.
     */
    static boolean hasSupportServicequickP2P(MelmeZaDevice device) {
        if (device != null && device.getServiceInfoList() != null) {
            List<ServiceInfo> serviceInfos = device.getServiceInfoList();
            for (ServiceInfo serviceInfo : serviceInfos) {
                IMelmeZaService service = ServiceRegistry
                        .getService(serviceInfo.getType());
                if(service != null) {
                    if (service != null && service.getServiceType() == 4) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only ever sets COMM_TYPE to 4. A version below 8, including 0 for a missing package, leaves
     * the current value unchanged.
     */
    public static void detectCommType(Context context) {
        int versionCode = getAppVersionCode(context, MICONNECTNAME);
        Log.i(TAG, "detectCommType versionCode" + versionCode);
        if(versionCode >= 8){
            COMM_TYPE = 4;
            Log.i(TAG, "detectCommType MC_COMM_TYPE_WIFI_P2P");
        }
    }

    /**
     * Returns 0 when the package is not installed, because the lookup exception is caught and
     * logged.
     */
    public static int getAppVersionCode(Context context, String pkName){
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName, 0);
            if(packageInfo != null){
                versionCode = packageInfo.versionCode;
                Log.i(TAG, "mic versioncode:" + versionCode);
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    /**
     * Returns "" when the package is missing or its version name is null or empty.
     */
    public static String getAppVersionName(Context context, String pkName) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, 0);
            versionName = pi.versionName;
            Log.i(TAG, "mic versionName:" + versionName);
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public static boolean isIsOpenWearData() {
        return isOpenWearData;
    }

    public static void setIsOpenWearData(boolean isOpen) {
        isOpenWearData = isOpen;
    }

    public static boolean isMirrorFlowSupport() {
        LogUtil.d(TAG, "isMirrorFlowSupport:" + sIsMirrorFlowSupport);
        return sIsMirrorFlowSupport;
    }

    public static void setSupportMirrorFlow(boolean isSupport) {
        LogUtil.d(TAG, "setSupportMirrorFlow:" + isSupport);
        sIsMirrorFlowSupport = isSupport;
    }

    public static boolean isSupportGcStation() {
        return sIsSupportGcStation;
    }

    public static void setSupportGcStation(boolean isSupport) {
        sIsSupportGcStation = isSupport;
    }

    public static boolean isSupportShow4kAndEncrypt() {
        return sIsSupportShow4kAndEncrypt;
    }

    public static void setSupportShow4kAndEncrypt(boolean isSupport) {
        LogUtil.i(TAG, "setSupportShow4kAndEncrypt:" + isSupport);
        sIsSupportShow4kAndEncrypt = isSupport;
    }


    public static void setDiscoverySwitchOn(int discoverySwitchOn) {
        sDiscoverySwitchOn = discoverySwitchOn;
    }

    public static int getDiscoverySwitchOn() {
        return sDiscoverySwitchOn;
    }

    public static int getDeviceId(){
        return ID;
    }
}
