package com.drariro.util;

import android.bluetooth.BluetoothAdapter;

import com.drariro.ui.DrariRoApplication;

/**
 * Provides ble related functions. Such as: <1>open bluetooth<2>get ble connected status
 */
public class BleUtil {

    private static final String TAG = "ML::BleUtil";

    public static final String BLUETOOTH_RESTRICTE_STATE = "bluetooth_restricte_state";

    public static final String ENABLE_BLUETOOTH_RESTRICTE = "enable_bluetooth_restricte";

    /**
     * check if the device Bluetooth is opened and is enabled
     *
     * @return true if the device Bluetooth is enabled, false if not opened
     */
    public static boolean isBleEnabled() {
        boolean isBleOpened = false;
        // Any exception from looking up or querying the adapter is reported as disabled.
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter.isEnabled()) {
                isBleOpened = true;
            } else {
                isBleOpened = false;
            }
        } catch (Exception e) {
            isBleOpened = false;
            e.printStackTrace();
        }
        return isBleOpened;
    }

    /**
     * Bluetooth is enabled and available to be used.
     *
     * @return true if bluetooth is enabled, or restricted mode is enabled with its state on.
     */
    public static boolean isBluetoothEnabledCompat() {
        if (isBleEnabled()) {
            return true;
        }
        // Restricted mode counts as enabled only when both settings read exactly 1.
        if (MiuiSdk.supportBleRestrict()) {
            return getSettingsValue(ENABLE_BLUETOOTH_RESTRICTE)
                    && getSettingsValue(BLUETOOTH_RESTRICTE_STATE);
        }
        return false;
    }

    /**
     * A missing key defaults to 0, so it reads as false.
     */
    private static boolean getSettingsValue(String key) {
        return SettingsProviderUtil.getSecureInt(
                                DrariRoApplication.getAppContext().getContentResolver(), key, 0)
                        == 1;
    }

    /** open ble */
    public static void openBle() {
        // enable() only requests the change; errors are logged and not returned to the caller.
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        } catch (Exception e) {
            Log.e(TAG, "catch openBle error: " + e.getMessage());
        }
    }
}
