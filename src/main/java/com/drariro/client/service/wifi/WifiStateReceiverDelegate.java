/*
 * Callback with one method for each Wi-Fi state change the receiver reports, from radio on and off
 * to connection changes.
 */
package com.drariro.client.service.wifi;

public interface WifiStateReceiverDelegate {

    public void onWifiDisabled();

    public void onWifiEnabled();

    public void onWifiConnecting();

    public void onWifiDisconnecting();

    public void onWifiConnected();

    public void onWifiDisconnected();

    public void onWifiSuspended();

}
