/*
 * Pairs a no-argument initialize hook with a matching release hook.
 */
package com.miui.circulate.channel;

public interface ServiceLifecycle {
    void onInitialize();

    void onRelease();
}
