/*
 * Base for servers built from ServerArgs. It copies the server transport, the processor factory,
 * and the input and output transport and protocol factories into protected fields. Subclasses that
 * implement start and stop use these fields directly.
 */
package app.rpc.server

import com.miui.circulate.rpc.ServerTransport
import com.miui.circulate.rpc.TransportFactory

abstract class AbstractServer(protected val serverArgs: ServerArgs) {
    protected val serverTransport: ServerTransport = serverArgs.serverTransport
    protected val processorFactory: ProcessorFactory = serverArgs.processorFactory
    protected val inputTransportFactory: TransportFactory = serverArgs.inputTransportFactory
    protected val outputTransportFactory: TransportFactory = serverArgs.outputTransportFactory
    protected val inputProtocolFactory: ProtocolFactory = serverArgs.inputProtocolFactory
    protected val outputProtocolFactory: ProtocolFactory = serverArgs.outputProtocolFactory

    abstract fun start()

    abstract fun stop()
}
