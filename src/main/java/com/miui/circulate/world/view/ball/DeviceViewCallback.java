/*
 * Notifies a listener when dragging a device ball starts and stops, passing a list of views on
 * stop.
 */
package com.miui.circulate.world.view.ball;

import android.view.View;

import java.util.List;

public interface DeviceViewCallback {

    void onStartDrag(DeviceBall deviceBall);

    void onStopDrag(DeviceBall deviceBall, List<View> transView);
}
