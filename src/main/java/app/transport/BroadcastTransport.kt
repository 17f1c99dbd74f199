/*
 * Sends the Intent that writeAll2 built to the handler queue with no target device, after tagging
 * it with a fresh random request id.
 */
package app.transport

import actions.IntentHandler
import android.content.Context
import app.rpc.server.RpcLog

class BroadcastTransport(
    ctx: Context,
    private val queue: IntentHandler,
    outputAction: String,
    outputCategory: String
) : BufferedTransport(ctx, outputAction, outputCategory) {
    override fun flush() {
        val requestId = random.nextLong()
        RpcLog.logPlain(tag, "send miui+ RemoteBroadcast to all connected device, id:$requestId")
        buffer?.putExtra("_requestId", requestId.toString())
        queue.handleIntent(buffer)
        // Clearing the buffer makes the next writeAll2 call build a new Intent instead of adding
        // to one already sent.
        buffer = null
    }
}
