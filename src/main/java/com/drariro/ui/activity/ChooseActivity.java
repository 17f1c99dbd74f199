/*
 * Routes the user to Wi-Fi setup, and every path finishes this page. Without a Wi-Fi connection it
 * opens ScanWifiActivity. With one, it opens ConfigWifiActivity for the connected network's
 * ScanResult, if one is known. Otherwise it starts a scan after 100 ms and falls back to the scan
 * page 900 ms later, unless the connected-result LiveData delivers a value first.
 */
package com.drariro.ui.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;

import com.drariro.util.DrariRoLog;
import com.drariro.util.WifiScanHelper;
import com.drariro.util.WifiUtils;

import java.util.Objects;

/**
 * 广播的选择界面
 * 1.如果没连接 wifi 跳转到 wifi 扫描界面
 * 2.已连接 wifi 跳转至 wifi 配置界面
 */
public class ChooseActivity extends WifiBaseActivity {

    private static final String TAG = "ML::ChooseActivity";

    /**
     * Kept only so that onDestroy can drop pending runnables once the page is gone.
     */
    private Handler mHandler;

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void scanAndFinish() {
        DrariRoLog.logInfoWithTag(TAG,"runnable2");
        startScanWifi();
        finish();
    }

    /**
     * Passes the SSID, the security type as its enum name, and the frequency in MHz as extras.
     */
    private void openConfigWifi(ScanResult scanResult) {
        Intent intent = new Intent(this, ConfigWifiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ssid", scanResult.SSID);
        bundle.putString("sec_type", WifiUtils.getSecurityType(scanResult).name());
        bundle.putInt("wifi_frequency", scanResult.frequency);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void startScanWifi() {
        Intent intent = new Intent(this, ScanWifiActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WifiScanHelper.getInstance().isWifiConnected()) {
            DrariRoLog.logInfoWithTag(TAG, "config wifi");
            if (WifiScanHelper.getInstance().getConnectedResultLive().getValue() != null) {
                ScanResult scanResult = (ScanResult) WifiScanHelper.getInstance().getConnectedResultLive().getValue();

                openConfigWifi(Objects.requireNonNull(scanResult));
            } else {
                // Timeline: runnable1 runs at 100 ms and starts a scan, then runnable2 runs about
                // 900 ms later (near 1,000 ms in all) and switches to the scan page.
                Handler handler = new Handler();
                mHandler = handler;
                Runnable runnable2 = () -> scanAndFinish();
                Runnable runnable1 = () -> {
                    DrariRoLog.logInfoWithTag(TAG, "runnable1");
                    WifiScanHelper.getInstance().startScan();
                    handler.postDelayed(runnable2, 900);
                };

                handler.postDelayed(runnable1, 100L);
                // Any value delivered while this page is active cancels both pending runnables, so
                // the config page wins over the fallback.
                WifiScanHelper.getInstance().getConnectedResultLive().observe(this, (scanResult) -> {
                    handler.removeCallbacks(runnable1);
                    handler.removeCallbacks(runnable2);
                    openConfigWifi((ScanResult) scanResult);
                });
            }
        } else {
            DrariRoLog.logInfoWithTag(TAG, "scan wifi");
            startScanWifi();
        }
    }
}
