/*
 * This read-only transport wraps one given Intent. readAll returns it unchanged, writeAll throws,
 * byte reads and writes move nothing, and isOpen is always true. SelmeLinOutputTransport.Factory
 * copies its fromDeviceId and pkg into the output transport it builds for the same exchange.
 */
package com.miui.circulate.rpc.impl.selmelin.transport

import android.content.Context
import android.content.Intent

import app.rpc.server.RpcLog
import com.miui.circulate.rpc.Transport
import com.miui.circulate.rpc.TransportFactory

class SelmeLinForwardTransport(ctx: Context, private val input: Intent, val fromDeviceId: String, val pkg: String) : AbsIntentTransport(ctx) {
    private val tag = javaClass.simpleName

    override fun open() {
    }

    override fun close() {
    }

    override fun isOpen(): Boolean {
        return true
    }

    override fun read(buf: Array<Byte>, off: Int, len: Int): Int {
        return 0
    }

    override fun readAll(): Intent {
        RpcLog.log(tag, "readAll")
        return input
    }

    override fun write(buf: Array<Byte>, off: Int, len: Int): Int {
        return 0
    }

    override fun writeAll(): Intent {
        throw IllegalStateException("SelmeLinForwardTransport doesn't support writeAll()")
    }

    override fun flush() {
    }

    /**
     * A forward transport passes through unchanged, so input reads reach the same wrapped Intent.
     * Any other base gets a NoOpTransport.
     */
    class Factory() : TransportFactory {
        override fun getTransport(base: Transport): Transport {
            if (base is SelmeLinForwardTransport) {
                return base
            }
            return NoOpTransport()
        }
    }
}
