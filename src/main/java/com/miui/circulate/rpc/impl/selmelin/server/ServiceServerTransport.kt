/*
 * Turns intents handed in through notifyInput() into server-side transports: a thread blocked in
 * accept() waits on a lock condition until an intent is stored, then wraps a copy of it, with its
 * sender device id and package, in a SelmeLinForwardTransport. Both methods share the one
 * pending-intent slot under the same lock. close() only sets a flag, so accept() gives up with a
 * TransportException only when it is interrupted after that flag is set.
 */
package com.miui.circulate.rpc.impl.selmelin.server

import android.content.Context
import android.content.Intent
import com.miui.circulate.rpc.impl.selmelin.protocol.ProtocolSchema
import app.rpc.server.RpcLog
import com.miui.circulate.rpc.ServerTransport
import com.miui.circulate.rpc.Transport
import app.rpc.server.TransportException
import app.transport.SelmeLinForwardTransport
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.Volatile

internal class ServiceServerTransport(
    private val ctx: Context,
) : ServerTransport {

    private val tag = "ServiceTransport"

    /**
     * Written by close() on another thread and read inside accept() without the lock, hence
     * volatile.
     */
    @Volatile
    private var closed = false

    private val lock = ReentrantLock()
    private val inputReady = lock.newCondition()
    /**
     * Holds one intent only; a second notifyInput() before accept() takes the first replaces it.
     */
    private var pendingIntent: Intent? = null

    override fun listen() { }

    @Throws(TransportException::class)
    override fun accept(): Transport {
        lock.withLock {
            while (pendingIntent == null) {
                RpcLog.log(tag, "waiting input intent")
                try {
                    inputReady.await()
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag; unless closed is already set, the loop goes
                    // back to waiting.
                    Thread.currentThread().interrupt()
                    RpcLog.log(tag, "waiting input interrupt")
                    if (closed) {
                        RpcLog.log(tag, "AndroidServiceServerTransport is closed")
                        throw TransportException("stop accept input")
                    }
                }
            }

            val intent = Intent(pendingIntent)
            val fromDeviceId = ProtocolSchema.fromDeviceId(intent)
            val pkg = ProtocolSchema.packageName(intent)
            val transport = SelmeLinForwardTransport(ctx, intent, fromDeviceId, pkg)
            RpcLog.log(tag, "accept new input from ${transport.fromDeviceId}")
            // Clearing the slot makes the next accept() block until notifyInput() stores a new
            // intent.
            pendingIntent = null
            return transport
        }
    }

    fun notifyInput(intent: Intent?, flags: Int, startId: Int) {
        lock.withLock {
            RpcLog.log(tag, "receive input intent, notify accept")
            pendingIntent = intent
            inputReady.signalAll()
        }
    }

    override fun close() {
        closed = true
    }
}
