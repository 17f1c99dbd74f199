/*
 * Source-only holder for the three yield mode strings: yield, yield_all and yield_none.
 */
package com.xiaomi.resource.lock.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResourceConflict$YieldMode {
    String MODE_YIELD = "yield";
    String MODE_YIELD_ALL = "yield_all";
    String MODE_YIELD_NONE = "yield_none";
}
