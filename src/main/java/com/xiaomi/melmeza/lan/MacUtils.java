/*
 * Looks up the device's Wi-Fi MAC address, its Wi-Fi Direct (p2p0) MAC address and its Wi-Fi
 * Direct IPv4 address. Both public MAC getters ignore their Context and scan
 * java.net.NetworkInterface for an interface named wlan0 or p2p0. They format its hardware address
 * as upper-case hex pairs joined by colons. The WifiManager and sysfs-file readers are separate
 * routes that the public methods do not call. On failure the lookups return the 02:00:00:00:00:00
 * placeholder, an empty string or null instead of throwing.
 */
package com.xiaomi.melmeza.lan;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * wifi mac地址获取方法
 */
public class MacUtils {
    private static final String TAG = MacUtils.class.getSimpleName();

    private MacUtils() {}

    /**
     * The context is not used; the result comes only from the wlan0 interface scan.
     */
    public static String getMacAddress(Context context) {
        return getMacFromHardware();
    }

    /**
     * 通过系统提供的方法获取
     */
    private static String getMacDefault(Context context) {
        // Returned when there is no context or no WifiManager.
        String mDefaultMac = "02:00:00:00:00:00";
        if (context == null) {
            return mDefaultMac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mDefaultMac;
        }
        WifiInfo winfo = null;
        try {
            winfo = wifi.getConnectionInfo();
        } catch (Exception ignored) {

        }
        String mac = null;
        // Unlike the other failure paths, a missing WifiInfo yields null rather than the
        // placeholder.
        if (winfo == null) {
            return null;
        }

        if (winfo != null) {
            mac = winfo.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.toUpperCase(Locale.ENGLISH);
            }
        }

        // mac can still be null or empty here if WifiInfo reported no address.
        mDefaultMac = mac;

        return mDefaultMac;
    }

    /**
     * 通过file文件读取方法
     */
    private static String getMacFromFile() {
        String WifiAddress = "02:00:00:00:00:00";
        try {
            // Reads the first line of the sysfs address file, and keeps the placeholder if opening
            // or reading throws an IOException.
            WifiAddress = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))).readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return WifiAddress;
    }

    /**
     * 通过遍历网络接口获取
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Matches the name case-insensitively and stops at the first wlan0 found.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                // An interface with no hardware address gives an empty string, which differs from
                // the placeholder returned when no wlan0 exists at all.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a byte as two unsigned upper-case hex digits, so (byte) 0xAB
                    // becomes "AB:", and the trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }

                // Guards the empty-array case, where there is no trailing colon to remove.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "02:00:00:00:00:00";
    }

    /**
     * The context is not used; the result comes only from the p2p0 interface scan.
     */
    public static String getP2pMacAddress(Context context) {
        return getP2pMacFromHardware();
    }

    /**
     * 通过file文件读取方法
     */
    private static String getP2pMacFromFile() {
        String WifiAddress = "02:00:00:00:00:00";
        try {
            // Same as the wlan0 file read, but for the p2p0 address file.
            WifiAddress = new BufferedReader(new FileReader(new File("/sys/class/net/p2p0/address"))).readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return WifiAddress;
    }

    /**
     * 通过遍历网络接口获取
     */
    private static String getP2pMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Same scan as for wlan0, but it stops at the first interface named p2p0.
                if (!nif.getName().equalsIgnoreCase("p2p0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "02:00:00:00:00:00";
    }

    public static String getWifiP2PIPAddr() {
        String ipaddr = "";
        // On API level Q and below, this address is returned directly without scanning interfaces.
        if (android.os.Build.VERSION.SDK_INT  <= android.os.Build.VERSION_CODES.Q) {
            return "192.168.49.1";
        }
        List<NetworkInterface> en = null;
        try {
            en = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (SocketException e) {
            // Returns an empty string if the interfaces cannot be listed.
            Log.e("", "", e);
            return ipaddr;
        }

        for (NetworkInterface intf : en) {
            // Any interface whose name contains p2p qualifies, and the break below means only the
            // first such interface is examined.
            if (intf.getName().contains("p2p")) {
                List<InetAddress> inetAddresses = Collections.list(intf.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String tmpipaddr = inetAddress.getHostAddress();
                        // Keeps the last non-loopback address containing 192.168, so other
                        // addresses are skipped; if none match, the result stays empty.
                        if (tmpipaddr.contains("192.168")) {
                            ipaddr = tmpipaddr;
                        }
                    }
                }
                break;
            }
        }
        return ipaddr;
    }
}
