/*
 * Serves headset calls that come from remote devices, and sends responses and notifications back
 * over the shared channel. Incoming broadcasts are parsed as in LyraRemoteCallAdapter, but only
 * request and unbind actions reach the listener. Both adapters register the same action and
 * category filter, so each receives every such broadcast and keeps only its own actions. A
 * response goes to one host through shareChannel and then send, and it is always tracked. A
 * notification goes to all peers through sendAll, and a failure is only logged.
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

class LyraRemoteStubAdapter @Inject constructor(
    @ApplicationContext
    private val context: Context,
    @RemoteCallHandler
    private val remoteCallHandler: HandlerEx,
) : RemoteCallAdapter {
    private val tag = this::class.java.simpleName
    /**
     * Null until registerRemoteCallListener runs, and matching broadcasts that arrive before then
     * are dropped after logging.
     */
    private var remoteCallListener: RemoteCallAdapter.RemoteCallListener? = null
    private val stubReceiveListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // Holds toURI bytes of the sender's Intent, and a broadcast without this extra is
            // ignored.
            val data = intent.getByteArrayExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA") ?: return
            runCatching {
                // A string that is not a valid Intent URI throws here; the error is logged and the
                // broadcast is dropped.
                Intent.getIntent(String(data))
            }.onFailure {
                Log.e("HS:", "[${Thread.currentThread().name}]$tag $it")
            }.getOrNull()?.also { dataIntent ->
                Log.w(
                    "HS:",
                    "[${Thread.currentThread().name}]$tag undefined-local, fromDeviceId= ${intent.fromDeviceId}, ${dataIntent.getDumpContent()}"
                )
                runCatching {
                    // Only these two actions are forwarded, and any other or null action is
                    // ignored. Listener exceptions are caught and logged.
                    when (val action = dataIntent.action) {
                        "com.miui.headset.ACTION_REQUEST",
                        "com.miui.headset.ACTION_UNBIND" -> {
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
            // onReceive runs on remoteCallHandler's thread, and other apps cannot deliver to this
            // receiver.
            context.applicationContext.registerReceiver(
                stubReceiveListener,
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
            // Calling this when the receiver is not registered throws, which is logged rather than
            // propagated.
            context.applicationContext.unregisterReceiver(stubReceiveListener)
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag unregisterReceiver $it")
            it.printStackTrace()
        }
    }

    override fun flushNotification(statusCode: Int, headsetInfo: HeadsetInfo?) {
        // headsetInfo may be null and is handed to encodeNotifyData as is. The resulting intent
        // goes to every peer with sendAll, and the caller gets no result.
        val intent = encodeNotifyData(statusCode, headsetInfo)
        val byteData = intent.toURI().toByteArray()
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag flushResponse-byte.size=${byteData.size}, ${intent.getDumpContent()}"
        )
        // A non-zero result is logged only, with no retry and no tracking event.
        val result = SharedChannelContext.sharedChannel.sendAll(byteData)
        if (result != 0) {
            Log.e(
                "HS:",
                "[${Thread.currentThread().name}]$tag statusCode= $statusCode, flushNotification sendAll failed"
            )
        }
    }

    override fun flushNotification(statusCode: Int, jsonObject: JSONObject) {
        // Takes the same path as the HeadsetInfo overload, but the intent comes from
        // encodeQueryNotifyData with the JSON payload.
        val intent = encodeQueryNotifyData(statusCode, jsonObject)
        val byteData = intent.toURI().toByteArray()
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag flushResponse-byte.size=${byteData.size}, ${intent.getDumpContent()}"
        )
        val result = SharedChannelContext.sharedChannel.sendAll(byteData)
        if (result != 0) {
            Log.e(
                "HS:",
                "[${Thread.currentThread().name}]$tag statusCode= $statusCode, flushNotification sendAll failed"
            )
        }
    }

    /**
     * Examples: share 0 and send 0 give (send_success, 0); share 0 and send 7 give (send_failed,
     * 7). Any non-zero share code, such as 2, gives (shared_channel_failed, 2) whatever send
     * returned.
     */
    private fun getResponseResult(shareResult: Boolean, sendResult: Boolean, shareSuccess: Int, send: Int): Pair<String, Int> {
        return if (shareResult && sendResult) {
            Pair("send_success", shareSuccess)
        } else if (shareResult && !sendResult) {
            Pair("send_failed", send)
        } else {
            Pair("shared_channel_failed", shareSuccess)
        }
    }

    private fun trackLyraResponse(shareSuccess: Int, send: Int, intent: Intent, hostId: String, method: String) {
        // A code of 0 counts as success for both steps, which matches the checks in flushResponse.
        val shareResult = shareSuccess == 0
        val sendResult = send == 0
        // An event is recorded only if decodeResponseData runs this block, and call_type marks the
        // event as a response.
        intent.decodeResponseData { _, operationCode, headsetDeviceId ->
            val responseResult = getResponseResult(shareResult, sendResult, shareSuccess, send)
            OneTrackManager.instance.trackEvent(
                "stream_call",
                mapOf(
                    "method" to method,
                    "host_id" to hostId,
                    "headset_device_id" to headsetDeviceId,
                    "operation_code" to operationCode,
                    "call_type" to "call_response",
                    "call_result" to responseResult.first,
                    "call_code" to responseResult.second,
                )
            )
        }
    }

    override fun flushResponse(hostId: String, intent: Intent, method: String) {
        val byteData = intent.toURI().toByteArray()
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag flushResponse-byte.size=${byteData.size}, ${intent.getDumpContent()}"
        )
        // Unlike flushRequest in LyraRemoteCallAdapter, a failed shareChannel does not stop the
        // send. Both codes are kept for tracking.
        val open = SharedChannelContext.run {
            sharedChannel.shareChannel(hostId)
        }
        if (open != 0) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag method= $method, flushResponse failed")
        }
        val send = SharedChannelContext.run {
            sharedChannel.send(hostId, byteData)
        }
        if (send != 0) {
            Log.e("HS:", "[${Thread.currentThread().name}]$tag method= $method, flushResponse send failed")
        }
        // Every response is tracked, whether it succeeded or failed, and nothing is returned to
        // the caller.
        trackLyraResponse(open, send, intent, hostId, method)
    }

    /**
     * This adapter does not send requests itself; the call goes to the RemoteCallAdapter default.
     */
    override fun flushRequest(hostId: String, intent: Intent, method: String): Boolean {
        return super.flushRequest(hostId, intent, method)
    }
}
