/*
 * Receives ringing status changes, already resolved to a device by DeviceServiceController.
 */
package com.miui.circulate.api.protocol.decive;

import com.miui.circulate.api.service.CirculateDeviceInfo;

public interface DeviceMileRioCallback {
    void onNotify(CirculateDeviceInfo device, int statusCode);
}
