/*
 * Carries out the Miracast control through the WifiDisplayAdmin singleton. Start sets the target
 * addresses, initialises with the application context, opens the Wi-Fi display and begins a scan.
 * Stop disconnects, stops the scan and closes, in that order. Both methods do nothing when no
 * admin instance is available.
 */
package com.xiaomi.melmeza.client.miracast;

import android.util.Log;

import com.xiaomi.melmeza.client.App;
import com.xiaomi.melmeza.client.utils.StatsUtils;
import com.xiaomi.melmeza.utils.LogUtil;

public class MiracastControlImpl implements IMiracastControl
{
    private static final String TAG = "MelmeZaQuickMiracastControlImpl";
    /**
     * When p2pMac equals this value, startAndConnect uses the speaker MAC for both addresses.
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    @Override
    public void startAndConnect(String mac, String p2pMac)
    {
        LogUtil.d(TAG, "startAndConnect(): mac: " + mac + ", p2pMac: " + p2pMac);
        Log.d(TAG, "startAndConnect: ");
        StatsUtils.getInstance().startTimer(3);

        WifiDisplayAdmin wifiDisplayAdmin = WifiDisplayAdmin.getInstance();

        if (wifiDisplayAdmin != null)
        {
            if (DEFAULT_MAC.equals(p2pMac))
            {
                wifiDisplayAdmin.setMac(mac, mac);
            }
            else
            {
                wifiDisplayAdmin.setMac(mac, p2pMac);
            }

            wifiDisplayAdmin.initWifiDisplay(App.get().getApplicationContext());
            // openWifiDisplay is called inside the log statement, so its result is only logged and
            // does not stop the scan below.
            Log.d(TAG, "is started = " + wifiDisplayAdmin.openWifiDisplay());

            Log.d(TAG, "is scan = " + wifiDisplayAdmin.startWifiDisplayScan(true));
        }
    }

    @Override
    public void stop()
    {
        Log.d(TAG, "stop()");

        WifiDisplayAdmin wifiDisplayAdmin = WifiDisplayAdmin.getInstance();
        if (wifiDisplayAdmin != null)
        {
            wifiDisplayAdmin.disconnectWifiDisplay();
            wifiDisplayAdmin.stopWifiDisplayScan();
            wifiDisplayAdmin.closeWifiDisplay();
        }
    }
}
