/*
 * Wraps an Intent that has already arrived as a read-only transport: readAll2 hands back that same
 * Intent, writeAll2 throws, and flush and the byte calls do nothing. fromDeviceId and pkg keep the
 * sender's details so that TargetedBroadcastTransportFactory can build a reply transport aimed
 * back at it.
 */
package app.transport

import android.content.Context
import android.content.Intent
import app.rpc.server.RpcLog
import com.miui.circulate.rpc.Transport
import com.miui.circulate.rpc.TransportFactory
import com.miui.circulate.rpc.impl.selmelin.transport.NoOpTransport

class SelmeLinForwardTransport(
    ctx: Context,
    private val input: Intent,
    val fromDeviceId: String,
    val pkg: String
) : BaseTransport(ctx) {
    private val tag = SelmeLinForwardTransport::class.java.simpleName

    override fun readAll2(): Intent {
        RpcLog.logPlain(tag, "readAll")
        return input
    }

    override fun open() {}

    override fun close() {}

    /**
     * Always reports open, where BufferedTransport always reports closed; open and close never
     * change this.
     */
    override fun isOpen(): Boolean = true

    override fun read(buf: Array<Byte>, off: Int, len: Int): Int = 0

    override fun write(buf: Array<Byte>, off: Int, len: Int): Int = 0

    override fun writeAll2(): Intent {
        throw IllegalStateException("SelmeLinForwardTransport doesn't support writeAll()")
    }

    override fun flush() {}

    class ForwardTransportFactory : TransportFactory {
        override fun getTransport(base: Transport): Transport {
            // Only forwarded requests are passed through. Any other transport becomes
            // NoOpTransport.
            return if (base is SelmeLinForwardTransport) base else NoOpTransport()
        }
    }
}
