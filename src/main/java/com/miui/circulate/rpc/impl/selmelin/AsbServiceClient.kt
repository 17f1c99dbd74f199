/*
 * Builds and caches one RPC client per remote device id. All clients share a single inbound
 * transport and one broadcast queue. When a device id is missing from the pool, the pool's create
 * hook builds an outbound transport for that device and wraps it in an IntentProtocol. It pairs
 * this with an IntentProtocol that reads from the shared input transport, then hands both to the
 * service factory. init() must open the input transport before replies can arrive, and release()
 * tears down the clients, the input and the executor.
 */
package com.miui.circulate.rpc.impl.selmelin

import android.content.Context
import androidx.collection.LruCache
import com.miui.circulate.rpc.ClientBase
import com.miui.circulate.rpc.IntentNotifyCallback
import com.miui.circulate.rpc.Protocol
import com.miui.circulate.rpc.RpcService
import app.rpc.server.RpcLog
import com.miui.circulate.rpc.Transport
import com.miui.circulate.rpc.impl.selmelin.protocol.IntentProtocol
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinInputTransport
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinOutputTransport
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class AsbServiceClient<Client : ClientBase?> @JvmOverloads constructor(
    private val ctx: Context,
    clientThreadName: String,
    serviceFactory: ServiceFactory<Client?, out RpcService?>,
    readTimeoutMs: Long = 10000,
    clientPoolSize: Int = 2
) {
    private val tag = javaClass.simpleName
    /**
     * One daemon thread runs submitted requests one after another, and it does not keep the
     * process alive on its own.
     */
    protected val requestExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r).apply {
            name = clientThreadName
            isDaemon = true
        }
    }
    private val outputProtocolFactory = IntentProtocol.Factory()
    private val broadcastQueue = SelmeLinBroadcastRawQueue(ctx)
    private val inputTransport = SelmeLinInputTransport(
        ctx,
        SelmeLinInputTransport.Config(
            readTimeoutMs,
            serviceFactory.responseAction,
            serviceFactory.notifyAction,
            serviceFactory.category
        )
    )

    /**
     * When the pool is full, looking up a new device evicts the least recently used client. With
     * the default size of 2, a third device id drops the oldest one. If create returns null,
     * nothing is cached and the lookup yields null.
     */
    protected val clientPool: LruCache<String, Client?> = object : LruCache<String, Client?>(clientPoolSize) {
        override fun create(key: String): Client? {
            RpcLog.log(tag, "create client for $key")
            val transport = createOutputTransport(key)
            val oprot: Protocol? = outputProtocolFactory.getProtocol(transport)
            val iprot: Protocol = createInputProtocol(key)
            return serviceFactory.createClient(iprot, oprot)
        }

        // Runs on eviction, on evictAll and on replacement or removal. In every case the old
        // client's outbound transport is closed, so a later lookup for that id builds a new one.
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: Client & Any, newValue: Client?) {
            super.entryRemoved(evicted, key, oldValue, newValue)
            RpcLog.log(tag, "remove $key client from client pool")
            oldValue.oprot.transport.close()
        }

        private fun createOutputTransport(deviceId: String): Transport {
            return SelmeLinOutputTransport(
                ctx,
                broadcastQueue,
                deviceId,
                serviceFactory.requestAction,
                serviceFactory.category,
                "com.drariro.service"
            )
        }

        private fun createInputProtocol(deviceId: String): Protocol {
            return IntentProtocol(deviceId, inputTransport)
        }
    }

    fun init() {
        inputTransport.open()
    }

    /**
     * Clients are evicted first so their outbound transports close before the shared input goes
     * away. shutdownNow then interrupts any request still running.
     */
    fun release() {
        clientPool.evictAll()
        inputTransport.close()
        requestExecutor.shutdownNow()
    }

    /**
     * Synchronized on this instance, so registering and removing callbacks never interleave.
     */
    @Synchronized
    fun registerNotifyCallback(callback: IntentNotifyCallback) {
        inputTransport.addCallback(callback)
    }

    @Synchronized
    fun unregisterNotifyCallback(callback: IntentNotifyCallback) {
        inputTransport.removeCallback(callback)
    }
}
