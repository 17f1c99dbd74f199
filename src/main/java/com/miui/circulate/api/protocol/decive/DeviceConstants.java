/*
 * Integer status codes for device ringing results, grouped by range: zero for success, 100s for
 * ringing states, 200s for failures, 300s for reasons a ring ended.
 */
package com.miui.circulate.api.protocol.decive;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DeviceConstants {

    @Retention(RetentionPolicy.SOURCE)
    @interface MileRioState {
        int OK = 0;
        int RINGING = 100;
        int IDLE = 101;
        int ERROR = 200;
        int NOT_SUPPORT = 201;
        int RING_INTERRUPT = 300;
        int LOSS_AUDIO_FOCUS = 301;
        int RING_TIMEOUT = 302;   //响铃超时
        int STOP_RING_BY_USER = 303;  //用户停止响铃
    }
}
