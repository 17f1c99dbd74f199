/*
 * Reaches Bluetooth adapter and device-class methods through reflection. Each looked-up Method is
 * cached in a static field, so only the first call pays for the lookup. Any reflection or
 * invocation failure is logged and swallowed. isHeadset needs no reflection and checks the public
 * device class constants directly.
 */
package com.miui.circulate.world.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.miui.circulate.api.log.Logger;

import java.lang.reflect.Method;

public class BluetoothAdapterHelper {
    private static final String TAG = BluetoothAdapterHelper.class.getSimpleName();

    /**
     * Shared across all adapter instances and threads. It is set on the first successful lookup
     * and reused afterwards.
     */
    private static Method setActiveDevice_Method;

    // Hidden platform API, reached through reflection and cached
    public static void setActiveDevice(BluetoothAdapter adapter, BluetoothDevice device) {
        try {
            if (setActiveDevice_Method == null) {
                // Looked up on the runtime class of the first adapter passed in, and made
                // accessible because it is not public API.
                setActiveDevice_Method =
                        adapter.getClass().getDeclaredMethod("setActiveDevice", BluetoothDevice.class, int.class);
                setActiveDevice_Method.setAccessible(true);
            }

            if (setActiveDevice_Method != null) {
                // The second argument is always the literal 0.
                setActiveDevice_Method.invoke(adapter, device, 0);
            }
        } catch (Exception e) {
            // Lookup or invoke errors end here, so callers get no signal that the call failed.
            Logger.e(TAG, "setActiveDevice", e);
        }
    }

    private static Method doesClassMatch_Method;

    /**
     * A null class yields false. Only the handsfree and wearable-headset device classes count as a
     * headset.
     */
    public static boolean isHeadset(BluetoothClass bluetoothClass) {
        if (bluetoothClass == null) {
            return false;
        }

        int classDevice = bluetoothClass.getDeviceClass();
        if (classDevice == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
                || classDevice == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
            return true;
        }

        return false;
    }

    public static boolean doesClassMatch(BluetoothClass bluetoothClass, int profile) {
        try {
            if (doesClassMatch_Method == null) {
                doesClassMatch_Method =
                        bluetoothClass.getClass().getDeclaredMethod("doesClassMatch", int.class);
                doesClassMatch_Method.setAccessible(true);
            }

            if (doesClassMatch_Method != null) {
                // The boxed result is unboxed to the method's boolean return.
                return (Boolean) doesClassMatch_Method.invoke(bluetoothClass, profile);
            }
        } catch (Exception e) {
            Logger.e(TAG, "isHeadset", e);
        }

        // Reached after any exception, so a failed lookup reads the same as "no match".
        return false;
    }
}
