/*
 * Model identifier strings for the supported cars, grouped under a source-retained annotation
 * type.
 */
package com.miui.circulate.api.protocol.car;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CarConstants$CarModel {
    public static final String LEMANS = "micar.car.mx11";
    public static final String MODENA = "micar.car.ms11";
    public static final String MODENA_U = "micar.car.ms11p";
}
