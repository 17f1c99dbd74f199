/*
 * Accepts a key only if none was accepted for it within the last window, measured on uptime.
 */
package com.drariro.relay.kit

import android.os.SystemClock
import java.util.concurrent.TimeUnit

class DuplicateFilter(window: Long, timeUnit: TimeUnit) {
    private val windowMs = timeUnit.toMillis(window)
    private val lastSeen = mutableMapOf<Any?, Long>()
    
    @Synchronized
    fun tryAcquire(key: Any?): Boolean {
        val lastTime = lastSeen[key]
        val currentTime = SystemClock.uptimeMillis()
        
        return if (lastTime == null || (currentTime - lastTime) > windowMs) {
            // Rejected calls keep the old stamp, e.g. window 1000: accepted at 0, refused at 800,
            // accepted at 1001.
            lastSeen[key] = currentTime
            true
        } else {
            false
        }
    }
}
