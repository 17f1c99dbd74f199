/*
 * Callback that receives a device's merged record whenever the device manager reports a new
 * device.
 */
package com.miui.circulate.api.service;

public interface CirculateDeviceListener {
    void onDeviceChanged(CirculateDeviceInfo circulateDeviceInfo);
}
