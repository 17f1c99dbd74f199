/*
 * Commands that move the passenger seat backrest: even values start a move and odd values pause
 * it, with 0 and 1 for forward and 2 and 3 for backward.
 */
package com.miui.circulate.api.protocol.car;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CarConstants$SeatBackrest {
    public static final int PASSENGER_SEAT_MOVE_BACKWARD_PAUSE = 3;
    public static final int PASSENGER_SEAT_MOVE_BACKWARD_START = 2;
    public static final int PASSENGER_SEAT_MOVE_FORWARD_PAUSE = 1;
    public static final int PASSENGER_SEAT_MOVE_FORWARD_START = 0;
}
