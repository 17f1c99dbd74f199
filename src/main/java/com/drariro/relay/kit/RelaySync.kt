/*
 * Pairs a thread running a relay with a thread that confirms it, using one two-party barrier for
 * the start phase and one for the end phase. A caller blocks in relayStart or relayEnd until the
 * matching Success call joins the barrier or the timeout passes. relayFailed resets both barriers,
 * which releases any waiter early. Each barrier is reset after every attempt so it can be used
 * again.
 */
package com.drariro.relay.kit

import android.util.Log
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RelaySync(
    private val relayTimeout: Long,
    private val timeUnit: TimeUnit
) {
    private val relayStartSync = CyclicBarrier(2)
    private val relayEndSync = CyclicBarrier(2)

    companion object {
        const val SYNC_FAILED = 0
        const val SYNC_SUCCESS = 1
    }

    fun relayStart(): Int {
        try {
            // A waiter left over from an earlier attempt is broken out by this reset, so this call
            // starts a fresh two-party round.
            if (relayStartSync.numberWaiting > 0) {
                relayStartSync.reset()
            }
            // Returns once relayStartSuccess joins. A reset from relayFailed or from another
            // relayStart makes this throw, and the call returns SYNC_FAILED.
            relayStartSync.await(relayTimeout, timeUnit)
        } catch (te: TimeoutException) {
            Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} relayStart timeout")
            return SYNC_FAILED
        } catch (e: Exception) {
            e.printStackTrace()
            return SYNC_FAILED
        } finally {
            relayStartSync.reset()
        }

        return SYNC_SUCCESS
    }

    fun relayStartSuccess() {
        try {
            // Joins only when a relayStart caller is the single waiter. With no waiter it does
            // nothing, so a late confirmation does not block.
            if (relayStartSync.numberWaiting == 1) {
                relayStartSync.await(relayTimeout, timeUnit)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            relayStartSync.reset()
        }
    }

    fun relayEnd(): Int {
        try {
            if (relayEndSync.numberWaiting > 0) {
                relayEndSync.reset()
            }
            relayEndSync.await(relayTimeout, timeUnit)
        } catch (te: TimeoutException) {
            Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} relayEnd timeout")
            return SYNC_FAILED
        } catch (e: Exception) {
            e.printStackTrace()
            return SYNC_FAILED
        } finally {
            relayEndSync.reset()
        }

        return SYNC_SUCCESS
    }

    fun relayEndSuccess() {
        try {
            if (relayEndSync.numberWaiting == 1) {
                relayEndSync.await(relayTimeout, timeUnit)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            relayEndSync.reset()
        }
    }

    fun isRelaying(): Boolean {
        // True while a caller is parked on either barrier.
        return (relayStartSync.numberWaiting == 1) or (relayEndSync.numberWaiting == 1)
    }

    fun relayFailed() {
        relayStartSync.reset()
        relayEndSync.reset()
    }
}
