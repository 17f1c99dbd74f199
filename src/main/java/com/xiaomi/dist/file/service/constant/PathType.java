/*
 * Source-only int annotation allowing just the shared (0) and user (1) path kinds, checked by
 * lint.
 */
package com.xiaomi.dist.file.service.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({PathType.SHARED, PathType.USER})
@Retention(RetentionPolicy.SOURCE)
public @interface PathType {
    int SHARED = 0;
    int USER = 1;
}
