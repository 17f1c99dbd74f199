/*
 * Identifies car Bluetooth devices by combining the device class with a reflective
 * getSpecificCodecStatus query, whose Method is looked up once and kept in a static field.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.bluetooth.BluetoothDevice;

import circulate.logutil.CirculateLog;

import java.lang.reflect.Method;

public abstract class MiCarHelper {
    private static Method specificCodecStatusMethod;

    public static int getCodecStatus(BluetoothDevice device, String address) {
        try {
            if (specificCodecStatusMethod == null) {
                Class[] par = new Class[1];
                par[0] = String.class;
                specificCodecStatusMethod = BluetoothDevice.class.getMethod("getSpecificCodecStatus", par);
                specificCodecStatusMethod.setAccessible(true);
            }
            int status = (Integer) specificCodecStatusMethod.invoke(device, address);
            CirculateLog.logDebug("MiCarHelper", "getSpecificCodecStatus: " + status);
            return status;
        } catch (Exception e) {
            CirculateLog.logError("MiCarHelper", "getSpecificCodecStatus ", e);
            // -1 stands for any failure, including a missing method or a null result that fails to
            // unbox.
            return -1;
        }
    }

    public static boolean isCarBluetoothDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        int deviceClass = device.getBluetoothClass().getDeviceClass();
        // Both conditions must hold: device class 1056, and codec status 911 for the
        // "bluetooth_eir_manufacture" key. The status query runs only when the class already
        // matches.
        if (deviceClass != 1056 || getCodecStatus(device, "bluetooth_eir_manufacture") != 911) {
            return false;
        }
        return true;
    }
}
