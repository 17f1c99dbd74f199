/*
 * Represents an audio group as one device whose members are a changeable list of device infos.
 * Type and name come from the current members, while the id and persist id are fixed from the
 * group id at construction.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GroupDevice implements IDevice {
    private final List<CirculateDeviceInfo> mDynamicDevice = new ArrayList<>();
    private final String mId;
    private final PersistId mPersistId;

    public GroupDevice(String audioGroupId) {
        mId = audioGroupId;
        // The mac slot is empty, so the group's persist id rests on the group id alone.
        mPersistId = new PersistId(audioGroupId, "");
    }

    public void remove(Collection<CirculateDeviceInfo> deviceInfo) {
        mDynamicDevice.removeAll(deviceInfo);
    }

    public void add(Collection<CirculateDeviceInfo> deviceInfo) {
        mDynamicDevice.addAll(deviceInfo);
    }

    @Override
    public List<CirculateDeviceInfo> getCirculateDeviceList() {
        // A read-only view backed by the live list, so later add or remove calls show through it.
        return Collections.unmodifiableList(mDynamicDevice);
    }

    @Override
    public String getDeviceType() {
        if (mDynamicDevice.isEmpty()) {
            return "unknown";
        }
        return mDynamicDevice.get(0).devicesType;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public PersistId getPersistId() {
        return mPersistId;
    }

    @Override
    public String getName() {
        // Example: members "A" and "B" give "AudioGroup:[A,B,]" with a trailing comma; no members
        // give "AudioGroup:[]".
        StringBuilder nameContent = new StringBuilder();
        for (CirculateDeviceInfo deviceInfo : mDynamicDevice) {
            nameContent.append(deviceInfo.devicesName).append(",");
        }
        return "AudioGroup:[" + nameContent.toString() + "]";
    }
}
