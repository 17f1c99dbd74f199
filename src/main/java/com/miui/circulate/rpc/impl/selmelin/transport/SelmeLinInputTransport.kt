/*
 * Receives remote broadcasts on its own handler thread and serves them two ways: response intents
 * go into a one-slot buffer that readAll() waits on, and notify intents are handed with their
 * sender device id to the registered IntentNotifyCallbacks. readAll() returns a buffered response
 * only when its sender device id and method form a SelmeLinRpcSeqId equal to the inherited seqId,
 * and drops the rest. open() must run before any input can arrive, since it starts the handler
 * thread and registers the receiver; close() undoes both and clears the callbacks.
 */
package com.miui.circulate.rpc.impl.selmelin.transport

import com.miui.circulate.rpc.impl.selmelin.SelmeLinRpcSeqId
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import com.miui.circulate.rpc.impl.selmelin.protocol.ProtocolSchema
import com.miui.circulate.rpc.IntentNotifyCallback
import app.rpc.server.RpcLog
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SelmeLinInputTransport(
    ctx: Context,
    private val config: Config
) : AbsIntentTransport(ctx) {

    /**
     * Created by open() and nulled by close(); isOpen() reports only whether it is set.
     */
    private var receiver: BroadcastReceiver? = null
    private val lock = ReentrantLock()
    private val inputReady = lock.newCondition()
    /**
     * Shared by the receiver thread and readAll() under lock; a newer response replaces an unread
     * one.
     */
    private var pendingIntent: Intent? = null
    /**
     * open() registers the receiver with this thread's Handler, so onReceive runs here and not on
     * the main thread.
     */
    private val handlerThread = HandlerThread("SelmeLinInputTransport")
    private val callbacks = CopyOnWriteArraySet<IntentNotifyCallback>()

    /**
     * If the sender device id is empty the loop breaks at the first callback, so no callback is
     * told; with no callbacks the intent is never read.
     */
    private fun notifyCallbacks(intent: Intent) {
        for (cb in callbacks) {
            val fromDeviceId = ProtocolSchema.fromDeviceId(intent)
            if (fromDeviceId.isEmpty()) {
                RpcLog.log(TAG, "notify fromDeviceId is null")
                break
            }
            cb.onNotify(fromDeviceId, intent)
        }
    }

    private fun offerInput(intent: Intent?) {
        lock.withLock {
            RpcLog.log(TAG, "receive input, may notify readAll(), requestId: ${intent?.getStringExtra("_requestId")}")

            // A response that arrives while no readAll() is waiting is kept for a later read.
            if (!lock.hasWaiters(inputReady)) {
                RpcLog.log(TAG, "receive input, but there has empty blocking read, keep it for the next read")
            }

            pendingIntent = intent
            inputReady.signalAll()
        }
    }

    private fun remoteBroadcastReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent == null) {
                    RpcLog.log(TAG, "receive RemoteBroadcast, intent is null")
                    return
                }
                RpcLog.log(TAG, "receive RemoteBroadcast, action:${intent.action}, id: ${intent.identifier}")
                when (intent.action) {
                    config.responseAction -> {
                        offerInput(intent)
                    }
                    config.notifyAction -> {
                        notifyCallbacks(intent)
                    }
                    else -> {
                        RpcLog.log(TAG, "illegal action: ${intent.action}")
                    }
                }
            }
        }
    }

    @Throws(TimeoutException::class)
    override fun readAll(): Intent {
        RpcLog.log(TAG, "readAll")
        lock.withLock {
            // Repeats until a matching response is returned, or a timeout or interrupt ends the
            // call.
            while (true) {
                while (pendingIntent == null) {
                    RpcLog.log(TAG, "wait input ready")
                    try {
                        // The timeout covers one wait and restarts after each dropped response, so
                        // the whole call can last longer than readTimeoutMs.
                        if (!inputReady.await(config.readTimeoutMs, TimeUnit.MILLISECONDS)) {
                            RpcLog.log(TAG, "wait input timeout")
                            throw TimeoutException("timeout to readAll()")
                        }
                    } catch (e: InterruptedException) {
                        // An interrupt surfaces as an unchecked CancellationException, not as a
                        // TimeoutException.
                        throw CancellationException("readAll() is interrupt")
                    }
                }
                pendingIntent?.let {
                    val method = it.getStringExtra("method") ?: ""
                    val fromDeviceId = ProtocolSchema.fromDeviceId(it)
                    val seqId = SelmeLinRpcSeqId(fromDeviceId, method)
                    RpcLog.log(TAG, "receive input, $seqId")

                    // A match is copied out and both seqId and the buffer are cleared, so a later
                    // readAll() needs seqId set again; a response with an unequal SelmeLinRpcSeqId
                    // is cleared and waiting resumes.
                    if (this.seqId == seqId) {
                        val result = Intent(pendingIntent)
                        this.seqId = null
                        pendingIntent = null
                        RpcLog.log(TAG, "same seqId, just return this input buffer")
                        return result
                    } else {
                        RpcLog.log(TAG, "seqId is not same, receive:$seqId, current: ${this.seqId}")
                        pendingIntent = null
                        // need drop this input
                    }
                }
            }
        }
    }

    override fun writeAll(): Intent {
        throw IllegalStateException("SelmeLinInputTransport doesn't support writeAll()")
    }

    override fun flush() {
    }

    override fun isOpen(): Boolean = receiver != null

    /**
     * Data moves as whole intents through readAll(), so byte-level reads and writes transfer
     * nothing and return 0.
     */
    override fun read(buf: Array<Byte>, off: Int, len: Int): Int = 0

    override fun write(buf: Array<Byte>, off: Int, len: Int): Int = 0

    /**
     * handlerThread is started here, and a thread can be started only once, so open() must not run
     * twice on one instance.
     */
    override fun open() {
        RpcLog.log(TAG, "open, register remoteBroadcastReceiver")
        handlerThread.start()
        val handler = Handler(handlerThread.looper)
        // Registration runs under the same monitor that close() uses to unregister and null the
        // receiver.
        synchronized(this) {
            if (receiver == null) {
                receiver = remoteBroadcastReceiver()
            }
            // Only senders holding this permission can deliver; the receiver is exported so the
            // remote-broadcast component in another package can reach it.
            ctx.applicationContext.registerReceiver(
                receiver,
                IntentFilter().apply {
                    addAction(config.notifyAction)
                    addAction(config.responseAction)
                    addCategory(config.category)
                },
                "com.xiaomi.mirror.permission.SEND_REMOTE_BROADCAST",
                handler,
                Context.RECEIVER_EXPORTED
            )
        }
    }

    override fun close() {
        RpcLog.log(TAG, "close, unregister remoteBroadcastReceiver")
        callbacks.clear()
        // quitSafely() lets messages already due finish before the looper stops.
        handlerThread.quitSafely()
        synchronized(this) {
            receiver?.run {
                ctx.applicationContext.unregisterReceiver(this)
                receiver = null
            }
        }
    }

    fun addCallback(callback: IntentNotifyCallback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: IntentNotifyCallback) {
        callbacks.remove(callback)
    }

    companion object {
        private const val TAG = "SelmeLinInputTransport"
    }

    /**
     * readTimeoutMs bounds each single wait in readAll(); responseAction feeds readAll(),
     * notifyAction feeds the callbacks, and category is also required by the intent filter.
     */
    data class Config(
        val readTimeoutMs: Long,
        val responseAction: String,
        val notifyAction: String?,
        val category: String
    ) {
        override fun toString(): String {
            return "Config(" +
                    "readTimeoutMs=$readTimeoutMs, " +
                    "responseAction=$responseAction, " +
                    "notifyAction=$notifyAction, " +
                    "category=$category)"
        }
    }
}
