/*
 * Reads the device's current battery charge from the system BatteryManager service, logs it with
 * whether the battery is charging, and returns it.
 */
package com.xiaomi.dist.camera.utils;

import android.content.Context;
import android.os.BatteryManager;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;

public class BatteryInfoUtils {
    public static int getBatteryLevel(@NonNull Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a whole percentage, and the
        // value is returned as read, with no range check.
        int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        Log.d("BatteryInfoUtils", "batteryLevel=" + batteryLevel + " isCharging=" + batteryManager.isCharging());
        return batteryLevel;
    }
}
