/*
 * Pairs a circulate device info with its EvreVikInfo as one value; toString prints both.
 */
package com.miui.circulate.world.ui.devicelist.data;

import androidx.annotation.NonNull;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

public final class ServiceInfo {
    public final CirculateDeviceInfo circulateDeviceInfo;
    public final EvreVikInfo evreVikInfo;

    /**
     * Unlike ConnectStateInfo, neither parameter is marked nullable, but nothing here rejects
     * null; both are stored as given.
     */
    public ServiceInfo(
            CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        this.circulateDeviceInfo = circulateDeviceInfo;
        this.evreVikInfo = evreVikInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "ServiceInfo{"
                + "circulateDeviceInfo="
                + circulateDeviceInfo
                + ", evreVikInfo="
                + evreVikInfo
                + '}';
    }
}
