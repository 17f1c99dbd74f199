/*
 * Turns NetBus DeviceInfo and DiscoveryData into MelmeZaDevice fields, decoding advertised bytes
 * through MelmeZaTransDataUtil. It also answers local questions: host app package and version,
 * platform id, product model, network type, MAC addresses, and whether Lyra or DBS upgrade is
 * supported. All methods are static and need no call order. The cached getters keep their first
 * non-empty answer in static fields for the life of the process, and isSupportDbs caches only a
 * true result.
 */
package com.xiaomi.melmeza.lyra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.xiaomi.continuity.netbus.DeviceInfo;
import com.xiaomi.continuity.netbus.DiscoveryData;
import com.xiaomi.interconnection.InterconnectionClient;
import com.xiaomi.melmeza.MelmeZaDevice;
import com.xiaomi.melmeza.lyra.transfer.LyraAdvCommand;
import com.xiaomi.melmeza.utils.LogUtil;
import com.xiaomi.melmeza.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Static helpers that map NetBus discovery results onto MelmeZaDevice and read local device and
 * network facts. Several results are cached in static fields.
 */
public class LyraDeviceUtil {
    private final static String TAG = "Mirror_Lyra" + LyraDeviceUtil.class.getSimpleName();

    /** lyraCast连接版本 **/
    public static final String META_DATA_IDM_SUPPORT_LYRA_VERSION_NAME = "com.xiaomi.continuity.VERSION_NAME";
    /**
     * Returned by getMacAddress when no neighbour entry yields a MAC.
     */
    public static final String ERROR_MAC = "00:00:00:00:00:00";

    //支持dbs升级
    public static final int DBS_1 = 1;

    /**
     * Caches filled on the first non-empty read; an empty or null result is looked up again on the
     * next call.
     */
    private static volatile String sHostAppPackageName;
    private static volatile String sHostAppVersionName;
    private static volatile String sProductModel;
    private static volatile String sPlatformId;
    private static volatile String sWiredNetworkMac;
    /**
     * Only ever set to true, so a negative answer is queried again on each call.
     */
    private static boolean sIsSupportDbs;

    /**
     * 更新处理：可以把DeviceInfo的，能使用的信息更新到MiPlayDevice中去，
     * MelmeZaDevice是app层的设备对象，是有外部业务属性的
     * */
    public static void mergeDevice(MelmeZaDevice device, DeviceInfo deviceInfo) {
        // The base value 256 gains 4 when medium bit 4 is set and 8 when bit 1 or 2 is set. For
        // example, mediumTypes 5 gives 256 | 4 | 8 = 268, and 0 leaves 256.
        int discoverProtocol = 256;

        //计算DiscoveryProtocol
        //发现类型
        int mediumType = deviceInfo.getDiscoveryMediumTypes();
        if ((mediumType & 4) != 0) {
            discoverProtocol |= 4;
        }

        if (((mediumType & 1) != 0)
                || ((mediumType & 2) != 0)) {
            discoverProtocol |= 8;
        }

        device.setDiscoveryProtocol(discoverProtocol);
        device.setConnMediumTypes(deviceInfo.getConnectMediumTypes());
        device.setName(deviceInfo.getDeviceName());
        device.setIdhash(deviceInfo.getDeviceId());
    }

    /**
     * Same protocol and field mapping as mergeDevice(MelmeZaDevice, DeviceInfo), applied to a new
     * device, plus the device id and the DBS_1 flag.
     */
    public static MelmeZaDevice parseLyraDevice(DeviceInfo deviceInfo) {
        MelmeZaDevice device = new MelmeZaDevice();

        // Same computation as mergeDevice; for example, mediumTypes 2 gives 256 | 8 = 264.
        int discoverProtocol = 256;

        //计算DiscoveryProtocol
        //发现类型
        int mediumType = deviceInfo.getDiscoveryMediumTypes();
        if ((mediumType & 4) != 0) {
            discoverProtocol |= 4;
        }

        if (((mediumType & 1) != 0)
                || ((mediumType & 2) != 0)) {
            discoverProtocol |= 8;
        }

        device.setDiscoveryProtocol(discoverProtocol);
        device.setConnMediumTypes(deviceInfo.getConnectMediumTypes());
        device.setName(deviceInfo.getDeviceName());
        device.setIdhash(deviceInfo.getDeviceId());

        // Unlike mergeDevice, the NetBus device id is stored both as the id hash and as the device
        // id.
        device.setDeviceId(deviceInfo.getDeviceId());

        //DBS可升级标志
        device.setRemoteDeviceSupportLanP2P(DBS_1);
        return device;
    }

    /**
     * Decodes the advertisement according to the medium it arrived on. For any medium other than 2
     * or 4 nothing is decoded, and the device is left unchanged.
     */
    public static void mergeDevice(MelmeZaDevice device, DiscoveryData discoveryData) {
        byte[] data = discoveryData.getData();
        byte[] extendData = discoveryData.getExtendData();

        int connMediaType = discoveryData.getMediumType();
        LogUtil.i(TAG,"merge device with discoveryData. mediumType = " + connMediaType);
        int channleId = 1;
        String mdnsMac = null;
        LyraAdvCommand lyraAdvCommand = null;
        if (connMediaType == 2){
            // The channel id is the low four bits of the first data byte, so 0x23 gives 3; with
            // empty data it stays 1, and the extend data is what gets decoded.
            channleId = data.length > 0 ? data[0] & 0xF : 1;
            lyraAdvCommand = MelmeZaTransDataUtil.decodeAdvData (channleId, extendData);
        } else if (connMediaType == 4) {
            // Channel -1 is passed for this medium, and the main data, not the extend data, is
            // decoded.
            lyraAdvCommand = MelmeZaTransDataUtil.decodeAdvData(-1,  data);
            //mdns从扩展信息中取mac地址
            mdnsMac = MelmeZaTransDataUtil.parseMdnsExtendsData(extendData);
        }

        if (lyraAdvCommand == null) {
            LogUtil.e(TAG, "merge device with discoveryData failed!");
            return;
        }

        device.setId(lyraAdvCommand.getDeviceId());
        device.setMajorVersion(lyraAdvCommand.getMajorVersion());
        device.setSubVersion(lyraAdvCommand.getSubVersion());
        device.setDeviceType(lyraAdvCommand.getDeviceType());
        device.setSupportAbility(lyraAdvCommand.getExtraData());

        // The advertised MAC is reformatted with colons and kept only if the formatted result is
        // non-empty.
        String wlanMac = lyraAdvCommand.getMac();
        if (!TextUtils.isEmpty(wlanMac)) {
            wlanMac = MelmeZaTransDataUtil.formatMac(wlanMac, ":");
            if (!TextUtils.isEmpty(wlanMac)) {
                LogUtil.d(TAG, "get wlanMac from advCommand:" + wlanMac);
                device.setMac(wlanMac);
            }
        }

        // Applied after the advertised MAC, so an mDNS extends MAC wins when both are present.
        if (!TextUtils.isEmpty(mdnsMac)) {
            LogUtil.d(TAG, "get wlanMac from mdns extraData:" + mdnsMac);
            device.setMac(mdnsMac);
        }
    }

    /**
     * Wi-Fi信道号转换为频率(MHz)，无效信道返回-1
     */
    public static int getFrequencyOfChannel(int bssid) {
        LogUtil.v(TAG, "getFrequencyOfChannel: channel=" + bssid);
        // Channels 1 to 13 map to 2407 + 5n, so 6 gives 2437. Channels 36 to 165 map to 5000 + 5n,
        // so 36 gives 5180. 0 gives 0, and any other value, such as 14, gives -1.
        if (bssid >= 1 && bssid <= 13) {
            return 2407 + 5 * bssid;
        }

        if (bssid >= 36 && bssid <= 165) {
            return 5000 + 5 * bssid;
        }

        if (bssid == 0) {
            return 0;
        }

        return -1;
    }

    public static String getHostAppPackageName(Context context){
        if (context == null) {
            LogUtil.e(TAG, "getHostAppPackageName failed context == null !");
            return null;
        }

        // Taken from the first non-null context passed; later contexts do not change the cached
        // name.
        if (TextUtils.isEmpty(sHostAppPackageName)) {
            sHostAppPackageName = context.getPackageName();
        }

        return sHostAppPackageName;
    }

    public static String getHostAppVersion(Context context){
        if (context == null) {
            LogUtil.e(TAG, "getHostAppVersion failed context == null !");
            return null;
        }

        PackageManager pm;
        // If getPackageInfo throws, the field stays unset, null is returned and the lookup repeats
        // on the next call.
        if (TextUtils.isEmpty(sHostAppVersionName)) {
            pm = context.getPackageManager();
            if (pm != null) {
                String pkName = context.getPackageName();
                try {
                    sHostAppVersionName = pm.getPackageInfo(pkName, 0).versionName;
                } catch (Exception e) {
                    LogUtil.e(TAG, "getHostAppVersion error!" , e);
                }
            }
        }

        return sHostAppVersionName;
    }

    /**
     * Returns the first interface whose lower-cased name contains interfaceName and that has a
     * hardware address, as lower-case hex pairs joined by colons; six bytes give 17 characters.
     * Returns an empty string when nothing matches or enumeration throws.
     */
    private static String getMacAddress4InterfaceName(String interfaceName){
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaceEnumeration.hasMoreElements()){
                NetworkInterface intf = networkInterfaceEnumeration.nextElement();
                String name = intf.getName();

                String contain = name.toLowerCase();
                if (!contain.contains(interfaceName)) {
                    continue;
                }

                byte[] buf = intf.getHardwareAddress();
                if (buf == null) {
                    continue;
                }

                StringBuilder addr = new StringBuilder();
                for (int i = 0; i < buf.length; i++) {
                    if (i > 0) {
                        addr.append(":");
                    }

                    addr.append(String.format("%1$02x", buf[i]));
                }
                return addr.toString();
            }
        } catch (SocketException e) {
            LogUtil.e(TAG, "get getMacAddress failed!", e);
        }

        return "";
    }

    /**
     * Tries eth0 when Ethernet is connected, otherwise wlan0. If that is empty, it falls back to
     * any interface whose name contains wlan. Not cached.
     */
    public static String getWifiMac(Context context) {
        String wifiMac = "";

        if (LyraDeviceUtil.isEthernetConnected(context)){
            wifiMac = getMacAddress4InterfaceName("eth0");
        } else {
            wifiMac = getMacAddress4InterfaceName("wlan0");
        }

        if (TextUtils.isEmpty(wifiMac)) {
            wifiMac = getMacAddress4InterfaceName("wlan");
        }

        return wifiMac;
    }

    /**
     * Tries eth0, usbnet0, then eth1 and stops at the first non-empty MAC. The result is always
     * stored, even null, but only a non-empty one is served from the cache.
     */
    public static String getWiredNetworkMac(){
        if (!TextUtils.isEmpty(sWiredNetworkMac)) {
            LogUtil.i(TAG, "getWiredNetworkMac use cache");
            return sWiredNetworkMac;
        }

        String macAddress;
        try {
            macAddress = getInterfaceMacAddress(NetworkInterface.getByName("eth0"));
        } catch (SocketException se) {
            LogUtil.e(TAG, "getNetworkInterfaces eth0 ERROR!!!", se);
            macAddress = null;
        }

        if (TextUtils.isEmpty(macAddress)) {
            try {
                macAddress = getInterfaceMacAddress(NetworkInterface.getByName("usbnet0"));
            } catch (SocketException se) {
                LogUtil.e(TAG, "getNetworkInterfaces usbnet0 ERROR!!!", se);
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            try {
                macAddress = getInterfaceMacAddress(NetworkInterface.getByName("eth1"));
            } catch (SocketException se) {
                LogUtil.e(TAG, "getNetworkInterfaces eth1 ERROR!!!", se);
            }
        }

        sWiredNetworkMac = macAddress;
        return macAddress;
    }

    /**
     * NetworkInterface.getByName returns null for an absent interface; the exception that follows
     * is caught here, so an absent interface yields null.
     */
    private static String getInterfaceMacAddress(NetworkInterface nif) {
        String macAddress = null;
        try {
            byte[] data = nif.getHardwareAddress();
            if (data != null) {
                StringBuilder sb = new StringBuilder();
                for (byte datum : data) {
                    sb.append(String.format("%02X:", datum));
                }
                // Each byte appends two upper-case hex digits and a colon, so the trailing colon
                // is dropped; an empty address gives an empty string.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                macAddress = sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getInterfaceMacAddress failed!!!", e);
        }

        return macAddress;
    }

    private static boolean isEthernetConnected(Context context){
        boolean connected = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks up the Ethernet network by its legacy type; when there is no such network, it
        // counts as not connected.
        NetworkInfo ethernetNetworkInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (ethernetNetworkInfo != null) {
            connected = ethernetNetworkInfo.isConnected();
        }

        return connected;
    }

    /**
     *
     * 获取网络类型，WiFi时返回频段
     *
     * @return 网络类型或WiFi频段的字符串描述
     */
    public static String getNetworkType(Context context) {
        try {
            if (context == null) {
                LogUtil.e(TAG, "getNetworkType failed!!! context is null");
                return null;
            }

            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Returns null when there is no active network or it is unavailable; any non-Wi-Fi
            // type returns its type name unchanged.
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return null;
            }

            String type = networkInfo.getTypeName();
            if (!"WIFI".equals(type)) {
                return type;
            }

            //for wifi type
            WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifimanager != null) {
                WifiInfo wifiInfo = wifimanager.getConnectionInfo();
                if (wifiInfo != null) {
                    // The frequency is in MHz, so 2437 gives 2.4GHz and 5180 gives 5GHz. Values
                    // outside both ranges give WIFI-Unknown, as does a missing WifiManager or
                    // WifiInfo.
                    int freq = wifiInfo.getFrequency();
                    if (freq >= 2400 && freq <= 2484) {
                        return "2.4GHz";
                    }
                    if (freq >= 5150 && freq <= 5875) {
                        return "5GHz";
                    }
                }
            }

            return "WIFI-Unknown";

        } catch (Exception e) {
            LogUtil.e(TAG, "getNetworkType failed!!!", e);
        }

        return null;
    }

    @SuppressLint("PrivateApi")
    public static String getPlatformId(){
        if (TextUtils.isEmpty(sPlatformId)) {
            try {
                // Calls SystemProperties.get(String, String) by reflection with an empty default,
                // so a missing property yields an empty string that is looked up again on the next
                // call.
                Class<?>[] classType = new Class<?>[2];
                classType[0] = String.class;
                classType[1] = String.class;

                Method getMethod = SystemProperties.class.getDeclaredMethod("get", classType);
                sPlatformId = (String) getMethod.invoke(null, "ro.boot.platform_id", "");

                if (TextUtils.isEmpty(sPlatformId)) {
                    LogUtil.e(TAG, "getPlatFormId failed ro.boot.platform_id == null");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getPlatFormId failed", e);
            }
        }

        return sPlatformId;
    }

    public static String getProductModel(){
        if (TextUtils.isEmpty(sProductModel)) {
            // Read through SystemUtils; an empty result is logged and looked up again on the next
            // call.
            sProductModel = SystemUtils.getSystemProperty("ro.product.name");
            if (TextUtils.isEmpty(sProductModel)) {
                LogUtil.e(TAG, "getProductModel failed ro.product.name == null");
            }
        }

        return sProductModel;
    }

    public static String getMacAddress(String ip) {
        String macAddress = ERROR_MAC;

        LogUtil.d(TAG, "getMacAddress: " + getPartContentData(ip));
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // Runs the ip tool for this address and reads only the first output line. A line
            // shaped as <ip> dev <iface> lladdr <mac> <state> splits on whitespace to put the MAC
            // at index 4.
            process = Runtime.getRuntime().exec(new String[] {"ip", "neigh", "show", ip});
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String output = bufferedReader.readLine();
            // A line containing FAILED, one with fewer than five fields, no output or an exec
            // failure all leave ERROR_MAC.
            if (output != null && !output.contains("FAILED")) {
                String[] value = output.split("\\s+");
                if (value.length >= 5) {
                    LogUtil.d(TAG, "getMacAddress found mac address of ip: " + getPartContentData(ip));
                    macAddress = value[4];
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "getMacAddress exec arp: " + ip + " exception", e);
        } finally {
            // The reader and the process are released on every path, including after an exec
            // failure.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        LogUtil.d(TAG, "getMacAddress:" + getPartContentData(macAddress));
        return macAddress;
    }

    /**
     * Keeps only the last six characters for logging; an 11-character string returns characters 5
     * to 10. Six or fewer characters give a single space, and empty input gives an empty string.
     */
    public static String getPartContentData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        if (data.length() <= 6) {
            return " ";
        }
        return data.substring(data.length() - 6, data.length());
    }

    /**
     * Reads the meta-data of a fixed service package. Support means the version-name key holds a
     * non-empty string. A missing package, application info or meta-data gives false.
     */
    public static boolean isLocalSupportLyra(Context context){
        boolean result = false;

        try {
            ApplicationInfo ai = context.getPackageManager().
                    getApplicationInfo("com.xiaomi.mi_connect_service",
                            PackageManager.GET_META_DATA);
            if(ai == null) return false;
            BaseBundle metaData = ai.metaData;
            if(metaData == null) return false;

            String metaValue = metaData.getString(META_DATA_IDM_SUPPORT_LYRA_VERSION_NAME);
            result = !TextUtils.isEmpty(metaValue);
            LogUtil.i(TAG, "metaValue:" + metaValue);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "isLocalSupportLyra error!", e);
        }

        return result;
    }

    public static boolean isSupportDbs() {
        if (sIsSupportDbs) {
            LogUtil.i(TAG, "isSupportDbs use cache:return true");
            return sIsSupportDbs;
        }

        // Availability is checked first, and getDbs is called only when the interconnection client
        // reports it is available.
        boolean isSupport = InterconnectionClient.getInstance().checkAvailable();
        LogUtil.i(TAG, "interconnection isSupported: " + isSupport);
        if (!isSupport) {
            return false;
        }

        int dbsValue = InterconnectionClient.getInstance().getDbs();
        LogUtil.i(TAG, "dbsValue: " + dbsValue);
        // Any value of at least DBS_1 counts as support and is cached; lower values return false
        // without caching.
        if (dbsValue >= DBS_1) {
            LogUtil.i(TAG, "support cast upgrade!");
            sIsSupportDbs = true;
            return true;
        } else {
            return false;
        }
    }
}
