/*
 * Adapts a SyncWaiter to RequestSync: one thread blocks in loadValue or sendWithCode, while
 * another passes a state, and optionally a value, through setState or updateValue.
 */
package com.miui.headset.api

class RequestSyncImpl(
    private val key: Any
) : RequestSync {

    override fun getKey(): Any = key

    private var result: Any? = null
    private val waiter = SyncWaiter()

    override fun isBlocking(): Boolean = waiter.isWaiting

    override fun loadValue(requestId: String, timeout: Long): Any? {
        // Clears the value from an earlier call, so a stale result is not returned.
        this.result = null
        // Only state 100 yields the stored value; a timeout, a cancel or any other state returns
        // null.
        return if (waiter.await(requestId, timeout) == 100) {
            this.result
        } else {
            null
        }
    }

    override fun sendWithCode(
        requestId: String,
        timeout: Long,
        overtimeCode: Int
    ): Int {
        return waiter.await(requestId, timeout, overtimeCode)
    }

    override fun setState(requestId: String, state: Int) {
        waiter.complete(requestId, state)
    }

    override fun cancel() {
        waiter.cancel()
    }

    override fun updateValue(requestId: String, state: Int, value: Any?) {
        this.result = value
        waiter.complete(requestId, state)
    }

}
