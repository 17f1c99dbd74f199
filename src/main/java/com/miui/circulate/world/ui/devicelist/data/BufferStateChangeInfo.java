/*
 * Pairs a circulate device with an integer buffer state, both fixed at construction.
 */
package com.miui.circulate.world.ui.devicelist.data;

import com.miui.circulate.api.service.CirculateDeviceInfo;

public class BufferStateChangeInfo {
    public final CirculateDeviceInfo device;
    public final int state;

    public BufferStateChangeInfo(CirculateDeviceInfo device, int state) {
        this.device = device;
        this.state = state;
    }
}
