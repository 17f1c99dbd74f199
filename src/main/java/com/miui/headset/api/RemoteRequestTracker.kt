/*
 * Keeps one RequestSync per id and action pair, created on first request, and can cancel every
 * sync that is blocking.
 */
package com.miui.headset.api

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

internal class RemoteRequestTracker {

    private val tag = javaClass.simpleName

    private val remoteCallSyncs: ConcurrentHashMap<Pair<String, String>, RequestSync> =
        ConcurrentHashMap()

    fun obtainRequest(id: String, action: String): RequestSync =
        synchronized(remoteCallSyncs) {
            // The same id with a different action gets a separate sync.
            val key = id to action
            remoteCallSyncs[key]
                ?: RequestSyncImpl(key).let { newSync ->
                    remoteCallSyncs.putIfAbsent(key, newSync) ?: newSync
                }
        }

    /** Cancel all blocking requests. */
    fun cancelAll() {
        // Sharing the lock with obtainRequest stops syncs from being added during the walk.
        // Non-blocking syncs are left as they are.
        synchronized(remoteCallSyncs) {
            remoteCallSyncs.values.forEach {
                if (it.isBlocking()) {
                    Log.e("HS:", "[" + Thread.currentThread().name + "]" + tag + " " + "cancelAll, " + it.key + " canceled")
                    it.cancel()
                }
            }
        }
    }
}
