/*
 * Receives headset circulation timing statistics as three reports, each carrying a duration in
 * timeConsuming, two sets of CirculateDeviceInfo and the EvreVikInfo of the service involved.
 */
package com.miui.circulate.api.protocol.bluetooth;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.Set;

public interface BluetoothStatCallBack {
    /**
     * Only this report takes a direction, and its first set is named service rather than
     * selectedDevice.
     */
    void onStatCirculateHeadsetBackConnectDuration(int direction, int timeConsuming, Set<CirculateDeviceInfo> service, Set<CirculateDeviceInfo> disconnectedService, EvreVikInfo serviceInfo);

    void onStatCirculateHeadsetDuration(int timeConsuming, Set<CirculateDeviceInfo> selectedDevice,
                                        Set<CirculateDeviceInfo> disconnectedService, EvreVikInfo serviceInfo);

    /**
     * stageType is specific to the return report; its values are set by callers.
     */
    void onStatCirculateHeadsetReturnDuration(int timeConsuming, int stageType, Set<CirculateDeviceInfo> selectedDevice, Set<CirculateDeviceInfo> disconnectedService, EvreVikInfo serviceInfo);
}
