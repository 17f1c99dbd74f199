package com.miui.circulate.device.service.search.impl

import circulate.logutil.CirculateLog

/**
 * 按 owner 引用计数的锁：所有 owner 的计数都释放后，或由 export 释放时，才执行释放回调
 *
 * 1.正常依次调用顺序
 * A acquire, B acquire, A release, B release
 *
 * 2.允许反序调用
 * A acquire, B acquire, B release, A release
 *
 * 3.允许重复调用
 * A acquire, A acquire, A release, A release
 */
class NearbySearchLock {
    private val counts: HashMap<Any, Int> = HashMap()
    @Synchronized
    fun acquire(owner: Any, block: () -> Unit) {
        CirculateLog.logDebug("MDC", "$owner acquire NearbySearchLock")
        increment(owner)
        // Runs on every acquire, including repeats, while the monitor is held.
        block()
    }

    @Synchronized
    fun release(owner: Any, block: () -> Unit) {
        CirculateLog.logDebug("MDC", "$owner try release NearbySearchLock")
        // An owner with no count is ignored here, so an unmatched release still runs the block
        // when no counts remain.
        decrement(owner)
        if (canRelease(owner)) {
            CirculateLog.logDebug("MDC", "$owner release invoke NearbySearchLock block")
            block()
        }
    }

    private fun increment(owner: Any) {
        if (counts.containsKey(owner)) {
            counts[owner] = counts[owner]!!+ 1
        } else {
            counts[owner] = 1
        }
    }

    private fun decrement(owner: Any) {
        if (counts.containsKey(owner)) {
            counts[owner] = counts[owner]!! - 1
            if (counts[owner]!! <= 0) {
                counts.remove(owner)
            }
        }
    }

    /**
     * The block runs once no owner holds a count, or whenever the owner is the string "export",
     * even while other owners still hold counts.
     */
    private fun canRelease(owner: Any) = counts.isEmpty()  || "export" == owner
}
