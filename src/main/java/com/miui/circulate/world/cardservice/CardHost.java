/*
 * Contract a card uses to reach its host: the target device's id, type and info, the session and
 * its state, the shared state holder and device manager, a context, a way to bind the card's view,
 * and a device-state report that takes a duration and a success flag.
 */
package com.miui.circulate.world.cardservice;

import android.content.Context;
import android.view.View;

import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.milerio.MileRioDeviceManager;

import app.service.CirculateSession;

/**
 * A interface manage Card's host.
 */
public interface CardHost {
    String getTargetDeviceId();

    CirculateStateHolder getBaseManager();

    Context getContext();

    String getSessionId();

    void bindCardView(View view);

    CirculateSession getDeviceCardState();

    String getDeviceType();

    DeviceInfo getDeviceInfo();

    MileRioDeviceManager getMileRioDeviceManager();

    void notifyDeviceState(long duration, boolean success);
}
