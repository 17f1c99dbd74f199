/*
 * Wi-Fi helpers. isP2pConnected reads a system setting. isMiuiCarSoftAp decides, on Android 13 and
 * later only, whether the connected network is a car soft AP: it finds that network's SSID among
 * the Wi-Fi scan results and looks for one vendor information element with a fixed payload.
 * bytesToHex turns each element payload into lowercase hex for that comparison and for logging.
 */
package com.miui.circulate.device.service.tool;

import android.content.Context;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.List;

import circulate.logutil.CirculateLog;

public abstract class SoftApUtil {
    private static final String TAG = "SoftApUtil";

    public static boolean isP2pConnected(Context context) {
        // An unset setting reads as 0, so only a stored value of exactly 1 counts as connected.
        int miuiError = Settings.System.getInt(context.getContentResolver(), "Wifip2p_connect_state", 0);
        CirculateLog.logDebug(TAG, "isHasP2pDevice: " + miuiError);
        return 1 == miuiError;
    }

    public static boolean isMiuiCarSoftAp(Context context) {
        boolean miuiCarSoftAp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            miuiCarSoftAp = hasCarSoftApScanResult(context);
            CirculateLog.logDebug(TAG, "isMiuiCarSoftAp_T: " + miuiCarSoftAp);
        } else {
            // Android 12及以下的设备，暂时不支持判断soft ap的类型
            miuiCarSoftAp = false;
            CirculateLog.logDebug(TAG, "not support isMiuiCarSoftAp before T");
        }
        return miuiCarSoftAp;
    }

    private static boolean hasCarSoftApScanResult(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // No active network or no SSID returns false without touching the scan results.
        NetworkCapabilities activeNetwork = NetworkUtils2.getActiveNetworkCapabilities(context);
        if (activeNetwork == null) {
            CirculateLog.logDebug(TAG, "activeNetwork isEmpty");
            return false;
        }
        String activeSsid = NetworkUtils2.getSsidFromCapabilities(activeNetwork);
        if (TextUtils.isEmpty(activeSsid)) {
            CirculateLog.logDebug(TAG, "activeSsid isEmpty");
            return false;
        }

        // getScanResults returns the last cached scan, not a fresh one, so an AP missing from that
        // scan yields false.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                WifiSsid wifiSsid = result.getWifiSsid();
                // SSIDs must match as exact text, so both sides need the same textual form for a
                // hit.
                if (wifiSsid == null || !TextUtils.equals(wifiSsid.toString(), activeSsid)) {
                    continue;
                }
                List<ScanResult.InformationElement> elements = result.getInformationElements();
                for (ScanResult.InformationElement element : elements) {
                    if (element == null) {
                        continue;
                    }
                    int id = element.getId();
                    // The conversion runs before the id check, so every element's buffer is read,
                    // even though only id 221 is logged or compared.
                    String printBytes = bytesToHex(element.getBytes());
                    if (id == 221) {
                        CirculateLog.logDebug(TAG, "id: " + id + ", bytes: " + printBytes
                                + ", ssid: " + CirculateLog.sanitize(activeSsid));
                    }
                    // a vendor-specific element (id 221) with this payload marks a car soft AP
                    if (id == 221 && "80ad1601060000003132333435".equals(printBytes)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static String bytesToHex(ByteBuffer byteBuffer) {
        StringBuilder sb = new StringBuilder();
        // Reads only the remaining bytes and advances the buffer position to its limit; for
        // example, bytes 0x0A and 0xFF become 0aff.
        int size = byteBuffer.limit() - byteBuffer.position();
        for (int i = 0; i < size; i++) {
            sb.append(String.format("%02x", byteBuffer.get()));
        }
        return sb.toString();
    }
}
