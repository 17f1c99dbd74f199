package com.drariro.client.service.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Turns the Wi-Fi state and network state broadcasts into one delegate callback per transition.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    private WifiStateReceiverDelegate mDelegate = null;
    private NetworkInfo.State mLastState = null;

    public void setDelegate(WifiStateReceiverDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiStateReceiverDelegate delegate = mDelegate;
        if (delegate == null) {
            return;
        }
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                delegate.onWifiEnabled();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                delegate.onWifiDisabled();
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null || info.getState() == mLastState) {
                return;
            }
            mLastState = info.getState();
            switch (mLastState) {
                case CONNECTING:
                    delegate.onWifiConnecting();
                    break;
                case CONNECTED:
                    delegate.onWifiConnected();
                    break;
                case DISCONNECTING:
                    delegate.onWifiDisconnecting();
                    break;
                case DISCONNECTED:
                    delegate.onWifiDisconnected();
                    break;
                case SUSPENDED:
                    delegate.onWifiSuspended();
                    break;
                default:
                    break;
            }
        }
    }
}
