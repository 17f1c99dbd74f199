/*
 * Tests one device info, returning true to accept it.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.api.service.CirculateDeviceInfo;

public interface DeviceFilter2 {
    boolean accept(CirculateDeviceInfo deviceInfo);
}
