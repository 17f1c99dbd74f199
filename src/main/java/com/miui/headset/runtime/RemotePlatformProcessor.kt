/*
 * Keeps a process-wide, thread-safe registry of RemotePlatformModel entries keyed by host id.
 * newModel builds an entry and stores it, replacing any earlier entry for the same host id. The
 * lookup returns the entry or null, and remove or clear drop entries.
 */
package com.miui.headset.runtime

import java.util.concurrent.ConcurrentHashMap

internal object RemotePlatformProcessor {
    private val tag = javaClass.simpleName

    private val remotePlatformModels = ConcurrentHashMap<String, RemotePlatformModel>()

    fun clear() {
        remotePlatformModels.clear()
    }

    fun getRemotePlatformByHostId(hostId: String): RemotePlatformModel? {
        return remotePlatformModels[hostId]
    }

    fun newModel(hostId: String, channelType: ChannelType): RemotePlatformModel {
        return RemotePlatformModel(hostId, channelType).also { remotePlatformModels[it.hostId] = it }
    }

    fun remove(hostId: String) {
        remotePlatformModels.remove(hostId)
    }
}
