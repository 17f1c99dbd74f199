/*
 * Holds one process-wide KeyedThrottle built with 2000L, shared through a static getter.
 */
package com.drariro.relay.state;

import com.drariro.relay.kit.KeyedThrottle;

public abstract class TimeoutHolder {
    private static final KeyedThrottle TIMEOUT = new KeyedThrottle(2000L);

    public static final KeyedThrottle getTimeout() {
        return TIMEOUT;
    }
}
