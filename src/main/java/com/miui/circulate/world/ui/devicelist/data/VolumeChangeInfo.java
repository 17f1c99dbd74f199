/*
 * Pairs a circulate device with a float volume, both fixed at construction.
 */
package com.miui.circulate.world.ui.devicelist.data;

import com.miui.circulate.api.service.CirculateDeviceInfo;

public class VolumeChangeInfo {
    public final CirculateDeviceInfo device;
    public final float volume;

    public VolumeChangeInfo(CirculateDeviceInfo device, float volume) {
        this.device = device;
        this.volume = volume;
    }
}
