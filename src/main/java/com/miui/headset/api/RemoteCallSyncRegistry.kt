/*
 * Hands out one shared RequestSync per (id, action) pair, so repeated calls for the same remote
 * action reuse one waiter, and cancelAll can wake every blocked caller at once.
 */
package com.miui.headset.api

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

class RemoteCallSyncRegistry {

    private val tag = this::class.java.simpleName

    private val remoteCallSyncs = ConcurrentHashMap<Pair<String, String>, RequestSync>()

    fun cancelAll() {
        // Locks the same map object as obtainSync, so no sync is added while the values are
        // walked.
        synchronized(remoteCallSyncs) {
            val syncs = remoteCallSyncs.values
            for (sync in syncs) {
                if (sync.isBlocking) {
                    Log.e("HS:", "[${Thread.currentThread().name}]$tag cancelAll, ${sync.key} canceled")
                    sync.cancel()
                }
            }
        }
    }

    fun obtainSync(
        id: String,
        action: String
    ): RequestSync {
        synchronized(remoteCallSyncs) {
            val key = Pair(id, action)
            // A repeated pair gets the existing sync back, and only an unseen pair creates a
            // RequestSyncImpl.
            return remoteCallSyncs.getOrPut(key) {
                RequestSyncImpl(key)
            }
        }
    }

}
