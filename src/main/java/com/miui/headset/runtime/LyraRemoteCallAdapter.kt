/*
 * Sends headset requests from this device to a remote host over the shared channel and passes the
 * host's replies on to a listener. flushRequest turns an Intent into toURI bytes, opens a channel
 * to the host with shareChannel, then calls send. Either step's failure is reported to
 * OneTrackManager. Replies arrive as broadcasts on the remoteCallHandler thread. They are parsed
 * back into Intents and forwarded only for the notify, query-notify, response and server-connected
 * actions. register must run before broadcasts arrive, and a listener must be set before any are
 * forwarded.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.miui.headset.api.HeadsetInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import org.json.JSONObject

class LyraRemoteCallAdapter @Inject constructor(
    @ApplicationContext
    private val context: Context,
    @RemoteCallHandler
    private val remoteCallHandler: HandlerEx
) : RemoteCallAdapter {
    private val tag = this::class.java.simpleName
    /**
     * Stays null until registerRemoteCallListener is called. Until then, matching broadcasts are
     * parsed and logged but dropped.
     */
    private var remoteCallListener: RemoteCallAdapter.RemoteCallListener? = null
    private val proxyReceiveCallListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // The payload is the byte form of an Intent URI, and a broadcast without this extra is
            // ignored.
            val data = intent.getByteArrayExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA") ?: return
            runCatching {
                // The bytes are decoded with the default charset and parsed as an Intent URI. A
                // malformed string throws, which is logged and ends handling of that broadcast.
                Intent.getIntent(String(data))
            }.onFailure {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag $it")
            }.getOrNull()?.also { dataIntent ->
                Log.w(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag undefined-local, fromDeviceId= ${intent.fromDeviceId}, ${dataIntent.getDumpContent()}"
                )
                runCatching {
                    // Other actions, including null, fall through and are ignored. The device id
                    // comes from the outer broadcast, and a listener exception is logged rather
                    // than escaping onReceive.
                    when (val action = dataIntent.action) {
                        "com.miui.headset.ACTION_QUERY_NOTIFY",
                        "com.miui.headset.ACTION_NOTIFY",
                        "com.miui.headset.ACTION_RESPONSE",
                        "com.miui.headset.ACTION_SERVER_CONNECTED" -> {
                            remoteCallListener?.onRemoteCall(intent.fromDeviceId, action, dataIntent)
                        }
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$tag $it")
                    it.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    override fun register() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag register")
        runCatching {
            // Passing the handler makes onReceive run on remoteCallHandler's thread.
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering to it. Only broadcasts with
            // both this action and the headset category match.
            context.applicationContext.registerReceiver(
                proxyReceiveCallListener,
                IntentFilter().apply {
                    addAction("com.miui.circulate.channel.action.RECEIVE_SHARE_CHANNEL")
                    addCategory("headset")
                },
                null,
                remoteCallHandler,
                Context.RECEIVER_NOT_EXPORTED,
            )
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag registerReceiver $it")
            it.printStackTrace()
        }
    }

    override fun registerRemoteCallListener(remoteCallListener: RemoteCallAdapter.RemoteCallListener) {
        this.remoteCallListener = remoteCallListener
    }

    override fun unregister() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag unregister")
        runCatching {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged here instead of propagating.
            context.applicationContext.unregisterReceiver(proxyReceiveCallListener)
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag unregisterReceiver $it")
            it.printStackTrace()
        }
    }

    private fun trackLyraRequest(
        intent: Intent,
        hostId: String,
        method: String,
        result: Int,
        flushState: String,
    ) {
        // Nothing is tracked unless decodeResponseData runs this block. Its first value is
        // ignored, and flushState names the failing stage.
        intent.decodeResponseData { _, operationCode, headsetDeviceId ->
            OneTrackManager.instance.trackEvent(
                "stream_call",
                mapOf(
                    "method" to method,
                    "host_id" to hostId,
                    "headset_device_id" to headsetDeviceId,
                    "operation_code" to operationCode,
                    "call_code" to result,
                    "request_stage" to flushState,
                    "call_type" to "call_request",
                )
            )
        }
    }

    /**
     * Returns true only when shareChannel and send both return 0.
     */
    override fun flushRequest(hostId: String, intent: Intent, method: String): Boolean {
        val byteData = intent.toURI().toByteArray()
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag flushRequest-byte.size=${byteData.size}, ${intent.getDumpContent()}"
        )
        val open = SharedChannelContext.run {
            sharedChannel.shareChannel(hostId)
        }
        // A non-zero open code stops before any send. For example, open = 3 is tracked as
        // call_code 3 at stage_create and returns false.
        if (open != 0) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag method= $method, flushRequest failed")
            trackLyraRequest(intent, hostId, method, open, "stage_create")
            return false
        }
        val write = SharedChannelContext.run {
            sharedChannel.send(hostId, byteData)
        }
        // Only a failed send is tracked. With open = 0 and write = 5, the event has call_code 5
        // and stage_send, and the method returns false. A fully successful request tracks nothing.
        if (write != 0) {
            trackLyraRequest(intent, hostId, method, write, "stage_send")
        }
        return write == 0
    }

    /**
     * These overloads add nothing and call the RemoteCallAdapter defaults.
     */
    override fun flushNotification(statusCode: Int, headsetInfo: HeadsetInfo?) {
        super.flushNotification(statusCode, headsetInfo)
    }

    override fun flushNotification(statusCode: Int, jsonObject: JSONObject) {
        super.flushNotification(statusCode, jsonObject)
    }

    override fun flushResponse(hostId: String, intent: Intent, method: String) {
        super.flushResponse(hostId, intent, method)
    }
}
