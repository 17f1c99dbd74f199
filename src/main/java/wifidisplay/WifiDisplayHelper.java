/*
 * Thin static wrappers that pass Wi-Fi display connect, disconnect, scan and status calls straight
 * to a given DisplayManager.
 */
package wifidisplay;

import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
import android.provider.Settings;

public abstract class WifiDisplayHelper {

    public static void connectWifiDisplay(DisplayManager display, String deviceAddress) {

        // The address is passed through unchanged.
        display.connectWifiDisplay(deviceAddress);

    }

    public static void disconnectWifiDisplay(DisplayManager display) {

        display.disconnectWifiDisplay();

    }

    public static WifiDisplayStatus getWifiDisplayStatus(DisplayManager display) {

        return display.getWifiDisplayStatus();

    }

    /**
     * Returns the name of the global setting key, not its current value; callers must read the
     * value through Settings themselves.
     */
    public static String getWifiDisplaySetting() {

        return Settings.Global.WIFI_DISPLAY_ON;

    }

    public static void startWifiDisplayScan(DisplayManager display) {

        // Scanning continues until stopWifiDisplayScan is called on the same manager.
        display.startWifiDisplayScan();

    }

    public static void stopWifiDisplayScan(DisplayManager display) {

        display.stopWifiDisplayScan();

    }

}
