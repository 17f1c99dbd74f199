package com.miui.circulate.api.protocol.car;

/**
 * Gets what the car reports by itself: an event code and its payload.
 */
public interface EventCallback {
    void onEvent(int code, Object data);
}
