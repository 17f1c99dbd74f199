package app.transport

import android.content.Context
import android.content.Intent
import app.rpc.server.RpcLog
import app.rpc.server.Transport
import app.rpc.server.TransportFactory

/**
 * Input-only transport around one received Intent. readAll2 returns that same Intent on every
 * call.
 */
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

    override fun close() {}

    override fun writeAll2(): Intent {
        throw IllegalStateException("SelmeLinForwardTransport doesn't support writeAll()")
    }

    override fun flush() {}

    class ForwardTransportFactory : TransportFactory {
        override fun wrap(base: Transport): Transport {
            // Only forwarded requests are passed through. Any other transport becomes
            // NoopCloseFlush.
            return if (base is SelmeLinForwardTransport) base else NoopCloseFlush()
        }
    }
}
