/*
 * Callback with a no-argument start and a no-argument stop, both returning nothing.
 */
package com.miui.headset.api;

public interface HeadsetEventCallback {
    void start();

    void stop();
}
