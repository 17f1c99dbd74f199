/*
 * Keeps a Service alive for a time window and then calls stopSelf, unless an escape check vetoes
 * it. acquire and release each restart one pending kill message on the main looper, with a default
 * delay of five minutes. When the message fires, the escape callbacks are asked in turn. The first
 * one that returns true postpones the kill by another acquireTimeout. If none does, the service is
 * stopped.
 */
package com.miui.circulate.rpc.impl.selmelin

import android.app.Service
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.rpc.server.RpcLog
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

class ServiceWakeLock(
    private val service: Service,
    private val acquireTimeout: Long = TimeUnit.MINUTES.toMillis(5)
) {
    private val tag = ServiceWakeLock::class.java.simpleName
    private val msgKill = 2000
    /**
     * Allows callbacks to be added or removed while handleMessage is iterating over them.
     */
    private val escape = CopyOnWriteArraySet<() -> Boolean>()

    private val main = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                msgKill -> {
                    RpcLog.log(tag, "handle auto kill msg")
                    var canKill = true
                    // Stops checking at the first callback that returns true.
                    for (e in escape) {
                        if (e()) {
                            canKill = false
                            break
                        }
                    }
                    if (canKill) {
                        RpcLog.log(tag, "kill service, ${service.javaClass.simpleName}")
                        service.stopSelf()
                    } else {
                        RpcLog.log(tag, "escape from this auto kill invoke, retry next time after $acquireTimeout")
                        stopServiceDelay(acquireTimeout)
                    }
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    /**
     * The timer starts before block runs, so the kill falls timeout ms after the call begins. If
     * block throws, the exception propagates and the timer stays pending.
     */
    fun <T> acquire(timeout: Long = acquireTimeout, block: () -> T): T {
        stopServiceDelay(timeout)
        RpcLog.log(tag, "acquire wake lock for $timeout")
        return block()
    }

    fun release() {
        RpcLog.log(tag, "release wake lock")
        stopServiceDelay(acquireTimeout)
    }

    private fun stopServiceDelay(delay: Long) {
        // Removing first keeps at most one kill pending. For example, acquire(1000) followed by
        // release() 200 ms later moves the kill to 200 ms plus five minutes.
        main.removeMessages(msgKill)
        main.sendEmptyMessageDelayed(msgKill, delay)
    }

    fun addEscape(escapeCallback: () -> Boolean) {
        escape.add(escapeCallback)
    }

    /**
     * Lambdas are matched by identity here, so the same instance that was added must be passed.
     */
    fun removeEscape(escapeCallback: () -> Boolean) {
        escape.remove(escapeCallback)
    }

    fun clearEscape() {
        escape.clear()
    }
}
