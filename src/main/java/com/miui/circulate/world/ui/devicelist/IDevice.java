package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.List;

/**
 * Common view of a single device or an audio group as shown in the device list.
 */
public interface IDevice {
    /**
     * @return id for device, and deviceId for audioGroup.
     */
    String getId();

    PersistId getPersistId();

    List<CirculateDeviceInfo> getCirculateDeviceList();

    String getDeviceType();

    String getName();
}
