/*
 * Keeps one RequestSync per request id, created on first request and shared by later callers until
 * remove.
 */
package com.miui.headset.api

import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks the [RequestSync]s of binder calls by request id.
 */
internal class BinderRequestTracker {
    private val remoteCallSyncs: ConcurrentHashMap<Long, RequestSync> = ConcurrentHashMap()

    fun obtainRequest(requestId: Long): RequestSync =
        synchronized(remoteCallSyncs) {
            remoteCallSyncs[requestId]
                ?: RequestSyncImpl(requestId).let { newSync ->
                    remoteCallSyncs.putIfAbsent(requestId, newSync) ?: newSync
                }
        }

    fun remove(requestId: Long) {
        synchronized(remoteCallSyncs) {
            remoteCallSyncs.remove(requestId)
        }
    }
}
