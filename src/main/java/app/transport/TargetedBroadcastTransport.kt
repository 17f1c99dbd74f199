/*
 * Carries a reply back to a single sender. The factory turns a forwarded request transport into a
 * targeted transport that holds the request's device id and package. Callers then fill the Intent
 * through writeAll2, and flush addresses it to that package and device.
 */
package app.transport

import actions.IntentHandler
import android.content.Context
import app.rpc.server.RpcLog
import com.miui.circulate.rpc.Transport
import com.miui.circulate.rpc.TransportFactory
import com.miui.circulate.rpc.impl.selmelin.transport.NoOpTransport

class TargetedBroadcastTransport(
    ctx: Context,
    private val queue: IntentHandler,
    val targetId: String,
    outputAction: String,
    outputCategory: String,
    private val pkg: String
) : BufferedTransport(ctx, outputAction, outputCategory) {
    override fun flush() {
        // Each flush draws a new id, so every reply broadcast carries its own request id.
        val requestId = random.nextLong()
        RpcLog.logPlain(tag, "send miui+ RemoteBroadcast to $targetId, requestId:$requestId")
        buffer?.putExtra("_requestId", requestId.toString())
        // Replaces the own-package target that writeAll2 set, so the reply is addressed to the
        // sender's package and not to this app.
        buffer?.setPackage(pkg)
        // Passes targetId along with the Intent, where BroadcastTransport passes no device at all.
        queue.handleIntentAction(buffer, targetId)
        buffer = null
    }

    class TargetedBroadcastTransportFactory(
        private val ctx: Context,
        private val queue: IntentHandler,
        private val responseAction: String,
        private val responseCategory: String
    ) : TransportFactory {
        /**
         * A reply goes back to the device and package the forwarded request came from. Other
         * transports have no sender to answer, so they get NoOpTransport.
         */
        override fun getTransport(base: Transport): Transport {
            return if (base is SelmeLinForwardTransport) {
                TargetedBroadcastTransport(
                    ctx,
                    queue,
                    base.fromDeviceId,
                    responseAction,
                    responseCategory,
                    base.pkg
                )
            } else {
                NoOpTransport()
            }
        }
    }
}
