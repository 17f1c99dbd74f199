/*
 * Runs an action only if no owner holds the lock; when the lock is busy, the action is skipped
 * instead of waiting.
 */
package com.miui.headset.runtime

import java.util.concurrent.atomic.AtomicReference

internal class ExclusiveLock {
    internal val exclusiveOwner = AtomicReference(idle)
    val owner get() = exclusiveOwner.get()
    val isLocked get() = owner != idle

    fun tryLock(owner: String, action: () -> Unit) {
        if (!exclusiveOwner.compareAndSet(idle, owner)) return
        try {
            action()
        } finally {
            // Releases the lock only if this owner still holds it.
            exclusiveOwner.compareAndSet(owner, idle)
        }
    }

    companion object {
        private const val idle = ""
    }
}
