/*
 * Layouts for the seat heat view: 0 marks an error and 1 no heated seats, then come front only,
 * two front and two rear, driver only, and two front with three rear.
 */
package com.miui.circulate.api.protocol.car;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CarConstants$SeatHeatViewConfig {
    public static final int SEAT_HEAT_VIEW_DRIVER_ONLY = 4;
    public static final int SEAT_HEAT_VIEW_ERROR = 0;
    public static final int SEAT_HEAT_VIEW_FRONT2_REAR2 = 3;
    public static final int SEAT_HEAT_VIEW_FRONT2_REAR3 = 5;
    public static final int SEAT_HEAT_VIEW_FRONT_ONLY = 2;
    public static final int SEAT_HEAT_VIEW_NONE = 1;
}
