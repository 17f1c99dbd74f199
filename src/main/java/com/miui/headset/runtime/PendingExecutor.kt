/*
 * Collects blocks under names, where reusing a name replaces the earlier block but keeps its
 * original position, then runs them in insertion order on one background handler thread.
 */
package com.miui.headset.runtime

import java.util.LinkedHashMap

/**
 * Holds named blocks and runs them later, all at once, on a dedicated handler thread.
 * */
class PendingExecutor {
    private var pendingBlocks: MutableMap<String, (() -> Unit)> = LinkedHashMap()
    private val pendingDispatcher: HandlerEx = HandlerThreadEx("pending_dispatcher").handler

    fun pending(pendingName: String, block: () -> Unit) {
        synchronized(pendingBlocks) {
            pendingBlocks[pendingName] = block
        }
    }

    fun cancelAll() {
        synchronized(pendingBlocks) {
            if (pendingBlocks.isEmpty()) return
            pendingBlocks.clear()
        }
    }

    fun consumeAll() {
        if (pendingBlocks.isEmpty()) return

        pendingDispatcher.post {
            // Blocks run while the map lock is held, so pending or cancelAll calls from other
            // threads wait until the whole batch has run and been cleared.
            synchronized(pendingBlocks) {
                for (named in pendingBlocks) {
                    named.value()
                }
                pendingBlocks.clear()
            }
        }
    }

    fun hasPendingBlocks() = pendingBlocks.isNotEmpty()

    fun release() {
        pendingDispatcher.quit()
    }
}
