/*
 * String constants: the target value "in" and the extra name "deviceKey".
 */
package com.drariro.server.aiaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface AiConstants$Target {
    String TARGET_IN = "in";

    String EXTRA_DEVICE_KEY = "deviceKey";
}
