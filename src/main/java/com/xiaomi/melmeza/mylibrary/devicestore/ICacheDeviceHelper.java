/*
 * Widens the read-only device-cache contract with write, lifecycle and lookup operations;
 * fetchLyraSecretKeyCommandById takes a non-null id hash and may return null.
 */
package com.xiaomi.melmeza.mylibrary.devicestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.melmeza.mylibrary.MiDevice;

import java.util.List;

public interface ICacheDeviceHelper extends ICacheDeviceQueryHelper {

    void updateCachesDevices(MiDevice device);

    void markStartDiscovery();

    void release();

    @Nullable
    String fetchLyraSecretKeyCommandById(@NonNull String idHash);

    List<MiDevice> queryAllReportedDevice();
}
