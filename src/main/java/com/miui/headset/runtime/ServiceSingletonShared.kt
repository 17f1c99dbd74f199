package com.miui.headset.runtime

import android.util.Log
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts paired calls of [initializeOnce] and [releaseOnce].
 * The initializer only runs for the first [initializeOnce] call,
 * and the releaser only runs when the count drops back to zero in [releaseOnce].
 */
class ServiceSingletonShared {
    internal val tag = javaClass.simpleName

    internal val sharedCount = AtomicInteger()

    fun initializeOnce(initializer: () -> Unit) {
        // The atomic increment gives concurrent callers distinct counts, so only one sees 1. The
        // others return at once, even while that initializer is still running.
        val count = sharedCount.incrementAndGet()
        Log.i("HS:", "[${Thread.currentThread().name}]$tag initializeOnce count= $count, ${if (count == 1) "success" else "ignore" }")
        if (count != 1) {
            return
        }
        initializer()
    }

    fun releaseOnce(releaser: () -> Unit) {
        // Calls must stay paired. An extra release drives the count below zero, and the next
        // initializeOnce then sees 0 and skips its initializer.
        val count = sharedCount.decrementAndGet()
        Log.i("HS:", "[${Thread.currentThread().name}]$tag releaseOnce count= $count, ${if (count == 0) "success" else "ignore" }")
        if (count != 0) {
            return
        }
        releaser()
    }
}
