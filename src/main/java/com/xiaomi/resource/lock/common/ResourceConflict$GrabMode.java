/*
 * Source-only holder for the three grab mode strings: grab, grab_all and grab_none.
 */
package com.xiaomi.resource.lock.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResourceConflict$GrabMode {
    String MODE_GRAB = "grab";
    String MODE_GRAB_ALL = "grab_all";
    String MODE_GRAB_NONE = "grab_none";
}
