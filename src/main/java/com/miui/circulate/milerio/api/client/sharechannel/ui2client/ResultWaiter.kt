/*
 * Passes one result from a callback thread to a thread that is blocked waiting for it. It uses one
 * lock, one condition and a single pending slot. writeResponse fills the slot and wakes the
 * waiters. awaitResult empties the slot and returns the status when both the device and the method
 * match; otherwise it waits again until one wait times out.
 */
package com.miui.circulate.milerio.api.client.sharechannel.ui2client

import milerio.log.MileRioLog
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ResultWaiter {

    private val tag = ResultWaiter::class.java.simpleName
    private var pendingResponse: ResponseData? = null
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
    private var timeoutMillis = 15000L

    /**
     * A result is dropped when no thread is parked in await, and that includes a result that
     * arrives before awaitResult starts waiting. A new result overwrites any result that has not
     * yet been read.
     */
    fun writeResponse(deviceId: String, method: Byte, status: Int) {
        lock.withLock {
            if (!lock.hasWaiters(condition)) {
                MileRioLog.logMessage(tag, "[writeResponse]no waiters so return")
                return@withLock
            }

            pendingResponse =
                ResponseData(deviceId, method, status)
            condition.signalAll()
        }
    }

    /**
     * Each await call reads this value again. It is 15000 ms unless set here, for example by
     * UICommunicateClient.initialize.
     */
    fun setTimeout(timeout: Long) {
        timeoutMillis = timeout
    }

    fun awaitResult(deviceId: String, method: Byte): Int {
        lock.withLock {
            do {
                // In a do-while loop, continue jumps to the loop condition, so an empty slot (on
                // the first pass or after a spurious wakeup) just leads to another wait.
                val response = pendingResponse ?: continue
                // The slot is cleared before the comparison, so a result for another device or
                // method is thrown away rather than kept for its own waiter.
                pendingResponse = null
                if (response.deviceId == deviceId && response.method == method) {
                    MileRioLog.logMessage(tag, "same request, method: $method")
                    return response.status
                }
                MileRioLog.logMessage(
                    tag,
                    "not same request, deviceId: ${response.deviceId}, " +
                            "method: ${response.method}"
                )
            } while (condition.await(timeoutMillis, TimeUnit.MILLISECONDS))
            // await returns false only when its time runs out. Because each wakeup starts a fresh
            // timeout, mismatched results can make the total wait longer than timeoutMillis.
            MileRioLog.logMessage(
                tag,
                "readResult timeout, deviceId: $deviceId, method: $method"
            )
            throw TimeoutException("Timeout to readResult")
        }
    }
}
