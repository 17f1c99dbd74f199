/*
 * This transport only writes. The byte-stream methods do nothing, isOpen is false and readAll
 * throws. writeAll lazily builds one outgoing Intent, which callers fill in. Subclasses send that
 * buffer in flush and reset it to null, so the next writeAll starts a new Intent instead of
 * reusing the old extras.
 */
package com.miui.circulate.rpc.impl.selmelin.transport

import android.content.Context
import android.content.Intent

import app.rpc.server.RpcLog

import java.util.Random

abstract class IntentOutputTransport(ctx: Context, private val outputAction: String, private val outputCategory: String) : AbsIntentTransport(ctx) {
    protected val tag = javaClass.simpleName

    /**
     * Stays null until writeAll runs. Repeated writeAll calls return the same Intent until a
     * subclass's flush clears it.
     */
    protected var buffer: Intent? = null
    /**
     * Subclasses draw one random long from this in each flush and use it as the request id.
     */
    protected val requestId: Random = Random()

    override fun open() {}

    override fun close() {}

    override fun isOpen(): Boolean {
        return false
    }

    override fun read(buf: Array<Byte>, off: Int, len: Int): Int {
        return 0
    }

    override fun readAll(): Intent {
        throw IllegalStateException("$tag doesn't support readAll()")
    }

    override fun write(buf: Array<Byte>, off: Int, len: Int): Int {
        return 0
    }

    override fun writeAll(): Intent {
        RpcLog.log(tag, "writeAll")

        if (buffer == null) {
            RpcLog.log(tag, "create new output buffer")
            buffer = Intent(outputAction).apply {
                setPackage(ctx.packageName)
                addCategory(outputCategory)
                addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND (hidden API)
                addFlags(0x01000000)
            }
        }
        return buffer!!
    }
}
