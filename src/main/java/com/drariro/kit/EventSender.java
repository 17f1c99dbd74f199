package com.drariro.kit;

import android.os.Bundle;

import com.drariro.base.utils.Logger2;

import java.util.Objects;

import miuix.arch.component.AppComponentManager;

/**
 * Static entry point for kit events. Events are dropped with a warning while no "drariro.kit"
 * component manager is available.
 */
public abstract class EventSender {
    public static void sendEvent(String eventId) {
        sendEventWithData(eventId, null);
    }

    public static void sendEventWithData(String eventId, Bundle data) {
        AppComponentManager appComponentManager = AppComponentManager.m("drariro.kit");
        if (appComponentManager == null) {
            Logger2.warn("DrariRoKitComponents", "kit component manager not init, ignore event %s", eventId);
            return;
        }
        // A null eventId throws only here. When no manager exists, a null id is just logged.
        appComponentManager.J(Objects.requireNonNull(eventId), data);
    }
}
