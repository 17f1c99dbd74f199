/*
 * Source-only annotation holding int values for a setting that is closed (0) or open (1); it is
 * not kept in compiled classes.
 */
package com.xiaomi.dist.universalclipboardservice.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SystemSettingState {
    int CLOSE = 0;
    int OPEN = 1;
}
