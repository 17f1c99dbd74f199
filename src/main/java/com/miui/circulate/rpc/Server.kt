/*
 * Base class for servers. It copies the transports and factories out of ServerArgs once, at
 * construction, so subclasses can read them directly. Running and stopping are left to subclasses.
 */
package com.miui.circulate.rpc

/**
 * Server的基本功能实现，成员变量都为protected的，供子类使用
 */
abstract class Server(protected val serverArgs: ServerArgs) {
    protected val serverTransport: ServerTransport = serverArgs.serverTransport
    protected val processorFactory: ProcessorFactory = serverArgs.processorFactory
    protected val inputTransportFactory: TransportFactory = serverArgs.inputTransportFactory
    protected val outputTransportFactory: TransportFactory = serverArgs.outputTransportFactory
    protected val inputProtocolFactory: ProtocolFactory = serverArgs.inputProtocolFactory
    protected val outputProtocolFactory: ProtocolFactory = serverArgs.outputProtocolFactory

    abstract fun serve()
    abstract fun stop()
}
