package com.xiaomi.melmeza.client.wifip2p;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * The Wi-Fi P2P events WifiP2pReceiver hands on, plus the channel loss of the P2P manager.
 */
public interface WifiP2pActionListener extends WifiP2pManager.ChannelListener {
    void onWifiP2pStatusChanged(boolean enabled);

    void onPeersAvailable(WifiP2pDeviceList peers);

    void onConnectionChanged(WifiP2pInfo wifiP2pInfo, WifiP2pGroup wifiP2pGroup);

    void onDisconnected(int reason);

    void onGroupFormed(WifiP2pInfo info, WifiP2pGroup group);

    void onDeviceInfoAvailable(WifiP2pDevice info);
}
