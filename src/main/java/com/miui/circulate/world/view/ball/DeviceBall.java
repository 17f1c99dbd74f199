/*
 * Pairs a view with the device info it shows; both fields are final, so each ball keeps the
 * pairing it was built with.
 */
package com.miui.circulate.world.view.ball;

import android.view.View;

import com.miui.circulate.api.service.CirculateDeviceInfo;

public class DeviceBall {

    public final View view;
    public final CirculateDeviceInfo deviceInfo;

    public DeviceBall(View view, CirculateDeviceInfo deviceInfo) {
        this.view = view;
        this.deviceInfo = deviceInfo;
    }
}
