/*
 * This output transport sends its buffered Intent to one device id through the queue. Its Factory
 * builds one from a forward transport and targets that transport's device id and package.
 */
package com.miui.circulate.rpc.impl.selmelin.transport

import android.content.Context

import app.rpc.server.RpcLog
import com.miui.circulate.rpc.Transport
import com.miui.circulate.rpc.TransportFactory
import com.miui.circulate.rpc.impl.selmelin.BroadcastQueue

class SelmeLinOutputTransport(
    ctx: Context,
    private val queue: BroadcastQueue,
    val targetId: String,
    outputAction: String,
    outputCategory: String,
    private val pkg: String
) : IntentOutputTransport(ctx, outputAction, outputCategory) {

    /**
     * Adds the random id extra and replaces the app's own package, set by writeAll, with pkg. It
     * then passes the buffer and targetId to sendBroadcastAsDevice and clears the buffer for the
     * next writeAll.
     */
    override fun flush() {
        val requestId = requestId.nextLong()
        RpcLog.log(tag, "send miui+ RemoteBroadcast to $targetId, requestId:$requestId")
        buffer?.putExtra("_requestId", requestId.toString())
        buffer?.setPackage(pkg)
        queue.sendBroadcastAsDevice(buffer, targetId)
        buffer = null
    }

    class Factory(
        private val ctx: Context,
        private val queue: BroadcastQueue,
        private val responseAction: String,
        private val responseCategory: String
    ) : TransportFactory {
        /**
         * Any base other than a forward transport yields a NoOpTransport, so byte writes to it are
         * discarded.
         */
        override fun getTransport(base: Transport): Transport {
            if (base is SelmeLinForwardTransport) {
                return SelmeLinOutputTransport(ctx, queue, base.fromDeviceId, responseAction, responseCategory, base.pkg)
            }
            return NoOpTransport()
        }
    }
}
