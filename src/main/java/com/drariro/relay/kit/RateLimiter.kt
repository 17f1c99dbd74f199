/*
 * Grants each value at most once per timeout window, keyed by the uptime at which it was last
 * granted. The calls are synchronized, and reset removes a value's record so that the value can be
 * granted at once.
 */
package com.drariro.relay.kit

import android.os.SystemClock
import java.util.concurrent.TimeUnit

class RateLimiter<V>(timeout: Long, timeUnit: TimeUnit) {

    private val timestamps = mutableMapOf<V, Long>()
    private val timeout: Long = timeUnit.toMillis(timeout)

    /**
     * 判断在 timeout 时间内是否可以获取
     */
    @Synchronized
    fun shouldAcquire(value: V): Boolean {
        val last = timestamps[value]
        val now = SystemClock.uptimeMillis()
        // A refused call does not refresh the time. With a 1s timeout granted at t=0, the call at
        // t=1000 is refused and the call at t=1001 is granted.
        if (last != null && (now - last) <= timeout) {
            return false
        }
        timestamps[value] = now
        return true
    }

    @Synchronized
    fun reset(value: V) {
        timestamps.remove(value)
    }

}
