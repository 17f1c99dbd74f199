/*
 * Converts millisecond durations into whole seconds.
 */
package com.miui.circulate.wear.agent.device.controller;

public abstract class TimeUtils {

    public static final int MILLIS_PER_SECOND = 1000;

    /**
     * Non-positive input yields 0; otherwise the value is truncated toward zero, e.g. 1999 ms
     * gives 1 and 2000 ms gives 2.
     */
    public static final int millisToSeconds(long millis) {
        return millis <= 0 ? 0 : (int) (millis / (long) MILLIS_PER_SECOND);
    }
}
