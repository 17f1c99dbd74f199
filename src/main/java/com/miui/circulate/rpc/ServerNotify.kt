/*
 * Sends a message to the peer over a fixed output transport, wrapping the caller's payload between
 * message begin and end and then flushing.
 */
package com.miui.circulate.rpc

import app.rpc.server.RpcLog

class ServerNotify(
    private val outputTransport: Transport,
    private val outputProtocolFactory: ProtocolFactory
) {
    private val tag = javaClass.simpleName
    /**
     * A new Protocol is built from the factory on every call. Any exception from the writes, the
     * block or the flush is logged and returned as false.
     */
    fun notify(block: (Protocol) -> Unit): Boolean {
        val protocol: Protocol = outputProtocolFactory.getProtocol(outputTransport)
        return try {
            protocol.writeMessageBegin()
            protocol.writeMethodCode(Int.MIN_VALUE)
            block(protocol)
            protocol.writeMessageEnd()
            protocol.transport.flush()
            true
        } catch (e: Exception) {
            RpcLog.logError(tag, "notify error", e)
            false
        }
    }
}
