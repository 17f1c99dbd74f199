/*
 * Answers device capability questions from system properties, Wi-Fi state, installed packages and
 * fixed device-name tables. System properties are read by reflection on
 * android.os.SystemProperties. When that lookup fails, each reader returns null or the caller's
 * default. It also encodes and decodes an ampersand-separated name string, built by
 * createNameString as handle&port&flag with an optional fourth wear-type field and read back by
 * field index.
 */
package com.xiaomi.melmeza.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 *@Description 系统属性工具
 */
public class SystemUtils {
    private static final String INFO_URL_TO_MIRROR = "1";
    private static final String INFO_NOT_URL_TO_MIRROR = "2";
    public static final int SUPPORT_SERVICE_MIRROR = 1;
    public static final int PLAY_TYPE_MIRROR_FLOW = 7;
    private static final String PKGNAME_MEDIAEXPLORER = "com.xiaomi.mitv.mediaexplorer";
    private static final String TAG = "MelmeZaQuickSystemUtils";
    public static String MARKET_NAME;

    /**
     * Only reads the property, through SystemProperties.get(key, defaultValue). It returns null,
     * not defaultValue, if reflection fails.
     */
    public static String setSystemPropertiesDef(String key, String defaultValue) {
        Log.d(TAG, "setSystemPropertiesDef " + key + "=" + defaultValue);
        String result = null;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            Object array = m.invoke(null, key, defaultValue);
            result = (String) array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passes "" as the default. It returns null if reflection fails, so callers test the result
     * with TextUtils.isEmpty to cover both cases.
     */
    public static String getSystemProperty(String key) {
        String result = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Class[] classNameArray = new Class[2];
            classNameArray[0] = String.class;
            classNameArray[1] = String.class;
            Method m = c.getDeclaredMethod("get", classNameArray);
            result = (String) m.invoke(null, key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns def when the invocation fails.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Class[] classNameArray = new Class[2];
            classNameArray[0] = String.class;
            classNameArray[1] = String.class;
            Method m = c.getDeclaredMethod("get", classNameArray);
            String s = (String) m.invoke(null, key, def);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Calls SystemProperties.getBoolean. def is replaced only if the invocation succeeds.
     */
    public static boolean getSystemProperty(String key, boolean def) {
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Class[] classNameArray = new Class[2];
            classNameArray[0] = String.class;
            classNameArray[1] = boolean.class;
            Method m = c.getDeclaredMethod("getBoolean", classNameArray);
            def = (boolean) m.invoke(null, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Calls SystemProperties.getInt. def is replaced only if the invocation succeeds.
     */
    public static int getSystemProperty(String key, int def) {
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Class[] classNameArray = new Class[2];
            classNameArray[0] = String.class;
            classNameArray[1] = int.class;
            Method m = c.getDeclaredMethod("getInt", classNameArray);
            def = (int) m.invoke(null, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Example: handle "", port 8080 and true give "7236&8080&1"; with false the result is
     * "7236&8080&2".
     */
    public static String createNameString(String handle, int port, boolean canPlayUrlToMirror) {
        if (handle.isEmpty()) {
            handle = "7236";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(handle).append("&").append(port).append("&");
        if (canPlayUrlToMirror) {
            sb.append(INFO_URL_TO_MIRROR);
        } else {
            sb.append(INFO_NOT_URL_TO_MIRROR);
        }
        return sb.toString();
    }

    /**
     * Only a third field equal to "1" reads as true. A string with fewer than three fields reads
     * as false.
     */
    public static boolean getIsUrlToMirror(String nameString) {
        String[] temp = nameString.split("&");
        return temp.length > 2 && temp[2].equals("1");
    }

    /**
     * Returns field 0, the handle written by createNameString; for "7236&8080&1" that is "7236".
     * It returns null only if split yields no fields.
     */
    public static String getNameStringPort(String nameString) {
        String port = null;
        String[] temp = nameString.split("&");
        if (temp.length > 0) {
            port = temp[0];
        }
        return port;
    }

    /**
     * Returns field 1, which createNameString fills with the port; for "7236&8080&1" that is
     * "8080". It returns null without a second field.
     */
    public static String getNameStringPlayType(String nameString) {
        String playType = null;
        String[] temp = nameString.split("&");
        if (temp.length > 1) {
            playType = temp[1];
        }
        return playType;
    }

    /**
     * Matches when an entry equals name or either one is a prefix of the other, comparing over the
     * shorter length. Example: entry "mt68" matches name "mt6833", and entry "mt6833" matches name
     * "mt68". An empty array or an empty name gives false.
     */
    public static boolean getCpuIsSupport(String[] array, String name) {
        boolean flag = false;
        if ((array.length > 0) && !TextUtils.isEmpty(name)) {
            int i = 0;
            while (i < array.length) {
                if (TextUtils.equals(array[i], name)) {
                    flag = true;
                    break;
                }
                if (array[i].length() >= name.length()) {
                    if (TextUtils.regionMatches(array[i], 0, name, 0, name.length())) {
                        flag = true;
                        break;
                    }
                } else {
                    if (TextUtils.regionMatches(array[i], 0, name, 0, array[i].length())) {
                        flag = true;
                        break;
                    }
                }
                i++;
            }
        }
        return flag;
    }

    static String[] suportPhoneNameZiyan = {"dipper", "sirius", "perseus", "equuleus", "polaris", "ursa",
            "beryllium", "cepheus", "andromeda", "sagit", "chiron", "jason", "raphael",
            "crux", "cmi", "umi", "phoenix", "raphael", "lmi", "monet", "vangogh", "picasso",
            "cezanne", "vangogh", "atom", "bomb", "star", "venus", "haydn", "cetus"};
    static String[] notSuportPhoneNameZiyan = {"grus", "nitrogen", "platina", "pyxis", "vela", "davinci",
            "tucana", "toco", "gauguin", "cannon", "sweet", "renoir", "courbet"};

    static String[] notsuportPhoneNameODM = {"laurus", "cactus", "cereus", "rosy", "lavender", "violet",
            "onc", "tulip", "ysl", "wayne", "whyred", "pine", "lotus", "sakura", "tiffany", "vince",
            "ginkgo", "willow", "olive", "olivelite", "merlin", "lancelot", "galahad", "Fire", "lime",
            "curtana",
            "excalibur", "joyeuse", "gram", "dandelion", "angelica", "angelicain", "cattail",
            "angelican"};
    static String[] suportPhoneNameODM = {"tigger",};
    /**
     * isSupportDbsFromName compares exact product names against this list. A match means DBS is
     * reported as unsupported while the station is on 2.4 GHz.
     */
    static String[] notsuport24gto5gNameODM = {"sakura", "tiffany", "vince"};
    /**
     * With no entries, getCpuIsSupport returns false at its length check, so isSupportMtkP2p is
     * false for any model.
     */
    static String[] support_p2p_MTK_Series = {};

    /**
     * Returns ro.product.marketname, falling back to Build.MODEL. As a side effect it stores the
     * result in the public static MARKET_NAME.
     */
    public static String getSystemDeviceModel() {
        String deviceModel = Build.MODEL;
        LogUtil.i(TAG, "getSystemDeviceModel:" + deviceModel);
        MARKET_NAME = getSystemProperty("ro.product.marketname", deviceModel);
        return MARKET_NAME;
    }

    /**
     * Returns WifiInfo.getFrequency in MHz for the current connection. It returns -1 when no
     * WifiManager is available.
     */
    public static int getFrequency(Context context) {
        int frequency = -1;
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == mWifiManager) {
            return frequency;
        }
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        frequency = mWifiInfo.getFrequency();
        LogUtil.d(TAG, " wifi freq " + frequency);
        return frequency;
    }

    /**
     * Decides by the current frequency in MHz. Values from 2001 to 4999 (the 2.4 GHz band, e.g.
     * 2437) defer to isSupportDbsFromName. Any other value, e.g. 5180, returns true.
     */
    public static boolean isSupport5Gdbs(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == mWifiManager) {
            return false;
        }
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        int freq = mWifiInfo.getFrequency();
        LogUtil.d(TAG, " wifi freq " + freq);
        if (freq > 2000 && freq < 5000) {
            return isSupportDbsFromName();
        }
        return true;
    }

    /**
     * Reports WifiManager.is5GHzBandSupported. Any exception from the lookup or the call gives
     * false.
     */
    public static boolean isSupport5GP2p(Context context) {
        try {
            WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == mWifiManager) {
                return false;
            }
            return mWifiManager.is5GHzBandSupported();
        } catch (Exception e) {
            LogUtil.e(TAG, "isSupport5GP2p error", e);
            return false;
        }
    }

    /**
     * True when ro.hardware starts with "mt", ignoring case. An empty or unreadable property gives
     * false.
     */
    public static boolean isMTK(Context context) {
        String brand = getSystemProperty("ro.hardware");
        Log.e(TAG, "isMTK BRAND=" + Build.BRAND + " brand=" + brand);
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        return brand.toLowerCase().startsWith("mt");
    }

    /**
     * False when ro.product.name is empty or unreadable, or exactly matches an entry of
     * notsuport24gto5gNameODM; true otherwise.
     */
    public static boolean isSupportDbsFromName() {
        String name = getSystemProperty("ro.product.name");
        LogUtil.d(TAG, "name : " + name);
        if (TextUtils.isEmpty(name)) {
            Log.d(TAG, "name  is null");
            Log.d(TAG, "dbs   not support");
            return false;
        } else if (getDBSIsnotSupport(notsuport24gto5gNameODM, name)) {
            Log.d(TAG, "dbs not support 5g when STA is 2.4g wifi");
            return false;
        } else {
            return true;
        }
    }

    /**
     * An exact, case-sensitive membership test. Unlike getCpuIsSupport, it does no prefix matching
     * and accepts an empty name.
     */
    public static boolean getDBSIsnotSupport(String[] array, String name) {
        boolean flag = false;
        if ((array.length > 0) && (name != null)) {
            int i = 0;
            while (i < array.length) {
                if (TextUtils.equals(array[i], name)) {
                    flag = true;
                    break;
                }
                i++;
            }
        }
        return flag;
    }

    /**
     * True only when the media explorer package is installed with versionCode at least 450. A
     * missing package throws NameNotFoundException, which is caught and leaves false.
     */
    public static boolean isSupportMediaplayer(Context context) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(PKGNAME_MEDIAEXPLORER, 0);
            Log.d(TAG, "pInfo.packageName=" + pInfo.packageName);
            Log.d(TAG, "pInfo.versionCode=" + pInfo.versionCode);
            Log.d(TAG, "pInfo.versionName=" + pInfo.versionName);
            if (pInfo.versionCode >= 450) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads ro.soc.model and applies the prefix matching of getCpuIsSupport against
     * support_p2p_MTK_Series. An empty model gives false.
     */
    public static boolean isSupportMtkP2p() {
        boolean ret = false;
        String cpuModel = getSystemProperty("ro.soc.model");
        if (!TextUtils.isEmpty(cpuModel)) {
            Log.i(TAG, "isSupportMtkP2p model=" + cpuModel);
            ret = getCpuIsSupport(support_p2p_MTK_Series, cpuModel);
            Log.i(TAG, "isSupportMtkP2p=" + ret);
        }
        return ret;
    }

    /**
     * Devices not classed as TV or set-top box always get true. Otherwise both quickp2p properties
     * are parsed as integers and ORed, and a nonzero result means support. An unparsable value
     * counts as 0. Example: "0" and "2" give 2, so true.
     */
    public static boolean isSupportQuickP2p() {
        boolean ret = false;
        if (isMiTV()) {
            String wlan_quickp2p = getSystemProperty("wlan.melmeza.quickp2p");
            String vendor_wlan_quickp2p = getSystemProperty("vendor.wlan.melmeza.quickp2p");
            int a = 0;
            if (!TextUtils.isEmpty(wlan_quickp2p)) {
                try {
                    a = Integer.valueOf(wlan_quickp2p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(vendor_wlan_quickp2p)) {
                try {
                    int b = Integer.valueOf(vendor_wlan_quickp2p);
                    a |= b;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (a != 0) {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * A substring test on ro.build.characteristics: any value containing "tv" or "stb" counts.
     */
    private static boolean isMiTV() {
        String characteristics = getSystemProperty("ro.build.characteristics");
        if (TextUtils.isEmpty(characteristics)) {
            return false;
        }
        if (characteristics.contains("tv") || characteristics.contains("stb")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the connected network in the last scan results and returns that scan's frequency, or
     * -1 if none matches. The match is by BSSID and by SSID, both case-insensitive. The first and
     * last characters of getSSID are stripped to remove the quotes around the name. Unlike
     * getFrequency, it uses the given Context rather than the application context.
     */
    public static int getCurrentFrequency(Context context) {
        int freq = -1;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        List<ScanResult> wifiList = wifiManager.getScanResults();
        for (ScanResult scanResult : wifiList) {
            if (scanResult.BSSID.equalsIgnoreCase(wifiInfo.getBSSID())
                    && scanResult.SSID.equalsIgnoreCase(wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1))) {
                return scanResult.frequency;
            }
        }
        return freq;
    }

    /**
     * Up to Android 10 it returns a fixed address. Later versions take the first interface whose
     * name contains "p2p" and keep the last non-loopback address on it that contains "192.168".
     * The result is "" if none is found or on SocketException.
     */
    public static String getWifiP2PIPAddr() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return "192.168.49.1";
        }
        List<NetworkInterface> networkInterfaceList = null;
        String ipAddress = "";
        try {
            networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (SocketException e) {
            Log.e("", "", e);
            return ipAddress;
        }
        List<NetworkInterface> interFaces = networkInterfaceList;
        for (NetworkInterface networkInterface : interFaces) {
            if (networkInterface.getName().contains("p2p")) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String currentIP = inetAddress.getHostAddress();
                        if (currentIP.contains("192.168")) {
                            ipAddress = currentIP;
                        }
                    }
                }
                break;
            }
        }
        return ipAddress;
    }

    /**
     * Maps PLAY_TYPE_MIRROR_FLOW (7) to SUPPORT_SERVICE_MIRROR (1); every other play type gives 0.
     */
    public static int playTypeTotrigger(int playType) {
        if (playType == PLAY_TYPE_MIRROR_FLOW) {
            return SUPPORT_SERVICE_MIRROR;
        }
        return 0;
    }

    // 从名称字符串的第四段读取穿戴类型，缺省为 WEAR_TYPE_DEFAULT
    public static int getWearType(String nameString) {
        String wear = "";
        String[] temp = nameString.split("&");
        if (temp.length > 3) {
            wear = temp[3];
            // A fourth field that is not an integer throws NumberFormatException. Strings from the
            // three-argument createNameString have no fourth field.
            return Integer.valueOf(wear);
        }
        return WEAR_TYPE_DEFAULT;
    }

    /**
     * Adds wearType as a fourth field. Example: "", 8080, false and WEAR_TYPE_WATCH give
     * "7236&8080&2&1", which getWearType reads back as 1.
     */
    public static String createNameString(String handle, int port, boolean canPlayUrlToMirror, int wearType) {
        if (handle.isEmpty()) {
            handle = "7236";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(handle).append("&").append(port).append("&");
        if (canPlayUrlToMirror) {
            sb.append(INFO_URL_TO_MIRROR);
        } else {
            sb.append(INFO_NOT_URL_TO_MIRROR);
        }
        sb.append("&").append(wearType);
        Log.d(TAG, "createNameString=" + sb.toString());
        return sb.toString();
    }

    /**
     * Values written as the fourth name-string field; getWearType falls back to WEAR_TYPE_DEFAULT
     * when that field is absent.
     */
    public static final int WEAR_TYPE_DEFAULT = 0;
    public static final int WEAR_TYPE_WATCH = 1;
}
