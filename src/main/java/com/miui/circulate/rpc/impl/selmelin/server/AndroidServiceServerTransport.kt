/*
 * Passes Intents delivered to a service's onStartCommand to a server thread blocked in accept. A
 * single slot, processingIntent, guarded by lock, holds the latest Intent. onStartCommand fills it
 * and signals. accept waits until the slot is filled, wraps a copy in a SelmeLinForwardTransport
 * with the parsed device id and package name, and then empties the slot.
 */
package com.miui.circulate.rpc.impl.selmelin.server

import android.content.Context
import android.content.Intent
import com.miui.circulate.rpc.ServerTransport
import com.miui.circulate.rpc.ShutdownException
import app.rpc.server.RpcLog
import com.miui.circulate.rpc.Transport
import com.miui.circulate.rpc.impl.selmelin.protocol.ProtocolSchema
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinForwardTransport
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AndroidServiceServerTransport(
    private val ctx: Context,
) : ServerTransport {

    private val tag = "ServiceTransport"

    private val lock = ReentrantLock()
    private val condition = lock.newCondition()

    private var processingIntent: Intent? = null

    @Volatile
    private var close = false

    fun onStartCommand(intent: Intent?, flags: Int, startId: Int) {
        lock.withLock {
            RpcLog.log(tag, "receive input intent, notify accept")
            // An Intent not yet taken by accept is replaced, not queued.
            processingIntent = intent
            condition.signalAll()
        }
    }

    @Throws(ShutdownException::class)
    override fun accept(): Transport {
        return lock.withLock {
            while (processingIntent == null) {
                RpcLog.log(tag, "waiting input intent")
                try {
                    condition.await()
                } catch (_: InterruptedException) {
                    Thread.currentThread().interrupt()
                    RpcLog.log(tag, "waiting input interrupt")
                    if (close) {
                        RpcLog.log(tag, "AndroidServiceServerTransport is closed")
                        throw ShutdownException("stop accept input")
                    }
                }
            }

            // Copied so the transport keeps its own Intent after the slot is cleared and refilled.
            val intent = Intent(processingIntent)
            val transport = SelmeLinForwardTransport(
                ctx,
                intent,
                ProtocolSchema.fromDeviceId(intent),
                ProtocolSchema.packageName(intent),
            )
            RpcLog.log(tag, "accept new input from ${transport.fromDeviceId}")
            processingIntent = null
            transport
        }
    }

    override fun listen() {

    }

    override fun close() {
        close = true
    }
}
