/*
 * Reads a Bluetooth device's battery level through reflective calls to hidden BluetoothAdapter and
 * BluetoothDevice methods, returning -1 whenever the level cannot be used.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import circulate.logutil.CirculateLog;

import java.lang.reflect.Method;

public abstract class BluetoothBatteryUtil {
    public static int getBatteryLevel(BluetoothDevice bluetoothDevice) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            CirculateLog.logWarning("BluetoothInfo", "设备不支持蓝牙");
            return -1;
        }
        try {
            // The adapter must report connection state 2 before the device is asked anything; any
            // other value returns -1.
            Method getConnectionStateMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", new Class[0]);
            getConnectionStateMethod.setAccessible(true);
            if (((Integer) getConnectionStateMethod.invoke(bluetoothAdapter, new Object[0])).intValue() != 2) {
                CirculateLog.logDebug("BluetoothInfo", "当前蓝牙未连接任何设备");
                return -1;
            }
            // Failures in the per-device calls are logged verbosely and become -1. Failures in the
            // adapter call fall to the outer catch and are logged as errors.
            try {
                Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", new Class[0]);
                isConnectedMethod.setAccessible(true);
                boolean isConnected = ((Boolean) isConnectedMethod.invoke(bluetoothDevice, new Object[0])).booleanValue();
                Method getBatteryLevelMethod = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel", new Class[0]);
                getBatteryLevelMethod.setAccessible(true);
                int batteryLevel = ((Integer) getBatteryLevelMethod.invoke(bluetoothDevice, new Object[0])).intValue();
                // A disconnected device or a negative level gives -1, so callers see either a
                // level of 0 or more, or -1.
                if (!isConnected || batteryLevel < 0) {
                    CirculateLog.logDebug("BluetoothInfo", "设备未连接或电量无效: " + bluetoothDevice.getName());
                    return -1;
                }
                CirculateLog.logDebug("BluetoothInfo", bluetoothDevice.getName() + " 电量: " + batteryLevel + "%");
                return batteryLevel;
            } catch (Exception e) {
                CirculateLog.logVerbose("BluetoothInfo", "无法获取指定设备状态: " + bluetoothDevice.getName() + ", " + e.getMessage());
                return -1;
            }
        } catch (Exception e2) {
            CirculateLog.logError("BluetoothInfo", "访问蓝牙状态出错", e2);
            return -1;
        }
    }
}
