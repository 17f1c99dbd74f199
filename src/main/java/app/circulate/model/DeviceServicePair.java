/*
 * Pairs one CirculateDeviceInfo with one EvreVikInfo in two public final fields set once by the
 * constructor; toString prints them labelled circulateDeviceInfo and evreVikInfo inside
 * ServiceInfo{...}.
 */
package app.circulate.model;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

public final class DeviceServicePair {
    public final CirculateDeviceInfo deviceInfo;
    public final EvreVikInfo serviceInfo;

    public DeviceServicePair(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        this.deviceInfo = circulateDeviceInfo;
        this.serviceInfo = evreVikInfo;
    }

    @Override
    public String toString() {
        return "ServiceInfo{circulateDeviceInfo=" + this.deviceInfo + ", evreVikInfo=" + this.serviceInfo + "}";
    }
}
