/*
 * Blocks the thread that starts a relay on a lock condition until a matching end call reports the
 * device connect result or the timeout passes. relayStart records the id and the Relaying state,
 * then waits. relayEndIfNeed, holding the same lock, accepts only that id while the state is
 * Relaying. It maps the connect code to a state and wakes the starter, which returns that state.
 */
package com.drariro.relay.kit

import android.util.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class RelaySync2(
    private val relayTimeout: Long,
    private val timeUnit: TimeUnit
) {
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()

    @Volatile
    private var state = SyncState.Default

    @Volatile
    private var relayId = ""

    private fun getRelayState(relayState: Int): SyncState {
        return when (relayState) {
            // For example, code 0 or 1 gives Success, while 3 gives Failed.
            0, 1 -> SyncState.Success
            else -> SyncState.Failed
        }
    }

    fun relayStart(id: String): SyncState {
        lock.withLock {
            try {
                relayId = id
                state = SyncState.Relaying

                if (state == SyncState.Relaying) {
                    condition.await(relayTimeout, timeUnit)
                }
            } finally {
                relayId = ""
            }
        }

        // Nobody ended the relay within the timeout
        if (state == SyncState.Relaying) {
            state = SyncState.Timeout
        }

        return state
    }

    fun relayEndIfNeed(
        id: String,
        deviceConnectState: Int
    ) {
        lock.withLock {
            // Without a waiting relayStart for this id, nothing is changed; checked under the lock,
            // so a relayStart that has timed out has already cleared the id.
            if ((relayId != id) or (state != SyncState.Relaying)) {
                Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} relayEndIfNeed no match id relaying")
                return
            }
            state = getRelayState(deviceConnectState)
            condition.signalAll()
        }
    }

    fun isRelaying(): Boolean {
        // Stays false after a Timeout, Success or Failed result until the next relayStart.
        return state == SyncState.Relaying
    }
}
