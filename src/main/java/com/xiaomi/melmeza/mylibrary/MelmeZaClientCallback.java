package com.xiaomi.melmeza.mylibrary;

/**
 * Devices found or updated by the audio library's discovery (the Lyra client reports with source 1,
 * the device cache with 99).
 */
public interface MelmeZaClientCallback {
    void onDeviceFound(MiDevice device, int source);

    void onDeviceUpdate(MiDevice device);
}
