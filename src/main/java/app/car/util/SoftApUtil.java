/*
 * Decides whether the active Wi-Fi network advertises a fixed vendor element payload, and offers a
 * few standalone checks alongside. isMiuiCarSoftAp takes the active network's capabilities, reads
 * their SSID through a reflectively looked-up getSsid, finds scan results with that same SSID and
 * searches their information elements for the fixed payload. The reflected Method is kept in a
 * static field and shared by all calls. The other checks are independent: a package lookup, a
 * device-store query for cached p2p car entries and a secure-settings flag.
 */
package app.car.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import circulate.logutil.CirculateLog;

import com.miui.circulate.device.api.Constant;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.device.api.DeviceStore;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

public abstract class SoftApUtil {
    /**
     * Secure-settings key read by isInterconnectionCtaAgreed; only the value 1 counts as agreed,
     * and an unset key reads as -1.
     */
    private static final String INTERCONNECTION_PRIVACY_STATE = "settings_key_interconnection_privacy_state";
    /**
     * Compared for exact equality with bytesToHex output, so it must stay the lowercase hex of the
     * whole element payload.
     */
    private static final String MIUI_CAR_WIFI_HEX = "80ad1601060000003132333435";
    private static final String TAG = "SoftApUtil";
    /**
     * Filled on first use by readSsid and reused afterwards; it stays null if the lookup fails, so
     * each later call tries the lookup again.
     */
    private static Method getSsidMethod = null;

    /**
     * Reads every byte from position to limit, advancing the buffer's position, and writes each as
     * two lowercase hex digits: bytes 0x80 0x0a give "800a", and an empty buffer gives "".
     */
    private static String bytesToHex(ByteBuffer byteBuffer) {
        StringBuilder sb = new StringBuilder();
        int remaining = byteBuffer.limit() - byteBuffer.position();
        for (int i = 0; i < remaining; i++) {
            sb.append(String.format("%02x", new Object[]{Byte.valueOf(byteBuffer.get())}));
        }
        return sb.toString();
    }

    /**
     * The caller treats a null result as having no active network.
     */
    public static NetworkCapabilities getActiveNetworkCapabilities(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        return connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
    }

    /**
     * Never returns null: missing capabilities, a failed reflective call or a null SSID all become
     * the empty string.
     */
    public static String getActiveSsid(NetworkCapabilities networkCapabilities) {
        if (networkCapabilities == null) {
            return "";
        }
        String str = null;
        try {
            str = readSsid(networkCapabilities);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str != null ? str : "";
    }

    /**
     * Looks up getSsid declared on the capabilities' runtime class once and invokes it; if the
     * lookup failed, invoking the null Method throws, and the catch turns that into null.
     */
    private static String readSsid(NetworkCapabilities networkCapabilities) {
        if (networkCapabilities == null) {
            return null;
        }
        if (getSsidMethod == null) {
            try {
                Method declaredMethod = networkCapabilities.getClass().getDeclaredMethod("getSsid", new Class[0]);
                getSsidMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        try {
            return (String) getSsidMethod.invoke(networkCapabilities, new Object[0]);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * getPackageInfo throws for a package that is not installed; the catch logs it and returns
     * false.
     */
    public static boolean isMisInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean z = false;
        try {
            if (packageManager.getPackageInfo("com.xiaomi.mis", 0) != null) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            CirculateLog.logDebug(TAG, "hasInstallMis false! " + e.getMessage());
            return false;
        }
    }

    /**
     * Scans pinned-category devices for one whose type is exactly Car and whose id starts with p2p
     * in any letter case, returning at the first match.
     */
    public static boolean hasP2pCarCache(ContentResolver contentResolver) {
        Iterator it = DeviceStore.queryDevices(contentResolver, Constant.Category.getPinCategory()).iterator();
        while (it.hasNext()) {
            DeviceInfo deviceInfo = (DeviceInfo) it.next();
            if (deviceInfo.getDeviceType().equals("Car") && deviceInfo.getId().toLowerCase().startsWith("p2p")) {
                CirculateLog.logDebug(TAG, "hasP2pCarCache found");
                return true;
            }
        }
        CirculateLog.logDebug(TAG, "hasP2pCarCache not found");
        return false;
    }

    public static boolean isInterconnectionCtaAgreed(ContentResolver contentResolver) {
        int i = Settings.Secure.getInt(contentResolver, INTERCONNECTION_PRIVACY_STATE, -1);
        CirculateLog.logDebug(TAG, "isInterconnectionCTAAgree state:" + i);
        return i == 1;
    }

    /**
     * Below API 33 it returns false without scanning, because the match relies on
     * ScanResult.getWifiSsid, which that level introduced.
     */
    public static boolean isMiuiCarSoftAp(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean matchesCarSoftApScan = matchesCarSoftApScan(context);
            CirculateLog.logDebug(TAG, "isMiuiCarSoftAp_T: " + matchesCarSoftApScan);
            return matchesCarSoftApScan;
        }
        CirculateLog.logDebug(TAG, "not support isMiuiCarSoftAp before T");
        return false;
    }

    /**
     * Each step that finds nothing returns false: no active capabilities, an empty SSID, no scan
     * results, or no same-SSID result carrying the element.
     */
    private static boolean matchesCarSoftApScan(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        NetworkCapabilities activeNetworkCapabilities = getActiveNetworkCapabilities(context);
        if (activeNetworkCapabilities == null) {
            CirculateLog.logDebug(TAG, "activeNetwork isEmpty");
            return false;
        }
        String activeSsid = getActiveSsid(activeNetworkCapabilities);
        if (TextUtils.isEmpty(activeSsid)) {
            CirculateLog.logDebug(TAG, "activeSsid isEmpty");
            return false;
        }
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                WifiSsid wifiSsid = scanResult.getWifiSsid();
                // The scan entry's SSID in toString form must equal the reflectively read SSID
                // string exactly.
                if (wifiSsid != null && TextUtils.equals(wifiSsid.toString(), activeSsid)) {
                    Iterator it = scanResult.getInformationElements().iterator();
                    while (it.hasNext()) {
                        ScanResult.InformationElement informationElement = (ScanResult.InformationElement) it.next();
                        if (informationElement != null) {
                            int id = informationElement.getId();
                            String bytesToHex = bytesToHex(informationElement.getBytes());
                            // 221 is the IEEE 802.11 vendor-specific element ID; every such
                            // element of a same-SSID result is logged, with the SSID sanitized.
                            if (id == 221) {
                                CirculateLog.logDebug(TAG, "id: " + id + ", bytes: " + bytesToHex + ", ssid: " + CirculateLog.sanitize(activeSsid));
                            }
                            // Returns at the first element whose ID and full payload both match;
                            // otherwise the search goes on through all remaining elements and scan
                            // results.
                            if (id == 221 && MIUI_CAR_WIFI_HEX.equals(bytesToHex)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
