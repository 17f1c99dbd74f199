/*
 * Lets threads block until initialization reports success or failure, bounded by timeOutMillis.
 * initSuccess and initFailed set the flag under the lock and wake all waiters. waitForInitIfNeed
 * then returns whatever the flag holds.
 */
package com.miui.headset.runtime

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class InitialSync(private val timeOutMillis: Long) {

    @Volatile
    private var initialState = false

    private val lock: Lock = ReentrantLock()
    private val condition = lock.newCondition()

    fun hasInit(): Boolean {
        return initialState
    }

    fun initFailed() {
        lock.withLock {
            initialState = false
            condition.signalAll()
        }
    }

    fun initSuccess() {
        lock.withLock {
            initialState = true
            condition.signalAll()
        }
    }

    fun reset() {
        // Clears the flag without the lock or a signal, so current waiters keep sleeping until a
        // report or timeout.
        initialState = false
    }

    fun waitForInitIfNeed(): Boolean {
        return lock.withLock {
            return try {
                if (!initialState) {
                    // A timeout or spurious wakeup falls through to reread the flag, so this
                    // returns false unless success was reported.
                    condition.await(timeOutMillis, TimeUnit.MILLISECONDS)
                }
                initialState
            } catch (e: Exception) {
                // An interrupted wait counts as not initialized.
                e.printStackTrace()
                false
            }
        }
    }
}
