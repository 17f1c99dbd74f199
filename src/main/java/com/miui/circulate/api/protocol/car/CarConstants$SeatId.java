/*
 * Seat indices used for heating: row one left and right are 0 and 1, and row two left, middle and
 * right are 2 to 4.
 */
package com.miui.circulate.api.protocol.car;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CarConstants$SeatId {
    public static final int SEAT_ID_ROW1LEFT_HEATING = 0;
    public static final int SEAT_ID_ROW1RIGHT_HEATING = 1;
    public static final int SEAT_ID_ROW2LEFT_HEATING = 2;
    public static final int SEAT_ID_ROW2MIDDLE_HEATING = 3;
    public static final int SEAT_ID_ROW2RIGHT_HEATING = 4;
}
