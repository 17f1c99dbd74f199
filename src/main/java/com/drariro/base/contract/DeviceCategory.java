/*
 * Integer codes for device categories, numbered 0 through 10 with UNKNOWN as 0; these are plain
 * values, not combinable bits.
 */
package com.drariro.base.contract;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DeviceCategory {
    int UNKNOWN = 0;
    int PHONE = 1;
    int TV = 2;
    int NOTEBOOK = 3;
    int SMART_SPEAKER = 4;
    int ROUTER = 5;
    int IOT = 6;
    int SOUND_BOX = 7;
    int WATCH = 8;
    int PAD = 9;
    int SMART_CAR = 10;
}
