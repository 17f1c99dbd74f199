package com.xiaomi.cast.api;

/**
 * Told once the device managers have finished initialising, with whether they succeeded.
 */
public interface IInitListener {
    void onInitComplete(boolean isInited);
}
