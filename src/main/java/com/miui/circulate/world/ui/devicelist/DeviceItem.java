/*
 * Wraps one CirculateDeviceInfo as a single-entry device list item and answers id, name, type,
 * group and protocol queries by delegating to DeviceUtils. The title is derived from the info and
 * recomputed whenever updateDevice swaps in a new info, so the two stay in step.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.Collections;
import java.util.List;

public class DeviceItem implements DeviceListItem {
    public com.miui.circulate.api.service.CirculateDeviceInfo deviceInfo;
    private PersistId title;

    public DeviceItem(com.miui.circulate.api.service.CirculateDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.title = DeviceUtils.createTitle(deviceInfo);
    }

    @Override
    public List<CirculateDeviceInfo> getDevices() {
        // An immutable one-element list that holds the current info reference.
        return Collections.singletonList(deviceInfo);
    }

    public CirculateDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean hasProtocol(int protoFlag) {
        // Scans every service without stopping early, and is true if any service has exactly the
        // given protocol type.
        boolean has = false;
        for (EvreVikInfo service : deviceInfo.circulateServices) {
            if (service.protocolType == protoFlag) {
                has = true;
            }
        }
        return has;
    }

    /**
     * A TV or a third-party TV, the two types the device list groups as TVs.
     */
    public boolean isTvLike() {
        return "TV".equals(deviceInfo.devicesType) || "ThirdTV".equals(deviceInfo.devicesType);
    }

    public boolean isGroup() {
        return DeviceUtils.isGroupDevice(deviceInfo);
    }

    public void updateDevice(com.miui.circulate.api.service.CirculateDeviceInfo deviceInfo) {
        // Resetting the title here keeps it matched to the new info.
        this.deviceInfo = deviceInfo;
        this.title = DeviceUtils.createTitle(deviceInfo);
    }

    @Override
    public String getDeviceType() {
        return deviceInfo.devicesType;
    }

    @Override
    public String getId() {
        return DeviceUtils.getDeviceId(deviceInfo);
    }

    @Override
    public String getName() {
        return DeviceUtils.getDeviceName(deviceInfo);
    }
}
