/*
 * Receives discovery events: a device found, updated or lost by Lyra device id, and whether
 * initialization succeeded or failed.
 */
package com.xiaomi.melmeza.mylibrary.lyra.discovery;

import com.xiaomi.melmeza.mylibrary.MiDevice;

public interface LyraClientCallback {
    public void onDeviceFound(MiDevice deviceInfo);
    public void onDeviceUpdate(MiDevice miDevice);
    void onDeviceLost(String lyraDeviceId);
    void onInitSuccess();
    public void onInitError();
}
