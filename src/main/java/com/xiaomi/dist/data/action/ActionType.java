/*
 * Declares the integer codes that select which action the factory builds. Because the retention is
 * SOURCE, the IntDef check applies only to static analysis and leaves no annotation at run time.
 */
package com.xiaomi.dist.data.action;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * action type
 */

@IntDef({
        ActionType.ACTION_INIT,
        ActionType.ACTION_GET,
        ActionType.ACTION_PUT,
        ActionType.ACTION_DELETE,
        ActionType.ACTION_SYNC,
        ActionType.ACTION_SUBSCRIBE,
        ActionType.ACTION_UNSUBSCRIBE
})
@Retention(RetentionPolicy.SOURCE)
public @interface ActionType {
    // Init uses -1; the remaining actions take consecutive codes from 0 to 5.
    int ACTION_INIT = -1;
    int ACTION_GET = 0;
    int ACTION_PUT = 1;
    int ACTION_DELETE = 2;
    int ACTION_SYNC = 3;
    int ACTION_SUBSCRIBE = 4;
    int ACTION_UNSUBSCRIBE = 5;
}
