/*
 * Runs tasks on a lazily created two-thread pool that is shut down after five minutes without a
 * new execute call. A main-looper Handler carries both the idle-shutdown message and delayed
 * tasks. postDelayed waits on that Handler and then goes through execute, so a delayed task also
 * restarts the idle timer. Reads and writes of the executor field happen under the instance lock.
 */
package com.miui.circulate.device.service.base

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.miui.circulate.log.Logger2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class WorkerThreadPool : DelayedExecutor {
    companion object {
        private const val MSG_AUTO_DISPOSE = 0x1
        private const val MSG_EXECUTE_DELAYED = 0x2
    }

    private val handler: Handler
    private val callback: MessageCallback
    /**
     * Null until the first execute and again after idle shutdown; the next execute then creates a
     * fresh pool.
     */
    private var executor: ExecutorService? = null

    init {
        executor = null
        callback = MessageCallback()
        handler = Handler(Looper.getMainLooper(), callback)
    }

    override fun postDelayed(delayMillis: Long, command: Runnable) {
        val message = Message.obtain(handler, MSG_EXECUTE_DELAYED, command)
        handler.sendMessageDelayed(message, delayMillis)
    }

    override fun execute(command: Runnable) {
        synchronized(this) {
            if (executor == null) {
                Logger2.info("MDC", "create thread pool")
                executor = Executors.newFixedThreadPool(2)
            }
            val service = executor
            if (service != null) {
                service.execute(command)
            } else {
                Logger2.warn("MDC", "executor is null, that's wild...")
            }
        }
        // The pool is shut down after five idle minutes
        handler.removeMessages(MSG_AUTO_DISPOSE)
        // Each execute replaces any pending shutdown, so the pool stays up until 300,000 ms pass
        // with no execute call.
        handler.sendEmptyMessageDelayed(MSG_AUTO_DISPOSE, 5 * 60 * 1000L)
    }

    private inner class MessageCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MSG_AUTO_DISPOSE -> {
                    Logger2.info("MDC", "auto dispose thread pool")
                    synchronized(this@WorkerThreadPool) {
                        // The field is cleared together with the shutdown under the lock, so a
                        // concurrent execute either submits before the shutdown or builds a new
                        // pool.
                        executor?.shutdown()
                        executor = null
                    }
                }

                // A payload that is not a Runnable is silently ignored.
                MSG_EXECUTE_DELAYED -> {
                    (msg.obj as? Runnable)?.apply { this@WorkerThreadPool.execute(this) }
                }
            }
            return true
        }

    }
}
