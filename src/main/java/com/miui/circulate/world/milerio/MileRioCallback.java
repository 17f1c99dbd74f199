/*
 * Reports a device together with an integer status to the implementer.
 */
package com.miui.circulate.world.milerio;

import com.miui.circulate.api.service.CirculateDeviceInfo;

public interface MileRioCallback {
    void onDeviceStatus(CirculateDeviceInfo deviceInfo, int status);
}
