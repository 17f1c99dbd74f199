/*
 * Builds HardwareInfo records for the local device with ids that don't collide with its existing
 * hardware. It also derives short lookup keys by hashing identifying strings through MD5Util.
 */
package com.xiaomi.dist.hardware.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;

import java.util.List;

public final class HardwareInfoExt {
    private static final String TAG = "HardwareInfoExt";

    public static HardwareInfo createLocalHardwareInfo(String localDeviceId, String caller, DHType dhType, DeviceInfo localDeviceInfo, String attrs) {
        Log.i(TAG, "createLocalHardwareInfo, dhOwner=" + caller);
        if (DHType.isTypeInValid(dhType)) {
            Log.e(TAG, "createHardwareInfo error, inValid dhType:" + dhType);
            return null;
        } else if (TextUtils.isEmpty(caller) || TextUtils.isEmpty(attrs)) {
            Log.e(TAG, "createHardwareInfo error, null caller or attr:" + caller);
            return null;
        }

        List<HardwareInfo> localHwList = localDeviceInfo.getHardwareList();
        // The counter starts at the current hardware count and doubles after each collision, e.g.
        // 3, 6, 12.
        int baseId = localHwList.size();
        while (true) {
            HardwareInfo.Builder hwBuilder = new HardwareInfo.Builder()
                    .setDeviceId(localDeviceId);
            String dhId;
            try {
                // The id joins the last 3 characters of the device id, the last 3 of the caller,
                // the first 2 of the type's text and the counter padded to two digits. For
                // example, a device id ending 345, a caller ending emo, a type text starting Ty
                // and counter 3 give 345emoTy03.
                StringBuilder builder = new StringBuilder();
                builder.append(localDeviceId.substring(localDeviceId.length() - 3));
                builder.append(caller.substring(caller.length() - 3));
                builder.append(dhType.toString().substring(0, 2));
                if (baseId < 10) {
                    builder.append("0");
                }
                builder.append(baseId);
                dhId = builder.toString();
            } catch (Exception e) {
                Log.e(TAG, "createDhId error, dhOwner=" + caller, e);
                // A string too short for these substrings throws, and the id falls back to the
                // full device id, the caller twice and the counter.
                dhId = localDeviceId + caller + caller + baseId;
            }
            HardwareInfo newHwInfo = hwBuilder
                    .setDhId(dhId)
                    .setDhOwner(caller)
                    .setDhType(dhType)
                    .setDhProperty("static_data")
                    .setDhAttr(attrs)
                    .setDeviceName(localDeviceInfo.getDeviceName())
                    .setDeviceType(localDeviceInfo.getDeviceType())
                    .build();
            // contains uses HardwareInfo equality, so the loop only ends once a built record
            // equals none already in the list.
            if (!localHwList.contains(newHwInfo)) {
                return newHwInfo;
            }
            baseId *= 2;
        }
    }

    public static String createShortKey(@NonNull String localDeviceId, @NonNull String dhName, @NonNull String deviceId, @NonNull DHType dhType) {
        String rawKey = localDeviceId + dhName + deviceId + dhType;
        String md5 = MD5Util.md5(rawKey);
        if (TextUtils.isEmpty(md5)) {
            md5 = rawKey;
        }
        // Returns the first 10 hex characters of the digest. If hashing yields an empty string,
        // the raw key is cut instead and must then have at least 10 characters.
        return md5.substring(0, 10);
    }
}
