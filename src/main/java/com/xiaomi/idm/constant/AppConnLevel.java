/*
 * Source-only int codes 0 to 3 for the connection level, with 0 meaning automatic.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppConnLevel {
    int  CONN_LEVEL_AUTO = 0;
    int  CONN_LEVEL_BASIC = 1;
    int  CONN_LEVEL_ADVANCED = 2;
    int  CONN_LEVEL_ADVANCED_DIRECT = 3;
}
