package com.drariro.kit;

import android.os.Bundle;

import com.drariro.base.utils.Logger2;

import java.util.Objects;

import miuix.arch.component.AppComponentManager;

public final class DrariRoKitComponents {

    private static final String TAG = "DrariRoKitComponents";

    /**
     * Before the "drariro.kit" manager exists, events are logged and dropped. Once it exists, a
     * null event throws. input may be null.
     */
    public static void sendBroadcastEvent(String event, Bundle input) {
        AppComponentManager manager = AppComponentManager.get("drariro.kit");
        if (manager == null) {
            Logger2.warn(TAG, "kit component manager not init, ignore event %s", event);
            return;
        }
        manager.sendBroadcastEvent(Objects.requireNonNull(event), input);
    }

    public static void sendBroadcastEvent(String event) {
        sendBroadcastEvent(event, null);
    }

    private DrariRoKitComponents() {
    }

}
