/*
 * Source-only int annotation whose allowed values run from unmounted (0) through mounting (1) to
 * mounted (2), checked by lint where it is applied.
 */
package com.xiaomi.dist.file.service.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MountState.UNMOUNT, MountState.MOUNTING, MountState.MOUNTED})
@Retention(RetentionPolicy.SOURCE)
public @interface MountState {
    int UNMOUNT = 0;
    int MOUNTING = 1;
    int MOUNTED = 2;
}
