/*
 * A latch with a timeout: signal sets a flag that stays set until reset, and await returns true at
 * once when it is set, otherwise waits up to the timeout and returns the flag.
 */
package com.drariro.relay.kit

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class TimedSignal(timeout: Long, timeUnit: TimeUnit) {
    @Volatile
    private var signaled = false
    
    private val lock: Lock = ReentrantLock()
    private val condition = lock.newCondition()
    private val timeoutMs = timeUnit.toMillis(timeout)
    
    fun reset() = lock.withLock {
        // Waiters woken here see the flag false and return false.
        signaled = false
        condition.signalAll()
    }
    
    fun signal() = lock.withLock {
        signaled = true
        condition.signalAll()
    }
    
    fun await(): Boolean {
        try {
            lock.withLock {
                return if (!signaled) {
                    condition.await(timeoutMs, TimeUnit.MILLISECONDS)
                    signaled
                } else {
                    true
                }
            }
        } catch (e: Exception) {
            // Restores the interrupt status so callers can still see it; any exception ends in
            // false.
            if (e is InterruptedException) {
                Thread.currentThread().interrupt()
            }
            e.printStackTrace()
        }
        return false
    }
}
