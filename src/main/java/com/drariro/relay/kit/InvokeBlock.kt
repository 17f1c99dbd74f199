/*
 * Runs blocks one at a time and spaces out blocks for different keys. The call is synchronized,
 * and the thread parks while it holds the monitor, so other callers queue behind it. After each
 * block, the key and the time it finished are stored. When the next key differs and less than
 * timeOutMillis has passed, the thread first waits out the rest of that time.
 */
package com.drariro.relay.kit

import android.os.SystemClock
import android.util.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport

class InvokeBlock(private val timeOutMillis: Long) {

    /**
     * Milliseconds, so toMillis on timeOutMillis returns it unchanged.
     */
    private val timeUnit = TimeUnit.MILLISECONDS
    private var lastInvoke: Pair<Any, Long>? = null

    @Synchronized
    fun blockIfNeed(key: Any, delayMillis: Long = 0, block: () -> Unit) {
        val delta = lastInvoke?.let {
            SystemClock.uptimeMillis() - it.second
        }
        Log.i("ML-RL", ("[${Thread.currentThread().name}] ${this::class.java.simpleName} " + "lastInvoke= $lastInvoke, thisInvoke= ($key, ${SystemClock.uptimeMillis()}), delta= ${delta}ms"))

        // On the first call the fallback pair uses the same key, so no extra wait is added.
        val (lastKey, lastInvokeTime) = lastInvoke ?: (key to SystemClock.uptimeMillis())
        if ((lastKey != key) and (lastInvokeTime > 0) and
            (((SystemClock.uptimeMillis() - lastInvokeTime) < timeUnit.toMillis(timeOutMillis)))
        ) {
            // Example: timeout 300, key A finished 100ms ago, key B with delayMillis 0 parks for
            // 200ms; a repeat of key A parks only for delayMillis.
            park(key, delayMillis + timeUnit.toMillis(timeOutMillis) - (SystemClock.uptimeMillis() - lastInvokeTime), block)
        } else {
            park(key, delayMillis, block)
        }
    }

    private fun park(key: Any, delayMillis: Long, block: () -> Unit) {
        val start = SystemClock.uptimeMillis()
        LockSupport.parkNanos(timeUnit.toNanos(delayMillis))
        block()
        // The time is recorded after the block runs, so the gap is measured from when the last
        // block finished.
        lastInvoke = key to SystemClock.uptimeMillis()
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} " + "$key block cosTime= ${SystemClock.uptimeMillis() - start}")
    }
}
