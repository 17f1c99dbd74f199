/*
 * Lets worker threads wait, with a timeout, until another thread reports whether initialisation
 * succeeded. A success or failure report sets a shared flag under a lock and wakes every waiter,
 * and each waiter then returns that flag.
 */
package com.drariro.relay.kit

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * @Description 用于初始化完成的同步等待
 */
class InitialSync(timeout: Long, timeUnit: TimeUnit) {
    private val lock: Lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()
    /**
     * The timeout is converted to milliseconds once, so await always uses TimeUnit.MILLISECONDS.
     */
    private val timeout: Long = timeUnit.toMillis(timeout)

    /**
     * Volatile, so hasInit can read the flag without taking the lock.
     */
    @Volatile
    private var initialState = false

    fun initSuccess() {
        lock.withLock {
            initialState = true
            condition.signalAll()
        }
    }

    fun initFailed() {
        lock.withLock {
            // Waiters wake up and see false, so a failure ends their wait at once instead of after
            // the timeout.
            initialState = false
            condition.signalAll()
        }
    }

    fun hasInit(): Boolean {
        return initialState
    }

    /**
     * 请勿在MainThread中调用此函数
     */
    fun waitForInitIfNeed(): Boolean {
        lock.withLock {
            // Already initialised returns true at once; otherwise it waits once, for at most the
            // timeout, and returns the flag as it then stands, so a timeout gives false.
            return try { if (initialState) {
                return true
            } else {
                condition.await(timeout, TimeUnit.MILLISECONDS)
                initialState
            } }
            catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}
