/*
 * Source-only annotation whose int constants mark account changes: remove is 1, add 2, refresh 3.
 */
package com.miui.circulate.setting.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SettingConstants$AccountStatus {
    public static final int TYPE_ADD = 2;
    public static final int TYPE_REFRESH = 3;
    public static final int TYPE_REMOVE = 1;
}
