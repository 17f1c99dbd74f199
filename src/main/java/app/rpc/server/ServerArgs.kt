/*
 * Bundles a server name with the transport, processor factory, and input and output transport and
 * protocol factories that AbstractServer reads when it is constructed.
 */
package app.rpc.server

import com.miui.circulate.rpc.ServerTransport
import com.miui.circulate.rpc.TransportFactory

data class ServerArgs(
    val name: String,
    val serverTransport: ServerTransport,
    val processorFactory: ProcessorFactory,
    val inputTransportFactory: TransportFactory,
    val outputTransportFactory: TransportFactory,
    val inputProtocolFactory: ProtocolFactory,
    val outputProtocolFactory: ProtocolFactory
) {

}
