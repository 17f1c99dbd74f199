/*
 * Source-retained switch codes for the air conditioner: 0 and 1 are a generic off and on, 2 and 3
 * the main switch, and 4 and 5 the second-row switch, each pair giving off then on.
 */
package com.miui.circulate.api.protocol.car;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CarConstants$AirConditionerSwitch {
    public static final int AIR_COND_ROW2_SWITCH_OFF = 4;
    public static final int AIR_COND_ROW2_SWITCH_ON = 5;
    public static final int AIR_COND_SWITCH_OFF = 2;
    public static final int AIR_COND_SWITCH_ON = 3;
    public static final int SWITCH_OFF = 0;
    public static final int SWITCH_ON = 1;
}
