/*
 * Callback receiving a device and its new integer ringing status.
 */
package app.milerio;

import com.miui.circulate.api.service.CirculateDeviceInfo;

import app.circulate.EvreVikListener;

public interface RingingStatusListener extends EvreVikListener {
    void onStatusChanged(CirculateDeviceInfo info, int status);
}
