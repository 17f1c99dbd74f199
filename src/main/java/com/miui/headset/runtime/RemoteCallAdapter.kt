package com.miui.headset.runtime

import android.content.Intent
import com.miui.headset.api.HeadsetInfo
import org.json.JSONObject

/**
 * Contract shared by the proxies and channel adapters: a register/unregister lifecycle, a listener
 * for incoming calls, and flush methods whose defaults do nothing. Implementations override only
 * the flushes they use.
 */
interface RemoteCallAdapter {
    fun register()

    fun unregister()

    fun registerRemoteCallListener(remoteCallListener: RemoteCallListener)

    fun interface RemoteCallListener {
        fun onRemoteCall(fromHostId: String, action: String, intent: Intent)
    }

    /**
     * The default false is the same result the proxies give when no adapter handles a request.
     */
    fun flushRequest(hostId: String, intent: Intent, method: String = "undefined"): Boolean = false

    fun flushResponse(hostId: String, intent: Intent, method: String = "undefined") {}

    fun flushNotification(statusCode: Int, headsetInfo: HeadsetInfo? = null) {}

    fun flushNotification(statusCode: Int, jsonObject: JSONObject) {}
}
