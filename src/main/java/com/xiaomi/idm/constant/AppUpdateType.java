/*
 * Source-only int codes for an update: 0 adds, 1 modifies, 2 deletes, and add is the default.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppUpdateType {
    int MC_UPDATE_TYPE_ADD         = 0x00;
    int MC_UPDATE_TYPE_MODIFY      = 0x01;
    int MC_UPDATE_TYPE_DELETE      = 0x02;
    int MC_UPDATE_TYPE_DEFAULT     = MC_UPDATE_TYPE_ADD;
}
