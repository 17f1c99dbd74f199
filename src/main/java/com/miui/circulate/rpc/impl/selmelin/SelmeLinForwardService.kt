/*
 * Hosts an RPC server inside a foreground lifecycle service that receives its requests as start
 * intents. onCreate enters the foreground first. It then builds the broadcast queue, the notify
 * channel, the wake lock, the server transport and the server, in that order, because both the
 * notify transport and createServer read the queue. Each onStartCommand hands its intent to the
 * server transport. Outgoing responses and notifications use transports that share one broadcast
 * queue, tagged with the factory's response or notify action and category. onDestroy quits the
 * queue, leaves the foreground, clears the wake-lock callbacks and stops the server before calling
 * super.
 */
package com.miui.circulate.rpc.impl.selmelin

import android.content.Intent
import androidx.lifecycle.LifecycleService
import actions.ForegroundHelper
import actions.ServiceWakeLock
import com.miui.circulate.rpc.DefaultProcessorFactory
import com.miui.circulate.rpc.RpcService
import com.miui.circulate.rpc.Server
import app.rpc.server.RpcLog
import com.miui.circulate.rpc.ServerArgs
import com.miui.circulate.rpc.ServerNotify
import com.miui.circulate.rpc.ServerTransport
import com.miui.circulate.rpc.impl.selmelin.protocol.IntentProtocol
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinNotifyTransport
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinForwardTransport
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinOutputTransport
import com.miui.circulate.rpc.impl.selmelin.server.AndroidServiceServerTransport
import com.miui.circulate.rpc.impl.selmelin.server.SingleThreadConnectionlessServer

/**
 * Subclasses supply the RPC service, and serviceFactory turns it into a processor and provides the
 * actions and category for outgoing intents.
 */
abstract class SelmeLinForwardService<T : RpcService>(
    private val name: String,
    private val serviceFactory: ServiceFactory<*, T>
) :
    LifecycleService() {

    /**
     * Taken from the runtime class, so log lines name the concrete subclass.
     */
    private val tag = javaClass.simpleName

    private val foregroundHelper = ForegroundHelper()
    protected lateinit var selmeLinRemoteBroadcastQueue: BroadcastQueue
    private lateinit var serverTransport: AndroidServiceServerTransport
    private lateinit var server: Server
    protected lateinit var serverNotify: ServerNotify
    protected lateinit var serviceWakeLock: ServiceWakeLock

    abstract fun createRpcService(): T

    /**
     * Called once from onCreate after the notify channel exists, so an override may replace the
     * wake lock.
     */
    open fun createServiceWakeLock(): ServiceWakeLock {
        return ServiceWakeLock(this)
    }

    /**
     * Reads selmeLinRemoteBroadcastQueue, so overrides must only be called after onCreate assigns
     * it, or lateinit throws.
     */
    open fun createServer(serverTransport: ServerTransport): Server {
        val serverArgs = ServerArgs(
            name,
            serverTransport,
            DefaultProcessorFactory(
                serviceFactory.createProcessor(createRpcService().also {
                    // Registering the service as an observer lets it follow this service's
                    // lifecycle events.
                    lifecycle.addObserver(it)
                })!!
            ),
            SelmeLinForwardTransport.Factory(),
            SelmeLinOutputTransport.Factory(
                this@SelmeLinForwardService,
                selmeLinRemoteBroadcastQueue,
                serviceFactory.responseAction,
                serviceFactory.category
            ),
            IntentProtocol.Factory(),
            IntentProtocol.Factory()
        )

        return SingleThreadConnectionlessServer(serverArgs)
    }

    override fun onCreate() {
        super.onCreate()
        RpcLog.logPlain(tag, "service onCreate, start foreground")
        // Entered before any setup, so the foreground-start requirement from the receiver's
        // startForegroundService call is met promptly.
        foregroundHelper.startForeground(this)

        selmeLinRemoteBroadcastQueue = SelmeLinBroadcastSingleThreadQueue(this)
        serverNotify = ServerNotify(
            SelmeLinNotifyTransport(
                this,
                selmeLinRemoteBroadcastQueue,
                serviceFactory.notifyAction!!,
                serviceFactory.category
            ),
            IntentProtocol.Factory()
        )
        serviceWakeLock = createServiceWakeLock()
        serverTransport = AndroidServiceServerTransport(this)
        // Must run after the queue is assigned, because createServer passes the queue to the
        // output transport factory.
        server = createServer(serverTransport)
        RpcLog.logPlain(tag, "create rpc server, ${server.javaClass.simpleName} start")

        // start server
        server.serve()
    }

    override fun onDestroy() {
        RpcLog.logPlain(tag, "service onDestroy, stop foreground and stop rpc server")
        selmeLinRemoteBroadcastQueue.quit()

        // stop service
        foregroundHelper.stopForeground(this)
        serviceWakeLock.clearEscapeCallbacks()
        server.stop()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Calling super lets LifecycleService dispatch its start event to observers such as the
        // RPC service.
        super.onStartCommand(intent, flags, startId)
        RpcLog.logPlain(tag, "service onStartCommand, action: ${intent?.action ?: "null"}")

        // rpc
        serverTransport.onStartCommand(intent, flags, startId)

        // After a kill the system restarts the service with a null intent, which onStartCommand also
        // receives.
        return START_STICKY
    }
}
