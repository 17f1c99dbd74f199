package com.miui.circulate.rpc

/** 用于创建[Server]需要的参数 */
data class ServerArgs(
    val name: String,
    val serverTransport: ServerTransport,
    val processorFactory: ProcessorFactory,
    val inputTransportFactory: TransportFactory,
    val outputTransportFactory: TransportFactory,
    val inputProtocolFactory: ProtocolFactory,
    val outputProtocolFactory: ProtocolFactory
)
