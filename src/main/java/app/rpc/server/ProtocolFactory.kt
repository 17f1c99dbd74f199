package app.rpc.server

import com.miui.circulate.rpc.Transport

/**
 * Wraps a transport in the protocol that reads and writes its messages.
 */
interface ProtocolFactory {
    fun getProtocol(trans: Transport): Protocol
}
