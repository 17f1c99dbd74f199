/*
 * Answers hardware-type questions about a DeviceInfo: whether it holds any hardware of a given
 * type, and a copy of the device restricted to one type.
 */
package com.xiaomi.dist.hardware.utils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;

import java.util.List;

public final class DeviceInfoExt {
    private static final String TAG = "DeviceInfoExt";

    public static boolean containsDhType(@NonNull DeviceInfo deviceInfo, @NonNull DHType dhType) {
        Log.i(TAG, "containsDhType, deviceInfo=" + deviceInfo + ", dhType=" + dhType);
        List<HardwareInfo> allHardwareList = deviceInfo.getHardwareList();
        // An empty hardware list answers false before the scan; otherwise the first entry whose
        // type matches returns true.
        if (allHardwareList.isEmpty()) {
            Log.w(TAG, "containsDhType, null hardware");
            return false;
        }
        for (HardwareInfo hardware : allHardwareList) {
            if (dhType == hardware.getDhType()) {
                return true;
            }
        }
        return false;
    }

    public static DeviceInfo getDeviceByType(@NonNull DeviceInfo deviceInfo, DHType dhType) {
        Log.i(TAG, "getDeviceByType deviceInfo=" + deviceInfo + ", dhType=" + dhType);
        // DHType.ALL or an empty hardware list returns the same object unchanged. Any other type
        // builds a copy that keeps the id, name and device type but only the matching hardware.
        if (DHType.ALL != dhType && !deviceInfo.getHardwareList().isEmpty()) {
            DeviceInfo.Builder builder = new DeviceInfo.Builder()
                    .setDeviceId(deviceInfo.getDeviceId())
                    .setDeviceName(deviceInfo.getDeviceName())
                    .setDeviceType(deviceInfo.getDeviceType());

            DeviceInfo newDeviceInfo = builder.build();
            List<HardwareInfo> allHardwareList = deviceInfo.getHardwareList();
            for (HardwareInfo hardware : allHardwareList) {
                if (dhType == hardware.getDhType()) {
                    newDeviceInfo.addHardwareInfo(hardware);
                }
            }
            // For hardware of types t1, t2, t1 and dhType t1, the copy holds the two t1 entries.
            // With no match it is a copy with no hardware, never the original.
            return newDeviceInfo;
        }

        return deviceInfo;
    }
}
