/*
 * Key names for the fields of a spec message, from did and iid through params, arguments and value
 * to code, status and result; the annotation is kept at source level only.
 */
package com.miui.circulate.api.protocol.car;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CarConstants$MisSpecProperty {
    public static final String ARGUMENTS = "arguments";
    public static final String CODE = "code";
    public static final String DID = "did";
    public static final String IID = "iid";
    public static final String PARAMS = "params";
    public static final String RESULT = "result";
    public static final String STATUS = "status";
    public static final String VALUE = "value";
}
