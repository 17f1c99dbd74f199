/*
 * Holds a device info and a deep link in final fields, either of which may be null; toString
 * passes the deep link through SensitiveInfoUtils.deeplink instead of printing it directly.
 */
package com.drariro.inputservice.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.common.SensitiveInfoUtils;
import com.drariro.inputservice.DeviceInfo;

public class TopComponentInfo {

    @Nullable
    public final DeviceInfo mDeviceInfo;
    @Nullable
    public final String mDeepLink;

    public TopComponentInfo(@Nullable DeviceInfo deviceInfo, @Nullable String deepLink) {
        mDeviceInfo = deviceInfo;
        mDeepLink = deepLink;
    }

    @NonNull
    @Override
    public String toString() {
        return "TopComponentInfo{" +
                "mDeviceInfo=" + mDeviceInfo +
                ", mDeepLink='" + SensitiveInfoUtils.deeplink(mDeepLink) + '\'' +
                '}';
    }
}
