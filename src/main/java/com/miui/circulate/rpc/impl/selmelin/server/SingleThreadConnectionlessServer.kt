/*
 * Runs an RPC server on one daemon thread that handles requests one at a time. Each pass accepts a
 * client from the server transport, builds input and output transports, protocols and a processor
 * from the factories, and runs the processor. The next client is accepted only after process
 * returns. stop ends the loop through a flag, the transport's close and an interrupt.
 */
package com.miui.circulate.rpc.impl.selmelin.server

import com.miui.circulate.rpc.Server
import com.miui.circulate.rpc.ServerArgs
import com.miui.circulate.rpc.ShutdownException
import app.rpc.server.RpcLog
import com.miui.circulate.rpc.Transport
import kotlin.concurrent.thread

class SingleThreadConnectionlessServer(
    serverArgs: ServerArgs
) : Server(serverArgs) {

    private val tag = "STServer"

    @Volatile
    private var stop = false

    private var serverThread: Thread? = null

    override fun serve() {
        serverThread = thread(isDaemon = true, name = serverArgs.name) {
            RpcLog.log(tag, "start server, listen at RemoteBroadcastReceiver")
            serverTransport.listen()
            while (!stop) {
                var inputTransport: Transport? = null
                var outputTransport: Transport? = null
                try {
                    val client = serverTransport.accept()
                    RpcLog.log(tag, "accept new connection")
                    inputTransport = inputTransportFactory.getTransport(client)
                    outputTransport = outputTransportFactory.getTransport(client)
                    val inputProtocol = inputProtocolFactory.getProtocol(inputTransport)
                    val outputProtocol = outputProtocolFactory.getProtocol(outputTransport)
                    val processor = processorFactory.processor(client)

                    RpcLog.log(tag, "${processor.javaClass.simpleName} start process")
                    val startTimeStamp = System.currentTimeMillis()
                    processor.process(inputProtocol, outputProtocol)
                    val duration = System.currentTimeMillis() - startTimeStamp
                    RpcLog.log(tag, "${processor.javaClass.simpleName} finish process, cost $duration")
                } catch (_: ShutdownException) {
                    RpcLog.log(tag, "catch shutdown exception, break server loop")
                    break
                } catch (e: Exception) {
                    RpcLog.logError(tag, "catch exception", e)
                } finally {
                    // Runs on both success and failure, closing whichever transports were created
                    // before any throw.
                    inputTransport?.close()
                    outputTransport?.close()
                }
            }
            RpcLog.log(tag, "stop server")
        }
    }

    override fun stop() {
        // close runs before interrupt so that accept, woken by the interrupt, already sees the
        // closed flag and throws ShutdownException.
        stop = true
        serverTransport.close()
        serverThread?.interrupt()
    }
}
