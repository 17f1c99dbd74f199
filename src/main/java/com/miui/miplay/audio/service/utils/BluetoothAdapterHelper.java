package com.miui.miplay.audio.service.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.miui.circulate.log.Logger;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Reflective access to hidden BluetoothAdapter and BluetoothClass methods. Each Method is looked
 * up once, cached, and reused by later calls.
 */
public class BluetoothAdapterHelper {

    private static final String TAG = BluetoothAdapterHelper.class.getSimpleName();

    private static Method getActiveDevicesMethod;
    private static Method setActiveDeviceMethod;
    private static Method doesClassMatchMethod;

    public static List<BluetoothDevice> getActiveDevices(BluetoothAdapter bluetoothAdapter, int profile) {
        try {
            if (getActiveDevicesMethod == null) {
                // getDeclaredMethod searches only the runtime class itself, not its superclasses.
                // If the lookup throws, the field stays null and the next call retries it.
                getActiveDevicesMethod = bluetoothAdapter.getClass().getDeclaredMethod("getActiveDevices", int.class);
                getActiveDevicesMethod.setAccessible(true);
            }
            if (getActiveDevicesMethod != null) {
                return (List<BluetoothDevice>) getActiveDevicesMethod.invoke(bluetoothAdapter, profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any lookup or invoke failure gives an immutable empty list, so callers cannot tell a
        // failure from having no active devices.
        return Collections.emptyList();

    }

    public static void setActiveDevice(BluetoothAdapter bluetoothAdapter, BluetoothDevice device) {
        try {
            if (setActiveDeviceMethod == null) {
                setActiveDeviceMethod = bluetoothAdapter.getClass().getDeclaredMethod("setActiveDevice", BluetoothDevice.class, int.class);
                setActiveDeviceMethod.setAccessible(true);
            }
            if (setActiveDeviceMethod != null) {
                setActiveDeviceMethod.invoke(bluetoothAdapter, device, 2);
            }
        } catch (Exception e) {
            Logger.e(TAG, "setActiveDevice", e);
        }
    }

    public static boolean isHeadset(BluetoothClass bluetoothClass) {
        // Compares the full device class, not the major class, against exactly two fixed values.
        int majorDeviceClass = bluetoothClass.getDeviceClass();
        return majorDeviceClass == 1048 || majorDeviceClass == 1028;
    }

    public static boolean doesClassMatch(BluetoothClass bluetoothClass, int profile) {
        try {
            if (doesClassMatchMethod == null) {
                // doesClassMatch(int profile)
                doesClassMatchMethod = bluetoothClass.getClass().getDeclaredMethod("doesClassMatch", int.class);
                doesClassMatchMethod.setAccessible(true);
            }
            if (doesClassMatchMethod != null) {
                return (Boolean) doesClassMatchMethod.invoke(bluetoothClass, profile);
            }
        } catch (Exception e) {
            Logger.e(TAG, "isHeadset", e);
        }
        // A failure also returns false, which looks the same as a real mismatch.
        return false;
    }

}
