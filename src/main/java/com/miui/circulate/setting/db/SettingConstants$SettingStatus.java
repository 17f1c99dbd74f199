/*
 * Source-only annotation for setting states, where NOT_WRITTEN (-1) stays separate from DEFAULT 0,
 * ON 1 and OFF 2.
 */
package com.miui.circulate.setting.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SettingConstants$SettingStatus {
    public static final int DEFAULT = 0;
    public static final int NOT_WRITTEN = -1;
    public static final int OFF = 2;
    public static final int ON = 1;
}
