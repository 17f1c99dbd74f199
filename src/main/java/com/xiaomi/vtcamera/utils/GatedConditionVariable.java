package com.xiaomi.vtcamera.utils;

import android.os.ConditionVariable;

/**
 * A ConditionVariable whose block() also reports failure while it is disabled.
 */
public final class GatedConditionVariable extends ConditionVariable {

    public volatile boolean enabled = true;

    /**
     * Wraps block() method.
     */
    @Override
    public boolean block(long timeout) {
        // Waits first, so a disabled gate still waits for open or the timeout, and then reports
        // false.
        return super.block(timeout) && enabled;
    }
}
