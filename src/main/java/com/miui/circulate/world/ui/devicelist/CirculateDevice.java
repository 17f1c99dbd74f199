/*
 * Wraps one CirculateDeviceInfo as an IDevice. It exposes the info as a one-element device list,
 * gives it a name and answers questions about its services. The persist id is derived from the
 * info by DeviceIdHelper and recomputed whenever updateDeviceInfo swaps the info, so the two stay
 * in step.
 */
package com.miui.circulate.world.ui.devicelist;

import android.text.TextUtils;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CirculateDevice implements IDevice {
    public CirculateDeviceInfo mDeviceInfo;
    private PersistId mPersistId;

    public CirculateDevice(CirculateDeviceInfo circulateDeviceInfo) {
        this.mDeviceInfo = circulateDeviceInfo;
        this.mPersistId = DeviceIdHelper.generatePersistId(circulateDeviceInfo);
    }

    public void updateDeviceInfo(CirculateDeviceInfo circulateDeviceInfo) {
        this.mDeviceInfo = circulateDeviceInfo;
        this.mPersistId = DeviceIdHelper.generatePersistId(circulateDeviceInfo);
    }

    public CirculateDeviceInfo getDeviceInfo() {
        return this.mDeviceInfo;
    }

    @Override
    public List<CirculateDeviceInfo> getCirculateDeviceList() {
        return Collections.singletonList(this.mDeviceInfo);
    }

    @Override
    public String getId() {
        return DeviceIdHelper.getDeviceId(this.mDeviceInfo);
    }

    @Override
    public PersistId getPersistId() {
        return this.mPersistId;
    }

    @Override
    public String getName() {
        // Falls back to the device id when the name is null or empty.
        return TextUtils.isEmpty(this.mDeviceInfo.devicesName) ? DeviceIdHelper.getDeviceId(this.mDeviceInfo) : this.mDeviceInfo.devicesName;
    }

    public boolean isAudioGroup() {
        ExtraBundle extraBundle = this.mDeviceInfo.deviceProperties;
        // Only an is_group value of exactly 1 counts. A missing bundle, or a missing key (read as
        // -1), gives false.
        return (extraBundle == null || extraBundle.getInt("is_group", -1) != 1) ? false : true;
    }

    @Override
    public String getDeviceType() {
        return this.mDeviceInfo.devicesType;
    }

    public boolean hasMountedService() {
        Iterator<EvreVikInfo> it = this.mDeviceInfo.circulateServices.iterator();
        boolean z = false;
        while (it.hasNext()) {
            // Scans every service without stopping early and gives true if any has connect state
            // 2. An empty service list gives false.
            if (it.next().getConnectState() == 2) {
                z = true;
            }
        }
        return z;
    }

    public boolean hasTargetProtocolService(int protocolType) {
        Iterator<EvreVikInfo> it = this.mDeviceInfo.circulateServices.iterator();
        boolean z = false;
        while (it.hasNext()) {
            // Same full scan as hasMountedService, but compares protocolType with the argument.
            if (it.next().protocolType == protocolType) {
                z = true;
            }
        }
        return z;
    }
}
