/*
 * Builds a Transport on top of a given base Transport.
 */
package com.miui.circulate.rpc

interface TransportFactory {
    fun getTransport(base: Transport): Transport
}
