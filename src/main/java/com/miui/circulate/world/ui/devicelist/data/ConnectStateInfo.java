/*
 * Bundles an integer connect state with the device info and EvreVikInfo it goes with; either info
 * object may be null, and toString prints all three.
 */
package com.miui.circulate.world.ui.devicelist.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

public final class ConnectStateInfo {
    public final int state;
    public final CirculateDeviceInfo circulateDeviceInfo;
    public final EvreVikInfo evreVikInfo;

    /**
     * The state value is stored as given, with no range check.
     */
    public ConnectStateInfo(
            int state,
            @Nullable CirculateDeviceInfo circulateDeviceInfo,
            @Nullable EvreVikInfo evreVikInfo) {
        this.state = state;
        this.circulateDeviceInfo = circulateDeviceInfo;
        this.evreVikInfo = evreVikInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // A null info object prints as "null" through string concatenation, so logging never fails
        // on the nullable fields.
        return "ConnectStateInfo{"
                + "state="
                + state
                + ", circulateDeviceInfo="
                + circulateDeviceInfo
                + ", evreVikInfo="
                + evreVikInfo
                + '}';
    }
}
