/*
 * Builds the protocol to use over a given transport.
 */
package com.miui.circulate.rpc

interface ProtocolFactory {
    fun getProtocol(trans: Transport): Protocol
}
