/*
 * Lets one thread block on a relay identified by id until another thread reports its end or the
 * timeout passes: waitForRelay marks the id as relaying and waits on the condition, and
 * relayEndIfNeed turns a matching report into the result and wakes it.
 */
package com.drariro.relay.kit

import android.util.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class RelayStateWaiter(
    private val timeout: Long,
    private val unit: TimeUnit
) {
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
    
    @Volatile
    private var state = RelayResult.Default
    
    @Volatile
    private var relayId: String = ""
    
    val isRelaying: Boolean
        get() = state == RelayResult.Relaying
    
    /**
     * Reports with another id, or when no wait is active, are ignored; codes 0 and 1 map to
     * Success, while e.g. 2 or -1 map to Failed.
     */
    fun relayEndIfNeed(id: String, code: Int) {
        if (relayId != id || state != RelayResult.Relaying) {
            Log.i(
                "ML-RL",
                "[${Thread.currentThread().name}] ${RelayStateWaiter::class.java.simpleName} " +
                        "relayEndIfNeed no match id relaying"
            )
            return
        }
        lock.withLock {
            state = when (code) {
                0, 1 -> RelayResult.Success
                else -> RelayResult.Failed
            }
            condition.signalAll()
        }
    }
    
    fun waitForRelay(id: String): RelayResult {
        lock.withLock {
            try {
                relayId = id
                state = RelayResult.Relaying
                if (state == RelayResult.Relaying) {
                    condition.await(timeout, unit)
                }
            } finally {
                // Cleared even if the wait throws, so late reports for this id no longer match.
                relayId = ""
            }
        }
            
        if (state == RelayResult.Relaying) {
            state = RelayResult.Timeout
        }
            
        return state
    }
}
