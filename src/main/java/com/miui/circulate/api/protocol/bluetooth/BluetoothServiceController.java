/*
 * ServiceController for Bluetooth that resolves an EvreVikInfo to a BluetoothDevice through
 * BluetoothDeviceManager2, using the info's deviceId as the address key. On top of that lookup it
 * disconnects the device through a reflective disconnect call and reports battery levels through
 * BluetoothBatteryUtil. A device must be registered in BluetoothDeviceManager2 before either
 * operation can reach it.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.circulate.ServiceController;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.service.EvreVikInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class BluetoothServiceController implements ServiceController {
    private Context context;

    public BluetoothServiceController(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the device is registered and the reflective disconnect call completes
     * without throwing; the value returned by that call is not inspected.
     */
    public boolean disconnectBluetoothDevice(EvreVikInfo evreVikInfo) {
        if (evreVikInfo == null) {
            CirculateLog.logWarning("BluetoothServiceController", "disconnectBluetoothDevice evreVikInfo is null");
            return false;
        }
        CirculateLog.logDebug("BluetoothServiceController", "disconnectBluetoothDevice:" + evreVikInfo.serviceId);
        BluetoothDevice bd = BluetoothDeviceManager2.getInstance().getDevice(evreVikInfo.deviceId);
        if (bd == null) {
            CirculateLog.logVerbose("BluetoothServiceController", "invalid circulateDevice");
            return false;
        }
        try {
            Method closeMethod = BluetoothDevice.class.getMethod("disconnect", new Class[0]);
            closeMethod.invoke(bd, new Object[0]);
            return true;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
    }

    public BluetoothDevice getBluetoothDevice(EvreVikInfo evreVikInfo) {
        if (evreVikInfo == null) {
            CirculateLog.logWarning("BluetoothServiceController", "getBluetoothDevice evreVikInfo is null");
            return null;
        }
        CirculateLog.logDebug("BluetoothServiceController", "getBluetoothDevice:" + evreVikInfo.serviceId);
        BluetoothDevice device = BluetoothDeviceManager2.getInstance().getDevice(evreVikInfo.deviceId);
        if (device == null) {
            CirculateLog.logVerbose("BluetoothServiceController", "no valid BluetoothDevice");
            return null;
        }
        return device;
    }

    /**
     * Fills a fixed six-slot list: slots 0 to 2 repeat the single level from BluetoothBatteryUtil,
     * and slots 3 to 5 are always -1. For example, a level of 80 gives [80, 80, 80, -1, -1, -1].
     * Arrays.asList keeps the size fixed, so callers cannot add or remove slots.
     */
    public List getBatteryLevels(EvreVikInfo evreVikInfo) {
        Integer[] batteryLevels = new Integer[6];
        int level = BluetoothBatteryUtil.getBatteryLevel(getBluetoothDevice(evreVikInfo));
        batteryLevels[0] = Integer.valueOf(level);
        batteryLevels[1] = Integer.valueOf(level);
        batteryLevels[2] = Integer.valueOf(level);
        Integer valueOf = -1;
        batteryLevels[3] = valueOf;
        batteryLevels[4] = valueOf;
        batteryLevels[5] = valueOf;
        return Arrays.asList(batteryLevels);
    }
}
