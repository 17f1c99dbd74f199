/*
 * Stub-side counterpart of the call proxy: it broadcasts lifecycle, listener and notification
 * calls to every stub adapter, and routes each response by the host's remote channel type.
 * Requests are not handled here.
 */
package com.miui.headset.runtime

import android.content.Intent
import android.util.Log
import com.miui.headset.api.HeadsetInfo
import org.json.JSONObject

internal class RealStubAdapterProxy(private val remoteStubAdapters: Map<String, RemoteCallAdapter>) : RemoteCallAdapter {
    private val tag: String = RealStubAdapterProxy::class.java.simpleName

    override fun registerRemoteCallListener(remoteCallListener: RemoteCallAdapter.RemoteCallListener) {
        remoteStubAdapters.forEach { (_, adapter) ->
            adapter.registerRemoteCallListener(remoteCallListener)
        }
    }

    /**
     * When RemotePlatformProcessor knows no platform for hostId, nothing is sent and nothing is
     * logged.
     */
    override fun flushResponse(hostId: String, intent: Intent, method: String) {
        RemotePlatformProcessor.getRemotePlatformByHostId(hostId)
            ?.let { remotePlatform ->
                val channelType = remotePlatform.channelType
                Log.i("HS:", "[${Thread.currentThread().name}]$tag flushResponse channelType= $channelType, hostId= $hostId, method= $method")
                // Channel types other than SelmeLin and Lyra are logged and then dropped.
                when (channelType) {
                    is ChannelType.SelmeLin ->
                        remoteStubAdapters[SelmeLin]?.flushResponse(hostId, intent, method)
                    is ChannelType.Lyra ->
                        remoteStubAdapters[Lyra]?.flushResponse(hostId, intent, method)
                    else -> {}
                }
            }
    }

    override fun flushRequest(hostId: String, intent: Intent, method: String): Boolean {
        // Delegates to the interface default, so requests through this proxy always report false.
        return super.flushRequest(hostId, intent, method)
    }

    override fun register() {
        remoteStubAdapters.forEach { (_, adapter) -> adapter.register() }
    }

    override fun unregister() {
        remoteStubAdapters.forEach { (_, adapter) -> adapter.unregister() }
    }

    /**
     * Both notification overloads go to every adapter whatever the host, unlike flushResponse,
     * which picks one adapter.
     */
    override fun flushNotification(statusCode: Int, headsetInfo: HeadsetInfo?) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag flushNotificationHeadsetInfo statusCode= $statusCode")
        remoteStubAdapters.forEach { (_, adapter) -> adapter.flushNotification(statusCode, headsetInfo) }
    }

    override fun flushNotification(statusCode: Int, jsonObject: JSONObject) {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag flushNotificationJSONObject statusCode= $statusCode")
        remoteStubAdapters.forEach { (_, adapter) -> adapter.flushNotification(statusCode, jsonObject) }
    }

    /**
     * These keys must match the map keys. With no MelmeZa key, a MelmeZa stub would get registration
     * and notifications but never responses.
     */
    companion object {
        const val SelmeLin = "SelmeLin"
        const val Lyra = "Lyra"
    }
}
