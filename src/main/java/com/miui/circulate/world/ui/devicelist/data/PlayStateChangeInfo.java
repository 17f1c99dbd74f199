/*
 * Pairs a circulate device with an integer play state, both final, and prints them in toString.
 */
package com.miui.circulate.world.ui.devicelist.data;

import androidx.annotation.NonNull;

import com.miui.circulate.api.service.CirculateDeviceInfo;

public class PlayStateChangeInfo {
    public final CirculateDeviceInfo device;
    public final int state;

    /**
     * Both values are stored as given, with no checks.
     */
    public PlayStateChangeInfo(CirculateDeviceInfo device, int state) {
        this.device = device;
        this.state = state;
    }

    @NonNull
    @Override
    public String toString() {
        return "PlayStateChangeInfo{" + "device=" + device + ", state=" + state + '}';
    }
}
