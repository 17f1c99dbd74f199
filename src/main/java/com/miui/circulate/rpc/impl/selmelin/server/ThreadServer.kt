/*
 * Runs an RPC server on one background daemon thread that serves accepted connections one after
 * another. Each transport from serverTransport.accept() is wrapped by the input and output
 * transport factories, turned into protocols, and passed with a processor chosen for that client
 * to process(). A TransportException from any of these steps ends the loop, while any other
 * exception is logged and the next connection is awaited. stop() raises the stopped flag, closes
 * the server transport and interrupts the thread to release a blocked accept().
 */
package com.miui.circulate.rpc.impl.selmelin.server

import app.rpc.server.AbstractServer
import app.rpc.server.RpcLog
import app.rpc.server.ServerArgs
import com.miui.circulate.rpc.Transport
import app.rpc.server.TransportException
import kotlin.jvm.Volatile

class ThreadServer(
    serverArgs: ServerArgs
) : AbstractServer(serverArgs) {

    private val tag = "STServer"

    /**
     * Set by stop() on the caller's thread and read by the server thread, hence volatile; it is
     * checked only before each accept().
     */
    @Volatile
    private var stopped = false
    private var serverThread: Thread? = null

    override fun start() {
        serverThread = kotlin.concurrent.thread(
            isDaemon = true,
            name = serverArgs.name
        ) {
            RpcLog.log(tag, "start server, listen at RemoteBroadcastReceiver")
            serverTransport.listen()
            while (!stopped ) {
                var intputTransport: Transport? = null
                var outputTransport: Transport? = null
                try {
                    val client = serverTransport.accept()
                    RpcLog.log(tag, "accept new connection")

                    intputTransport = inputTransportFactory.getTransport(client)
                    outputTransport = outputTransportFactory.getTransport(client)
                    val inputProtocol = inputProtocolFactory.getProtocol(intputTransport)
                    val outputProtocol = outputProtocolFactory.getProtocol(outputTransport)
                    val processor = processorFactory.getProcessor(client)
                    RpcLog.log(tag, "${processor::class.java.simpleName} start process")
                    val start = System.currentTimeMillis()
                    processor.process(inputProtocol, outputProtocol)
                    val cost = System.currentTimeMillis() - start
                    RpcLog.log(tag, "${processor::class.java.simpleName} finish process, cost $cost")
                } catch (e: TransportException) {
                    RpcLog.log(tag, "catch shutdown exception, break server loop")
                    break
                } catch (e: Exception) {
                    RpcLog.logError(tag, "catch exception", e)
                } finally {
                    intputTransport?.close()
                    outputTransport?.close()
                }
            }
            RpcLog.log(tag, "stop server")
        }
    }

    /**
     * The server transport is closed before the interrupt, so with ServiceServerTransport the
     * interrupted accept() already sees closed and throws TransportException, which breaks the
     * loop.
     */
    override fun stop() {
        stopped = true
        serverTransport.close()
        serverThread?.interrupt()
    }
}
