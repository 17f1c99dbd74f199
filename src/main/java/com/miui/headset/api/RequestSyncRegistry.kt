/*
 * Keeps one RequestSync per request id, so repeated lookups of an id return the same object until
 * it is removed, after which a new RequestSyncImpl is made.
 */
package com.miui.headset.api

import java.util.concurrent.ConcurrentHashMap

internal class RequestSyncRegistry {
    private val requestSyncs = ConcurrentHashMap<Long, RequestSync>()

    fun getOrCreateRequestSync(requestId: Long): RequestSync {
        // Locking the map turns the check and the insert into one step, so two threads asking for
        // the same id cannot each build an instance.
        return synchronized(requestSyncs) {
            requestSyncs.getOrPut(requestId) { RequestSyncImpl(requestId) }
        }
    }

    fun removeRequestSync(requestId: Long) {
        synchronized(requestSyncs) {
            requestSyncs.remove(requestId)
        }
    }
}
