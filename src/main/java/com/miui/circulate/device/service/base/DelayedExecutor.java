/*
 * Abstraction for running a Runnable right away or after a delay in milliseconds.
 */
package com.miui.circulate.device.service.base;

public interface DelayedExecutor {
    void execute(Runnable block);
    void postDelayed(long delayMs, Runnable block);
}
