/*
 * Holds an ordered list of devices under one group id and presents it through the DeviceListItem
 * contract, so the list can show the group as one entry. Type and name are worked out again from
 * the id and the current members on every call.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceGroup implements DeviceListItem {
    private String groupId;
    private PersistId groupInfo;
    private final List<CirculateDeviceInfo> devices = new ArrayList<>();

    public DeviceGroup(String groupId) {
        this.groupId = groupId;
        this.groupInfo = new PersistId(groupId, "");
    }

    public DeviceGroup() {
    }

    @Override
    public List<CirculateDeviceInfo> getDevices() {
        return devices;
    }

    public void addDevice(CirculateDeviceInfo device) {
        devices.add(device);
    }

    public void addDevices(Collection<CirculateDeviceInfo> deviceList) {
        devices.addAll(deviceList);
    }

    public void removeDevices(Collection<CirculateDeviceInfo> deviceList) {
        devices.removeAll(deviceList);
    }

    public int getDeviceCount() {
        return devices.size();
    }

    @Override
    public String getDeviceType() {
        // The two compose ids report their own id as type; any other id falls back to the first
        // member's devicesType, or "group" when empty, so id "g1" holding a TV reports that TV's
        // type.
        if (groupId.equals("composeTV")) {
            return "composeTV";
        } else if (groupId.equals("composeSound")) {
            return "composeSound";
        }
        return devices.isEmpty() ? "group" : devices.get(0).devicesType;
    }

    @Override
    public String getId() {
        return groupId;
    }

    @Override
    public String getName() {
        StringBuilder stringBuilder = new StringBuilder();
        for (CirculateDeviceInfo deviceInfo : devices) {
            stringBuilder.append(deviceInfo.devicesName).append(",");
        }
        // Devices named A and B give "AudioGroup:[A,B,]", since each name is followed by a comma.
        return "AudioGroup:[" + stringBuilder + "]";
    }
}
