/*
 * Result codes for car callbacks; handleUiConfigResult treats NOT_SUPPORT (-2) as its special
 * case.
 */
package com.miui.circulate.api.protocol.car;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CarConstants$CallBackCode {
    public static final int ERROR = -1;
    public static final int NOT_SUPPORT = -2;
    public static final int SUCCESS = 0;
}
