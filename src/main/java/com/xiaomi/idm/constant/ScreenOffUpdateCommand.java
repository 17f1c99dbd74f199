/*
 * Source-only int codes for screen-off update commands; each value is its own bit.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ScreenOffUpdateCommand {
    int ADD     = 0x01;
    int REMOVE  = 0x02;
    int REPLACE = 0x04;
}
