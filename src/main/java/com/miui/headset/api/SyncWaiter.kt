/*
 * Lets one thread wait, up to a timeout, for another thread to report a numeric state for a
 * matching request id.
 */
package com.miui.headset.api

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SyncWaiter {

    private val lock: Lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()
    /**
     * Starts at -1; await sets -2 while waiting and cancel sets -3; any other value comes from
     * complete or from overtimeState.
     */
    @Volatile
    private var state = -1
    @Volatile
    var requestId: String = ""
        private set

    fun await(
        requestId: String,
        timeout: Long,
        overtimeState: Int = 202
    ): Int {
        lock.withLock {
            this.requestId = requestId
            state = -2
            var nanos = TimeUnit.MILLISECONDS.toNanos(timeout)
            // The loop repeats after spurious wakeups and stops once state leaves -2 or the
            // remaining nanos reach zero, so a timeout of 0 never waits.
            while (state == -2 && nanos > 0) {
                nanos = condition.awaitNanos(nanos)
            }
            this.requestId = ""
        }
        // A state still at -2 means no complete or cancel arrived in time, so overtimeState is
        // returned, 202 by default.
        if (state == -2) {
            state = overtimeState
        }
        return state
    }

    fun cancel() {
        lock.withLock {
            state = -3
            condition.signalAll()
        }
    }

    val isWaiting: Boolean
        get() = state == -2

    fun complete(requestId: String, state: Int) {
        lock.withLock {
            // Ignores a completion for a different request id, or one arriving when nothing waits,
            // so a late reply cannot overwrite the next call's state.
            if (this.requestId != requestId || !isWaiting) {
                return
            }
            this.state = state
            condition.signalAll()
        }
    }

}
