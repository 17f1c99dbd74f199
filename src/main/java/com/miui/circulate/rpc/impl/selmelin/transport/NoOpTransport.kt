/*
 * This transport does nothing. It reports itself closed, reads and writes zero bytes, and is what
 * both factories return for a base transport they cannot use.
 */
package com.miui.circulate.rpc.impl.selmelin.transport

import com.miui.circulate.rpc.Transport

class NoOpTransport : Transport {
    override fun open() {
    }

    override fun close() {
    }

    override fun isOpen(): Boolean {
        return false
    }

    override fun read(buf: Array<Byte>, off: Int, len: Int): Int {
        return 0
    }

    override fun write(buf: Array<Byte>, off: Int, len: Int): Int {
        return 0
    }

    override fun flush() {
    }
}
