/*
 * Carries headset remote calls over the synergy RemoteBroadcastManager. The register method
 * installs a receiver for request and unbind intents in the circulate category. Each matching
 * intent goes to the listener set by registerRemoteCallListener, along with the intent's
 * fromHostId. Outgoing intents are stamped by applyIntentIdentifier before sending: notifications
 * are broadcast, and responses go to one host. The listener should be set before register, because
 * intents that arrive earlier are dropped. Failures while receiving, registering and unregistering
 * are logged, not thrown.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.miui.headset.api.HeadsetInfo
import com.xiaomi.mirror.synergy.RemoteBroadcastManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import org.json.JSONObject

class SelmeLinRemoteStubAdapter @Inject constructor(
    @ApplicationContext private val context: Context,
    @RemoteCallHandler private val remoteCallHandler: @JvmSuppressWildcards HandlerEx
) : RemoteCallAdapter {

    private val tag = SelmeLinRemoteStubAdapter::class.java.simpleName
    /**
     * Only one listener is held, so a later registerRemoteCallListener call replaces the earlier
     * one; while it is null, incoming calls are ignored.
     */
    private var remoteCallListener: RemoteCallAdapter.RemoteCallListener? = null

    private val stubReceiveListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            Log.w("HS:", "[${Thread.currentThread().name}]$tag undefined-local, ${intent.getDumpContent()}")
            val tag = tag
            try {
                val action = intent.action
                if (action != null) {
                    // Both actions reach the listener the same way, and the action string lets it
                    // tell them apart; any other action is ignored.
                    when(action) {
                        "com.miui.headset.ACTION_REQUEST" -> {
                            remoteCallListener?.onRemoteCall(intent.fromHostId, action, intent)
                        }
                        "com.miui.headset.ACTION_UNBIND" -> {
                            remoteCallListener?.onRemoteCall(intent.fromHostId, action, intent)
                        }
                    }
                }
            } catch (t: Throwable) {
                // Exceptions thrown here, including any from the listener, are caught so they
                // never leave onReceive.
                Log.e("HS:", "[${Thread.currentThread().name}]$tag ${t.toString()}")
                t.printStackTrace()
            }
        }
    }

    /**
     * Encodes the status code and JSON payload and broadcasts them with no target host; a non-zero
     * result is only logged.
     */
    override fun flushNotification(statusCode: Int, jsonObject: JSONObject) {
        val intent = encodeQueryNotifyData(statusCode, jsonObject)
        intent.applyIntentIdentifier(context)
        val result = RemoteBroadcastManager.getInstance(context).sendBroadcast(intent)
        if (result != 0) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag statusCode= $statusCode, flushNotification jsonObject failed")
        }
    }

    override fun flushNotification(statusCode: Int, headsetInfo: HeadsetInfo?) {
        val intent = encodeNotifyData(statusCode, headsetInfo)
        intent.applyIntentIdentifier(context)
        val result = RemoteBroadcastManager.getInstance(context).sendBroadcast(intent)
        if (result != 0) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag statusCode= $statusCode, flushNotification headsetInfo failed")
        }
    }

    /**
     * Unlike notifications, this sends the already built intent to hostId alone; method serves
     * only the failure log.
     */
    override fun flushResponse(
        hostId: String,
        intent: Intent,
        method: String
    ) {
        intent.applyIntentIdentifier(context)
        val result =
            RemoteBroadcastManager.getInstance(context).sendBroadcastAsDevice(intent, hostId)
        if (result != 0) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag method= $method, flushResponse failed")
        }
    }

    @SuppressLint("WrongConstant")
    override fun register() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag register")
        val tag = "$tag registerReceiver"
        try {
            // Registers on the application context with the mirror send-permission, so only
            // senders holding it are delivered, and runs onReceive on remoteCallHandler; the flags
            // are a raw int, hence the lint suppression.
            context.applicationContext.registerReceiver(
                stubReceiveListener, IntentFilter().apply {
                    addAction("com.miui.headset.ACTION_UNBIND")
                    addAction("com.miui.headset.ACTION_REQUEST")
                    addCategory("com.miui.headset.circulate")
                }, "com.xiaomi.mirror.permission.SEND_REMOTE_BROADCAST", remoteCallHandler, 4,
            )
        } catch (t: Throwable) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag ${t.toString()}")
            t.printStackTrace()
        }
    }

    override fun registerRemoteCallListener(remoteCallListener: RemoteCallAdapter.RemoteCallListener) {
        this.remoteCallListener = remoteCallListener
    }

    override fun unregister() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag unregister")
        val tag = "$tag unregisterReceiver"
        try {
            // Unregistering a receiver that is not registered throws, and that is caught here, so
            // a repeated unregister call only logs an error.
            context.applicationContext.unregisterReceiver(stubReceiveListener)
        } catch (t: Throwable) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag ${t.toString()}")
            t.printStackTrace()
        }
    }
}
