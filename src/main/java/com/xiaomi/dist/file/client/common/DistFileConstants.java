/*
 * Declares the allowed priority ints as a Priority annotation. It is checked only at source level,
 * since it is not kept after compilation.
 */
package com.xiaomi.dist.file.client.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DistFileConstants {

    @IntDef({Priority.NORMAL, Priority.HIGH})
    @Retention(RetentionPolicy.SOURCE)
    @interface Priority {

        /** 低优先级 */
        int NORMAL = 0;

        /** 高优先级 */
        int HIGH = 1;
    }
}
