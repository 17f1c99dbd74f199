/*
 * This output transport broadcasts its buffered Intent through the queue without naming a target
 * device.
 */
package com.miui.circulate.rpc.impl.selmelin.transport

import android.content.Context

import app.rpc.server.RpcLog
import com.miui.circulate.rpc.impl.selmelin.BroadcastQueue

class SelmeLinNotifyTransport(
    ctx: Context,
    private val queue: BroadcastQueue,
    outputAction: String,
    outputCategory: String
) : IntentOutputTransport(ctx, outputAction, outputCategory) {

    /**
     * Adds a random id as a string extra, hands the buffer to the queue, then clears it so the
     * next writeAll starts fresh.
     */
    override fun flush() {
        val requestId = requestId.nextLong()
        RpcLog.log(tag, "send miui+ RemoteBroadcast to all connected device, id:$requestId")
        buffer?.putExtra("_requestId", requestId.toString())
        queue.sendBroadcast(buffer)
        buffer = null
    }
}
