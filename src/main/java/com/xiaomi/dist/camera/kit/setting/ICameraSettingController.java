/*
 * Contract for the camera sharing setting: init with a Context before other calls, set and read a
 * device's switch by id, register listeners, then unInit.
 */
package com.xiaomi.dist.camera.kit.setting;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ICameraSettingController {
    void init(@NonNull Context context);

    void setCameraSwitch(@NonNull final String deviceId, final int deviceType,
            @NonNull final String deviceName);

    int getCameraSwitch(@NonNull final String deviceId);

    void registerCameraSettingListener(@NonNull final ICameraSettingListener listener);

    void unInit();
}
