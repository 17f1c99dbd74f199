package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.List;

/**
 * Common contract for items displayed in the device list.
 */
public interface DeviceListItem {
    /**
     * Returns the device type identifier.
     */
    String getDeviceType();

    String getId();

    String getName();

    /**
     * Items may return their live backing list rather than a copy.
     */
    List<CirculateDeviceInfo> getDevices();
}
