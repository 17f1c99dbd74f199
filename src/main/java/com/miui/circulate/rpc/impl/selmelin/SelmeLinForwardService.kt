package com.miui.circulate.rpc.impl.selmelin

import android.content.Intent
import androidx.lifecycle.LifecycleService
import actions.ForegroundHelper
import actions.IntentHandler
import actions.ItemProvider
import actions.QueuedBroadcastSender
import actions.ServiceWakeLock
import rpcclient.ClientFactory
import app.rpc.server.AbstractServer
import app.rpc.server.NotificationSender
import app.rpc.server.RpcLog
import app.rpc.server.ServerArgs
import app.rpc.server.ServerTransport
import rpcserver.ServiceRequest
import app.rpc.server.SingleProcessorFactory
import app.transport.BroadcastTransport
import app.transport.SelmeLinForwardTransport
import app.transport.TargetedBroadcastTransport
import com.miui.circulate.rpc.impl.selmelin.server.ServiceServerTransport
import com.miui.circulate.rpc.impl.selmelin.server.ThreadServer

/**
 * createServer builds one T per server and registers it as a lifecycle observer.
 */
abstract class SelmeLinForwardService<T : ServiceRequest>(
    private val name: String,
    private val serviceFactory: ItemProvider
) :
    LifecycleService() {

    private val tag = javaClass.simpleName

    private val foregroundHelper = ForegroundHelper()
    protected lateinit var selmeLinRemoteBroadcastQueue: IntentHandler
    private lateinit var serverTransport: ServiceServerTransport
    private lateinit var server: AbstractServer
    protected lateinit var serverNotify: NotificationSender
    protected lateinit var serviceWakeLock: ServiceWakeLock

    abstract fun createRpcService(): T

    open fun createServiceWakeLock(): ServiceWakeLock {
        return ServiceWakeLock(this)
    }

    /**
     * Reads selmeLinRemoteBroadcastQueue, so overrides must only be called after onCreate assigns
     * it, or lateinit throws.
     */
    open fun createServer(serverTransport: ServerTransport): AbstractServer {
        val serverArgs = ServerArgs(
            name,
            serverTransport,
            SingleProcessorFactory(
                serviceFactory.createRequest(createRpcService().also {
                    lifecycle.addObserver(it)
                })
            ),
            SelmeLinForwardTransport.ForwardTransportFactory(),
            TargetedBroadcastTransport.TargetedBroadcastTransportFactory(
                this@SelmeLinForwardService,
                selmeLinRemoteBroadcastQueue,
                serviceFactory.getSubtitle(),
                serviceFactory.getCategory()
            ),
            ClientFactory.ClientFactoryPool(),
            ClientFactory.ClientFactoryPool()
        )

        return ThreadServer(serverArgs)
    }

    override fun onCreate() {
        super.onCreate()
        RpcLog.logPlain(tag, "service onCreate, start foreground")
        // Started via startForegroundService, so startForeground must be called promptly, before
        // any other setup.
        foregroundHelper.startForeground(this)

        // The queue is assigned first because serverNotify and createServer both read it.
        selmeLinRemoteBroadcastQueue = QueuedBroadcastSender(this)
        serverNotify = NotificationSender(
            BroadcastTransport(
                this,
                selmeLinRemoteBroadcastQueue,
                serviceFactory.getDescription(),
                serviceFactory.getCategory()
            ),
            ClientFactory.ClientFactoryPool()
        )
        serviceWakeLock = createServiceWakeLock()
        serverTransport = ServiceServerTransport(this)
        server = createServer(serverTransport)
        RpcLog.logPlain(tag, "create rpc server, ${server.javaClass.simpleName} start")

        // start server
        server.start()
    }

    override fun onDestroy() {
        RpcLog.logPlain(tag, "service onDestroy, stop foreground and stop rpc server")
        selmeLinRemoteBroadcastQueue.reset()

        // stop service
        foregroundHelper.stopForeground(this)
        serviceWakeLock.clearEscapeCallbacks()
        // Runs before super.onDestroy, where LifecycleService dispatches ON_DESTROY, so observers
        // see the server already stopped.
        server.stop()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The super call dispatches ON_START to lifecycle observers; skipping it stalls their
        // state.
        super.onStartCommand(intent, flags, startId)
        RpcLog.logPlain(tag, "service onStartCommand, action: ${intent?.action ?: "null"}")

        // rpc
        serverTransport.notifyInput(intent, flags, startId)

        // After a kill the system restarts the service with a null intent, which notifyInput also
        // receives.
        return START_STICKY
    }
}
