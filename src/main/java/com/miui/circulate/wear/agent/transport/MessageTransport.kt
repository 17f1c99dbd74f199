/*
 * Sends FusionCenter protobuf messages to a peer and registers matchers for incoming ones;
 * implementers supply publish2, subscribe and unsubscribe. The default sendResponse and
 * sendResponseSuspend write the current millisecond time into the message's seqId, encode it with
 * MessageNano and pass the bytes to publish2. The callback form only logs an encode failure and
 * returns. The suspend form raises TransportException for encode or publish errors and returns the
 * sequence number reported on success.
 */
package com.miui.circulate.wear.agent.transport

import android.util.Log
import circulate.logutil.CirculateLog
import com.google.protobuf.nano.MessageNano
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

interface MessageTransport {

    /**
     * In the service implementation, a rejection before publishing is reported both to
     * resultCallback and as the return value; sendResponse ignores that return value.
     */
    fun publish2(data: ByteArray, resultCallback: ResultCallback): Int

    fun sendResponse(resp: FusionCenterProto.FusionCenter, callback: ResultCallback) {
        val current = System.currentTimeMillis()
        val raw = try {
            // seqId is written into the caller's own message object, so the argument is changed
            // even when encoding then fails.
            resp.seqId = current
            MessageNano.toByteArray(resp)
        } catch (e: Exception) {
            CirculateLog.logDebug(TAG, "encode exception: ${Log.getStackTraceString(e)}")
            return
        }
        CirculateLog.logDebug(TAG, "publish seq: $current, size:${raw.size}")
        publish2(raw, callback)
    }

    suspend fun sendResponseSuspend(data: FusionCenterProto.FusionCenter): Int {
        // The coroutine stays suspended until publish2 calls onSuccess or onError on the callback
        // below.
        return suspendCancellableCoroutine {
            val current = System.currentTimeMillis()
            val raw = try {
                data.seqId = current
                MessageNano.toByteArray(data)
            } catch (e: Exception) {
                CirculateLog.logDebug(TAG, "encode exception: ${Log.getStackTraceString(e)}")
                it.resumeWithException(TransportException("encode response fail"))
                return@suspendCancellableCoroutine
            }
            CirculateLog.logDebug(TAG, "publish seq: $current, size:${raw.size}")
            publish2(raw, object : ResultCallback {
                override fun onSuccess(seq: Int) {
                    CirculateLog.logDebug(TAG, "publish success[$current], $seq")
                    it.resume(seq)
                }

                override fun onError(errorCode: Int) {
                    CirculateLog.logDebug(TAG, "publish fail[$current], $errorCode")
                    it.resumeWithException(TransportException("send response fail, code=$errorCode"))
                }
            })
        }
    }

    fun subscribe(subscriber: FusionCenterMatcher)

    fun unsubscribe(subscriber: FusionCenterMatcher)

    interface ResultCallback {

        fun onSuccess(seq: Int)

        fun onError(errorCode: Int)
    }

    class TransportException(msg: String) : Exception(msg)

    companion object {

        internal const val TAG = "WearAgent"
    }
}
