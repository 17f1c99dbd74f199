/*
 * Runs blocks on the calling thread and spaces out blocks of different keys: the synchronized
 * throttle parks the caller before running the block, and each block's end time is recorded with
 * its key, so the next call measures from when the previous block finished.
 */
package com.drariro.relay.kit

import android.os.SystemClock
import android.util.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport

class KeyedThrottle(private val intervalMs: Long) {
    private var last: Pair<Any, Long>? = null
    private val unit: TimeUnit = TimeUnit.MILLISECONDS
    
    @Synchronized
    fun throttle(key: Any, delay: Long = 0L, block: () -> Unit) {
        Log.i(
            "ML-RL",
            "[${Thread.currentThread().name}] ${KeyedThrottle::class.java.simpleName} " +
                    "lastInvoke= $last, thisInvoke= ($key, ${SystemClock.uptimeMillis()}), " +
                    "delta= ${last?.run { SystemClock.uptimeMillis() - second }}ms"
        )
        val prev = last
        // A different key within the interval waits for the rest of it
        if (prev != null && prev.first != key && prev.second > 0L &&
            SystemClock.uptimeMillis() - prev.second < unit.toMillis(intervalMs)
        ) {
            // Example: interval 500, key A finished 200 ms ago, key B with delay 100 parks 100 +
            // 500 - 200 = 400 ms; a repeat of the same key parks only its own delay.
            delayAndRun(
                key,
                delay + unit.toMillis(intervalMs) - (SystemClock.uptimeMillis() - prev.second),
                block
            )
        } else {
            delayAndRun(key, delay, block)
        }
    }
    
    private fun delayAndRun(key: Any, delay: Long, block: () -> Unit) {
        val start = SystemClock.uptimeMillis()
        // Parks while holding the monitor, so other throttle callers block until this run and its
        // block complete.
        LockSupport.parkNanos(unit.toNanos(delay))
        block()
        last = key to
            SystemClock.uptimeMillis()
        Log.i(
            "ML-RL",
            "[${Thread.currentThread().name}] ${KeyedThrottle::class.java.simpleName} " +
                    "$key block cosTime= ${SystemClock.uptimeMillis() - start}"
        )
    }
}
