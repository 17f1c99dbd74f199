/*
 * Static pass-throughs that forward each Wi-Fi display call, and the global settings key for the
 * Wi-Fi display switch, straight to the given DisplayManager, adding no checks or state of their
 * own.
 */
package com.drariro.miracast;

import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
import android.provider.Settings;

public class DisplayManagerCompat {

    public static String getSettingsWifiDisplayFlag() {
        return Settings.Global.WIFI_DISPLAY_ON;
    }

    public static void startWifiDisplayScan(DisplayManager displayManager) {
        displayManager.startWifiDisplayScan();
    }

    public static void stopWifiDisplayScan(DisplayManager displayManager) {
        displayManager.stopWifiDisplayScan();
    }

    /**
     * Returns whatever status object the manager reports, unchanged, so a caller reads device and
     * scan state from that snapshot.
     */
    public static WifiDisplayStatus getWifiDisplayStatus(DisplayManager displayManager) {
        return displayManager.getWifiDisplayStatus();
    }

    public static void connectWifiDisplay(DisplayManager displayManager, String deviceAddress) {
        displayManager.connectWifiDisplay(deviceAddress);
    }

    public static void disconnectWifiDisplay(DisplayManager displayManager) {
        displayManager.disconnectWifiDisplay();
    }
}
