/*
 * Lets one thread block for a reply tagged with a request id while another thread hands that reply
 * over or wakes it early. await records the id and waits on the condition under the lock. deliver
 * stores a value only for the matching id, and signal wakes the waiter without a value.
 */
package com.miui.circulate.channel

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ResponseWaiter {

    private val lock: Lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()

    @Volatile private var state: Int = AWAITER_NONE
    @Volatile private var key: String = ""
    private var result: Any? = null

    fun await(id: String, timeoutMs: Long): Any? {
        lock.withLock {
            key = id
            state = AWAITER_WAIT
            result = null

            if (state == AWAITER_WAIT) {
                condition.await(timeoutMs, TimeUnit.MILLISECONDS)
            }
            key = ""
        }

        // A state still at WAIT after waking means signal() was not called, so it is marked
        // TIMEOUT; result stays null unless deliver supplied one.
        if (state == AWAITER_WAIT) {
            state = AWAITER_TIMEOUT
        }
        return result
    }

    fun signal() {
        lock.withLock {
            state = AWAITER_SIGNAL
            condition.signalAll()
        }
    }

    fun isWaiting(): Boolean = state == AWAITER_WAIT

    // Only hands over the value if it answers the request currently waited on
    fun deliver(id: String, value: Any?) {
        // The unlocked check on the volatile fields skips the lock for stale replies, and it is
        // repeated under the lock because await may finish in between. Example: while await("a")
        // waits, deliver("b", x) is dropped, and deliver("a", x) makes await return x.
        if (key != id || state != AWAITER_WAIT) return
        lock.withLock {
            if (key != id || state != AWAITER_WAIT) return
            result = value
            condition.signalAll()
        }
    }

    companion object {
        private const val AWAITER_NONE = -1
        private const val AWAITER_WAIT = -2
        private const val AWAITER_TIMEOUT = -3
        private const val AWAITER_SIGNAL = -4
    }
}
