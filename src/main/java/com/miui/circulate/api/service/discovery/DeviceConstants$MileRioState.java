/*
 * Declares int status codes as constants on a source-only annotation, so callers pass plain ints;
 * the values fall into bands at 0, the 100s, the 200s and the 300s.
 */
package com.miui.circulate.api.service.discovery;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceConstants$MileRioState {
    public static final int ERROR = 200;
    public static final int IDLE = 101;
    public static final int LOSS_AUDIO_FOCUS = 301;
    public static final int NOT_SUPPORT = 201;
    public static final int OK = 0;
    public static final int RINGING = 100;
    public static final int RING_INTERRUPT = 300;
    public static final int RING_TIMEOUT = 302;
    public static final int STOP_RING_BY_USER = 303;
}
