/*
 * Sends one-way notifications. Each call gets a fresh protocol on the output transport, lets the
 * block write to it, and flushes the transport. It reports success as a Boolean instead of
 * throwing.
 */
package app.rpc.server

import com.miui.circulate.rpc.Transport

class NotificationSender(
    private val outputTransport: Transport,
    private val outputProtocolFactory: ProtocolFactory
) {
    private val tag = NotificationSender::class.java.simpleName
    fun sendNotification(block: Protocol.() -> Unit): Boolean {
        val protocol = outputProtocolFactory.getProtocol(outputTransport)
        var result = false
        try {
            protocol.begin()
            protocol.setTimeout(Int.MIN_VALUE)
            block.invoke(protocol)
            protocol.message
            protocol.getTransport().flush()
            result = true
        } catch (e: Exception) {
            // Errors are logged and swallowed, so the caller sees only false.
            RpcLog.logError(tag, "notify error", e)
        }
        return result
    }
}
