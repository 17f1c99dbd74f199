/*
 * Keeps a concurrent map of discovered headset hosts keyed by host id, and passes every add,
 * remove and clear on to MultipointProcessor so both views stay in step. Lookups of a target
 * host's id or active headset read the processor's multipointHeadsetHosts, not the local map.
 * Headset updates go through the processor under a lock on this supervisor. In the processor's
 * callback, the local entry is replaced unless the update type is -1, and then the caller's
 * notifier runs.
 */
package com.miui.headset.runtime

import com.miui.headset.api.HeadsetInfo
import dagger.hilt.android.scopes.ServiceScoped
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

@ServiceScoped
class HeadsetHostSupervisor @Inject constructor(
    val multipointProcessor: MultipointProcessor
) {
    /**
     * Saves discovery headset hosts information.
     *
     * @see [foundHost]
     * @see [remoteHost]
     * @see [clearHost]
     */
    val headsetHosts = ConcurrentHashMap<String, HeadsetHost>()

    /**
     * ConcurrentHashMap iteration does not throw when hosts are added or removed during the loop,
     * but such changes may or may not be seen.
     */
    fun forEach(action: (host: HeadsetHost) -> Unit) {
        headsetHosts.forEach {
            action(it.value)
        }
    }

    /**
     * The callback runs only when the host is known and its hostId is non-null; otherwise nothing
     * happens.
     */
    fun findTargetHost(targetHost: String, callback: (hostId: String) -> Unit) {
        multipointProcessor.multipointHeadsetHosts[targetHost]?.apply {
            hostId?.let(callback)
        }
    }

    fun findTargetHost(targetHost: String): String? {
        return multipointProcessor.multipointHeadsetHosts[targetHost]?.hostId
    }

    fun findTargetHostActiveHeadset(targetHost: String, callback: (headsetInfo: HeadsetInfo) -> Unit) {
        multipointProcessor.multipointHeadsetHosts[targetHost]?.apply {
            headsetMultipointInfo?.headsetInfo?.let(callback)
        }
    }

    fun findTargetHostActiveHeadset(targetHost: String): HeadsetInfo? {
        return multipointProcessor.multipointHeadsetHosts[targetHost]?.headsetMultipointInfo?.headsetInfo
    }

    fun clearHost() {
        headsetHosts.clear()
        multipointProcessor.clearHost()
    }

    /**
     * Any existing entry for the same id is replaced by a new HeadsetHost built from the id alone.
     */
    fun foundHost(hostId: String) {
        headsetHosts[hostId] = HeadsetHost(hostId)
        multipointProcessor.foundHost(hostId)
    }

    fun remoteHost(hostId: String) {
        headsetHosts.remove(hostId)
        multipointProcessor.remoteHost(hostId)
    }

    fun proceedHeadsetInfoUpdate(
        hostId: String,
        headsetUpdateType: Int,
        headsetInfo: HeadsetInfo?,
        notifyIfNeed: (hostId: String, headsetUpdateType: Int, headsetInfo: HeadsetInfo?) -> Unit
    ) {
        // Holding the supervisor's monitor keeps concurrent updates from interleaving inside the
        // processor.
        synchronized(this) {
            multipointProcessor.proceedHeadsetInfoUpdate(
                hostId,
                headsetUpdateType,
                headsetInfo
            ) { hostId, updateType, headsetInfo ->
                when (headsetUpdateType) {
                    -1 -> {
                        // this update type leaves the stored host unchanged
                    }

                    else -> {
                        headsetHosts[hostId] = HeadsetHost(hostId, headsetInfo)
                    }
                }

                notifyIfNeed(hostId, updateType, headsetInfo)
            }
        }
    }
}
