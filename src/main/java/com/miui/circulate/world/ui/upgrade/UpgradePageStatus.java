/*
 * Integer constants for the upgrade page's states. Source retention means this annotation only
 * marks int values at compile time.
 */
package com.miui.circulate.world.ui.upgrade;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UpgradePageStatus {
    public static final int CANCLE = 1;
    public static final int CHECK = 2;
    public static final int UPGRADE = 0;
    public static final int REQUESTING = 3;
}
