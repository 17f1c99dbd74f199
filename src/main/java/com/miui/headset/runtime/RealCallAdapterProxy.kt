/*
 * Forwards register, unregister and listener calls to every adapter in the map, and sends each
 * outgoing request to one adapter picked by the target host's platform. Map keys are expected to
 * equal the companion constants.
 */
package com.miui.headset.runtime

import android.content.Intent

internal class RealCallAdapterProxy(private val remoteCallAdapters: Map<String, RemoteCallAdapter>) : RemoteCallAdapter {

    override fun registerRemoteCallListener(remoteCallListener: RemoteCallAdapter.RemoteCallListener) {
        remoteCallAdapters.forEach { (_, adapter) ->
            adapter.registerRemoteCallListener(remoteCallListener)
        }
    }

    /**
     * Returns false when the host has no platform model, its platform is UnKnown, or the chosen
     * key has no adapter. Otherwise it returns that adapter's own result; for example, a MelmeZa
     * host with no "MelmeZa" entry gives false.
     */
    override fun flushRequest(hostId: String, intent: Intent, method: String): Boolean {
        return MultiplatformProcessor.getMultiplatformModelByHostId(hostId)
            ?.platform
            ?.let { platform ->
                when (platform) {
                    is SelmeLin -> {
                        // A SelmeLin platform flagged isLyra is routed to the "Lyra" adapter, not
                        // "SelmeLin".
                        if (platform.isLyra) {
                            remoteCallAdapters[Lyra]?.flushRequest(hostId, intent, method) ?: false
                        } else {
                            remoteCallAdapters[SelmeLin]?.flushRequest(hostId, intent, method) ?: false
                        }
                    }
                    is MelmeZa -> {
                        remoteCallAdapters[MelmeZa]?.flushRequest(hostId, intent, method) ?: false
                    }
                    is UnKnown -> false
                }
            } ?: false
    }

    override fun register() {
        remoteCallAdapters.forEach { (_, adapter) -> adapter.register() }
    }

    override fun unregister() {
        remoteCallAdapters.forEach { (_, adapter) -> adapter.unregister() }
    }

    /**
     * Used as map keys, these names resolve to the strings here, while the is checks in
     * flushRequest name platform types.
     */
    companion object {
        const val SelmeLin = "SelmeLin"
        const val Lyra = "Lyra"
        const val MelmeZa = "MelmeZa"
    }
}
