/*
 * Receives an int state for a headset ring; registered through subscribeRingCallback.
 */
package com.miui.circulate.api.protocol.headset;

public interface HeadsetRingCallback {
    void onResult(int state);
}
