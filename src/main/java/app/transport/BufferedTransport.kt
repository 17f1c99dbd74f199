/*
 * Lets subclasses fill one outgoing Intent through writeAll2 and send it from their own flush.
 * Reading is refused, open and close keep no state, and the byte-level read and write calls do
 * nothing and return 0.
 */
package app.transport

import android.content.Context
import android.content.Intent
import app.rpc.server.RpcLog
import java.util.Random

abstract class BufferedTransport(
    ctx: Context,
    private val outputAction: String,
    private val outputCategory: String
) : BaseTransport(ctx) {
    protected val tag = javaClass.simpleName
    protected var buffer: Intent? = null
    protected val random = Random()

    override fun readAll2(): Intent {
        throw IllegalStateException("$tag doesn't support readAll()")
    }

    override fun open() {}

    override fun close() {}

    /**
     * Reports closed even though writeAll2 still works, unlike SelmeLinForwardTransport, which
     * reports open.
     */
    override fun isOpen(): Boolean = false

    override fun read(buf: Array<Byte>, off: Int, len: Int): Int = 0

    override fun write(buf: Array<Byte>, off: Int, len: Int): Int = 0

    override fun writeAll2(): Intent {
        RpcLog.logPlain(tag, "writeAll")
        if (buffer == null) {
            RpcLog.logPlain(tag, "create new output buffer")
            buffer = Intent(outputAction).apply {
                setPackage(ctx.packageName)
                addCategory(outputCategory)
                addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                addFlags(16777216)
            }
        }
        // Repeated writeAll2 calls before a flush return the same Intent, so extras from several
        // writers end up in one broadcast.
        return buffer!!
    }
}
