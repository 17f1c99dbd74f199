/*
 * Answers network questions using ConnectivityManager, WifiManager and the local interfaces, and
 * runs a short burst of repeated discovery through a singleton. The static checks inspect the
 * active network's capabilities, and getNetWorkState combines them with cellular ahead of Wi-Fi.
 * getRemoteIpInterfaceType finds the local interface whose IPv4 prefix matches a remote address.
 * The instance part shares a scheduled pool and a counter under the instance lock.
 * highFrequencyDiscovery starts the pool once, the periodic task retires it, and closeThreadPool
 * can stop it early.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.session.ActiveAudioSessionManager;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    /**
     * Non-null exactly while a discovery burst is running, and doubles as the "already running"
     * flag.
     */
    private ScheduledThreadPoolExecutor scheduled;
    /**
     * Counts the ticks of the current burst; guarded by the instance lock.
     */
    private int nums = 0;

    /**
     * Holder class: the singleton is built on the first getInstance call during class
     * initialization, which the JVM makes thread safe.
     */
    private static class Instance {
        public static NetworkUtils mNetworkUtils = new NetworkUtils();
    }

    public static NetworkUtils getInstance() {
        return NetworkUtils.Instance.mNetworkUtils;
    }

    @SuppressLint("MissingPermission")
    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline. Otherwise the result depends on whether the system has
        // validated the network's internet access.
        Network nw = cm.getActiveNetwork();
        if (nw == null) {
            return false;
        }

        NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
        if (actNw != null) {
            return actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network nw = cm.getActiveNetwork();
        if (nw == null) {
            return false;
        }

        NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
        if (actNw != null) {
            // Checks the transport only, so a Wi-Fi network without validated internet still
            // counts as connected.
            return actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network nw = cm.getActiveNetwork();
        if (nw == null) {
            return false;
        }

        NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
        if (actNw != null) {
            return actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        return false;
    }


    @SuppressLint("MissingPermission")
    public static NetworkStatus getNetWorkState(Context context) {
        // Cellular is tested first, so a network that reports both transports is classed as
        // MOBILE.
        if (isMobileConnected(context)) {
            return NetworkStatus.MOBILE;
        } else if (isWifiConnected(context)) {
            return NetworkStatus.WIFI;
        }
        return NetworkStatus.NONE;
    }

    /**
     * Requires a non-null context and Wi-Fi service; nothing here is null-checked.
     */
    public static String getCurrentWiFiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();

        // WifiManager wraps SSIDs it can decode as UTF-8 in double quotes; for example, "\"Home\""
        // becomes "Home".
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        return ssid;
    }

    public static boolean isCurrentWifi5GHz(Context context) {
        if (context == null)
            return false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return false;
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return false;
        }
        // A network id of -1 means the device is not joined to any configured network.
        if (connectionInfo.getNetworkId() == -1) {
            return false;
        }
        int i = connectionInfo.getFrequency();
        // Frequency is in MHz, and only 5000 to 5900 inclusive counts; for example, 2437 or 5955
        // returns false.
        if (i < 5000 || i > 5900) {
            return false;
        }
        return true;
    }

    private static String convertIp(String ip) {
        String tempIp = "";
        try {
            if (!TextUtils.isEmpty(ip) && ip.contains(".")) {
                tempIp = ip.replace(".", "");
                if (tempIp.length() >= 4) {
                    tempIp = tempIp.substring(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempIp;
    }

    public static String getRemoteIpInterfaceType(String remoteIp) {
        try {
            Logger.i(TAG, "getRemoteIpInterfaceType->remoteIp:" + convertIp(remoteIp));
            if (TextUtils.isEmpty(remoteIp)) {
                Logger.e(TAG, "getRemoteIpInterfaceType Error!! ip ==null");
                return "";
            }
            // 提取连接设备的网段部分，例如 192.168.3
            String remoteIpSegment = remoteIp.substring(0, remoteIp.lastIndexOf("."));

            // 获取手机的网络接口信息
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 and loopback addresses are skipped, so only IPv4 prefixes are compared.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        String localIpSegment = address.getHostAddress();
                        // Exact match on the dotted prefix, for example "192.168.3". The first
                        // matching non-loopback IPv4 address decides the result.
                        if (Objects.requireNonNull(localIpSegment)
                                .substring(0, localIpSegment.lastIndexOf(".")).equals(remoteIpSegment)) {
                            // 手机与连接设备的IP网段相同，连接到了同一个Wi-Fi网络
                            String displayName = networkInterface.getDisplayName();
                            Logger.i(TAG, "networkInterface:" + displayName);
                            // "p2p" is tested before "wlan", so a name containing both reports
                            // "p2p"; any other name is returned unchanged.
                            if (displayName.contains("p2p")) {
                                return "p2p";
                            } else if (displayName.contains("wlan")) {
                                return "wlan";
                            } else {
                                return displayName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getRemoteIpInterfaceType Error!!", e);
        }
        // Reached when no local address matches or any step throws.
        return "";
    }

    /**
     * Shared lock with the task, so a tick cannot count or retire the pool while it is being
     * closed.
     */
    public synchronized void closeThreadPool() {
        if (scheduled != null) {
            scheduled.shutdown();
            // Clearing the field lets a later highFrequencyDiscovery start a fresh burst, and a
            // tick already running sees the mismatch and returns.
            scheduled = null;
            nums = 0;
        }
    }

    @RequiresApi(api = 23)
    public synchronized void highFrequencyDiscovery(MelmeZaAudioService service, ActiveAudioSessionManager manager) {
        Logger.i(TAG, "highFrequencyDiscovery.");
        // Without a top active session there is nothing to discover for, so no pool is created.
        if (manager.getTopActiveSessionRecord() == null) {
            Logger.i(TAG, "TopActiveSessionRecord is null");
            return;
        }

        // Only one burst runs at a time; a call during a burst is ignored rather than restarting
        // it.
        if (scheduled != null) {
            Logger.i(TAG, "highFrequencyDiscovery executing.");
            return;
        } else {
            scheduled = new ScheduledThreadPoolExecutor(2);
        }

        // The task captures this local so each tick can tell whether its pool has since been
        // closed or replaced.
        final ScheduledThreadPoolExecutor pool = scheduled;
        // The first tick runs at once, then one every 5 seconds until the pool shuts down, which
        // cancels the periodic task.
        pool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs outside the lock, so discovery still happens on a tick whose pool was just
                // closed.
                service.startDiscovery(2, 10);
                synchronized (NetworkUtils.this) {
                    if (scheduled != pool) {
                        return;
                    }
                    // Starting from nums 0, ticks at 0, 5 and 10 s raise it to 1, 2 and 3. The
                    // tick at 15 s sees 3 and shuts the pool down, and the increment below then
                    // leaves nums at 1 for the next burst.
                    if (nums == 3) {
                        nums = 0;
                        pool.shutdown();
                        scheduled = null;
                    }
                    nums++;
                    Logger.i(TAG, "highFrequencyDiscovery nums:" + nums);
                }
            }
        }, 0, 5L, TimeUnit.SECONDS);
    }
}
