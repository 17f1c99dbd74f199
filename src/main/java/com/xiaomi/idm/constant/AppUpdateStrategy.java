/*
 * Source-only int codes for the update strategy: 0 for cold, 1 for hot, with cold as the default.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppUpdateStrategy {
    int IDM_MC_UPDATE_STRATEGY_COLD = 0x00;
    int IDM_MC_UPDATE_STRATEGY_HOT  = 0x01;
    int IDM_MC_UPDATE_STRATEGY_DEFAULT = IDM_MC_UPDATE_STRATEGY_COLD;
}
