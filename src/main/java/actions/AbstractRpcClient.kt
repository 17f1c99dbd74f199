/*
 * Base for RPC clients that share one input transport and keep an LRU cache of protocol pairs, one
 * per key, built on demand. Call init() to open the shared transport before use; callers then get
 * clients through clientCache.get(key), which builds a pair on a miss from a targeted-broadcast
 * transport and a client wrapping the shared transport. release() tears things down in order:
 * cached pairs first, then the shared transport, then the executor.
 */
package actions

import android.content.Context
import androidx.collection.LruCache
import app.rpc.client.ClientFactory
import com.miui.circulate.rpc.IntentNotifyCallback
import app.rpc.server.Protocol
import app.rpc.server.ProtocolPair
import app.rpc.server.RpcLog
import com.miui.circulate.rpc.Transport
import app.transport.TargetedBroadcastTransport
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinInputTransport
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class AbstractRpcClient(ctx: Context, clientThreadName: String, serviceFactory: ItemProvider, readTimeoutMs: Long, cacheSize: Int) {
    private val context = ctx
    private val tag = this.javaClass.simpleName
    private val pool = ClientFactory.ClientFactoryPool()
    private val broadcaster = BroadcastSender(ctx)
    /**
     * Single daemon thread, so queued tasks run one at a time in order and do not keep the process
     * alive.
     */
    protected val executor: ExecutorService = Executors.newSingleThreadExecutor { createThread(clientThreadName, it) }

    private val transport = SelmeLinInputTransport(ctx, SelmeLinInputTransport.Config(
        readTimeoutMs,
        serviceFactory.subtitle,
        serviceFactory.description,
        serviceFactory.category
    ))

    fun init() {
        transport.open()
    }

    /**
     * Locks on this client instance, so adds and removes on the shared transport never overlap.
     */
    @Synchronized
    fun addCallback(callback: IntentNotifyCallback) {
        transport.addCallback(callback)
    }

    @Synchronized
    fun removeCallback(callback: IntentNotifyCallback) {
        transport.removeCallback(callback)
    }

    /**
     * LruCache counts entries, not bytes, because sizeOf is not overridden; cacheSize is therefore
     * the number of pairs kept.
     */
    inner class ClientCache(cacheSize: Int, private val serviceFactory: ItemProvider)
        : LruCache<String, ProtocolPair>(cacheSize) {
        private fun createTransport(key: String): Protocol {
            return ClientFactory(key, transport)
        }

        private fun createSessionConfig(key: String): Transport {
            return TargetedBroadcastTransport(
                context,
                broadcaster,
                key,
                serviceFactory.title,
                serviceFactory.category,
                "com.drariro.service"
            )
        }

        /**
         * LruCache calls this on a get() miss and caches the result; the pair combines a session
         * from the pool with a client over the shared input transport.
         */
        override fun create(key: String): ProtocolPair {
            RpcLog.logPlain(tag, "create client for $key")
            val config = createSessionConfig(key)
            val session = pool.createProtocol(config)
            val ipcTransport = createTransport(key)
            return serviceFactory.resolve(ipcTransport, session)
        }

        /**
         * LruCache calls this on eviction, explicit removal, replacement and evictAll, so every
         * pair that leaves the cache has its transport closed here.
         */
        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: ProtocolPair,
            newValue: ProtocolPair?
        ) {
            super.entryRemoved(evicted, key, oldValue, newValue)
            RpcLog.logPlain(tag, "remove $key client from client pool")
            oldValue.oprot.getTransport().close()
        }
    }


    protected val clientCache = ClientCache(cacheSize, serviceFactory)

    /**
     * Evicting first closes each cached pair's transport through entryRemoved while the shared
     * transport is still open; shutdownNow then interrupts any running task and drops queued ones.
     */
    fun release() {
        clientCache.evictAll()
        transport.close()
        executor.shutdownNow()
    }

    companion object {
        private fun createThread(clientThreadName: String, it: Runnable): Thread {
            return Thread(it).apply {
                name = clientThreadName
                isDaemon = true
            }
        }
    }
}
