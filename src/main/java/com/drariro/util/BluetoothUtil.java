/*
 * Reports whether Bluetooth can be used and turns the default adapter on. When the adapter is off,
 * a pair of secure settings can still make Bluetooth count as available.
 */
package com.drariro.util;

import android.bluetooth.BluetoothAdapter;

import com.drariro.ui.DrariRoApplication;

public abstract class BluetoothUtil {

    /**
     * Reads the secure integer through the shared application context with 0 as the default, so an
     * unset key counts as disabled and only a stored 1 counts as enabled.
     */
    private static boolean isSettingEnabled(String key) {
        int value = SettingsProviderUtil.getSecureInt(DrariRoApplication.getSharedAppContext().getContentResolver(), key, 0).intValue();
        return value == 1;
    }

    public static boolean isBluetoothEnabled() {
        boolean isOpen = false;
        // Any exception is printed and leaves the result false, including the NullPointerException
        // raised when the device has no default adapter.
        try {
            BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
            isOpen = bleAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    public static boolean isBluetoothAvailable() {
        if (isBluetoothEnabled()) {
            return true;
        }

        // The restricted state is consulted only when the IDM version check passes and the
        // restriction flag is 1. For example, flag 1 with state 0 gives false.
        if (MiuiSdkHelper.isIdmVersionAtLeast120() && isSettingEnabled("enable_bluetooth_restricte")) {
            return isSettingEnabled("bluetooth_restricte_state");
        }

        return false;
    }

    public static void enableBluetooth() {
        try {
            BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
            // enable() is requested only while the adapter is off, and any failure is logged
            // instead of thrown.
            if (!bleAdapter.isEnabled()) {
                bleAdapter.enable();
            }
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::BleUtil", "catch openBle error: " + e.getMessage());
        }
    }
}
