/*
 * Source-only integer constants for the pull (1) and push (2) sync modes.
 */
package com.xiaomi.dist.data.kit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SyncMode {
    /**
     * Pull data
     */
    int PULL = 0x01;
    /**
     * Push data
     */
    int PUSH = 0x02;
}
