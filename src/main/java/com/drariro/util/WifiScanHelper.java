/*
 * Lazily created singleton that listens for Wi-Fi scan broadcasts and publishes through LiveData.
 * It publishes the raw scan results, a list of WifiItem deduplicated by SSID and sorted by signal,
 * and the scan result of the connected network. startScanListening registers the receiver, records
 * the connected SSID, and either processes cached results or starts a scan. Filtering runs on a
 * ThreadPoolHelper worker, so every value reaches observers through postValue.
 */
package com.drariro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.drariro.ui.DrariRoApplication;
import wifi.WifiItem;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class WifiScanHelper {
    private androidx.lifecycle.MutableLiveData scanResultsLive = new androidx.lifecycle.MutableLiveData();
    private androidx.lifecycle.MutableLiveData filteredResultsLive = new androidx.lifecycle.MutableLiveData();
    private androidx.lifecycle.MutableLiveData connectedResultLive = new androidx.lifecycle.MutableLiveData();
    /**
     * The connected network's SSID without its surrounding quotes, set by startScanListening and
     * matched in toWifiItem.
     */
    private String connectedSsid = null;
    private Context context = DrariRoApplication.getSharedAppContext();
    private WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DrariRoLog.logInfoWithTag("ML::WifiScanHelper", "receive scan result: " + intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false));
            // Results are read from WifiManager rather than the intent, so they are posted and
            // processed even when EXTRA_RESULTS_UPDATED is false.
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                scanResultsLive.postValue(results);
                processScanResults(results);
            }
        }
    };
    private static WifiScanHelper instance = null;

    private void processScanResults(List<ScanResult> results) {
        DrariRoLog.logInfoWithTag("ML::WifiScanHelper", "deal scan result: " + results.size());
        ThreadPoolHelper.execute(() -> {
            publishFilteredResults(results);
        });
    }

    /**
     * Each call makes a predicate with its own seen map. Empty or null keys are rejected before
     * putIfAbsent, which would throw on null, and only the first item per key passes. For example,
     * the sorted entries (empty) -30, A -40, B -50, A -70 keep A -40 and B -50.
     */
    private Predicate<ScanResult> distinctByKey(Function<ScanResult, Object> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return e -> {
            return !TextUtils.isEmpty((String) keyExtractor.apply(e))
                    && seen.putIfAbsent(keyExtractor.apply(e), Boolean.TRUE) == null;
        };
    }

    public static WifiScanHelper getInstance() {
        if (instance == null) {
            synchronized (WifiScanHelper.class) {
                if (instance == null) {
                    instance = new WifiScanHelper();
                }
            }
        }

        return instance;
    }

    private WifiItem toWifiItem(ScanResult result) {
        // Posts the scan result of the connected network; after deduplication this happens at most
        // once per pass.
        if (!TextUtils.isEmpty(connectedSsid) && TextUtils.equals(connectedSsid, result.SSID)) {
            connectedResultLive.postValue(result);
        }
        WifiItem wifiItem = new WifiItem();
        wifiItem.setSsid(result.SSID);
        wifiItem.setFrequency(result.frequency);
        wifiItem.setLevel(result.level);
        // Buckets the dBm level into 0 to 4.
        wifiItem.setSignalLevel(WifiManager.calculateSignalLevel(result.level, 5));
        wifiItem.setSecurityType(WifiUtils.getSecurityType(result));
        return wifiItem;
    }

    private void publishFilteredResults(List<ScanResult> results) {
        List<WifiItem> data = results
                .stream()
                .sorted(Comparator.comparing((ScanResult result) -> result.level, Comparator.<Integer>reverseOrder()))
                .filter(distinctByKey(result -> result.SSID))
                .map(result -> toWifiItem(result))
                .collect(Collectors.toList());
        filteredResultsLive.postValue(data);
    }

    private WifiScanHelper() {
    }

    public LiveData getConnectedResultLive() {
        return connectedResultLive;
    }

    public LiveData getFilteredResultsLive() {
        return filteredResultsLive;
    }

    public void startScanListening() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(scanReceiver, intentFilter);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getSSID wraps a UTF-8 SSID in quotes, so the first and last characters are dropped and a
        // quoted Home becomes Home.
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
            String ssid = wifiInfo.getSSID();
            connectedSsid = ssid.substring(1, ssid.length() - 1);
        }

        // Cached results are processed at once; when none are cached a scan is started, and its
        // results arrive through scanReceiver.
        if (!wifiManager.getScanResults().isEmpty()) {
            processScanResults(wifiManager.getScanResults());
        } else {
            startScan();
        }
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    public void startScan() {
        // The boolean result is ignored; results arrive only through scanReceiver once
        // startScanListening has registered it.
        wifiManager.startScan();
    }
}
