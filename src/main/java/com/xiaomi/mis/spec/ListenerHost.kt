/*
 * Tracks whether a component is running and hands listeners to a MisConnectListener, with the
 * component's start and stop work posted to the shared MisSpec worker handler. start increments a
 * counter and sets the running flag at once, then posts onStart. stop posts onStop and clears the
 * flag only if no start has happened since stop was called.
 */
package com.xiaomi.mis.spec

import com.miui.circulate.log.Logger2
import service.ServiceConnectionListener
import java.util.concurrent.atomic.AtomicInteger

internal abstract class ListenerHost {
    private val counter = AtomicInteger()
    protected var buffer = byteArrayOf()
    protected val handler = MisSpecWorker.instance.handler
    protected val dispatcher = MisConnectListener(handler)
    @Volatile
    private var running = false

    fun addListener(listener: ServiceConnectionListener) {
        Logger2.info(TAG, "init: add listener")
        dispatcher.addListener(listener)
    }

    protected abstract fun onStart()
    protected abstract fun onStop()

    fun start() {
        synchronized(this) {
            counter.incrementAndGet()
            running = true
        }
        handler.post {
            onStart()
        }
    }

    fun isRunning(): Boolean {
        return running
    }

    fun removeListener(listener: ServiceConnectionListener): Int {
        Logger2.info(TAG, "unInit: remove listener")
        val count = dispatcher.removeListener(listener)
        if (count > 0) {
            Logger2.info(TAG, "unInit: remove listener directly, still left: $count")
        }

        return count
    }

    fun stop() {
        // Snapshot of the start count: if stop sees 3 and a start raises it to 4 before the posted
        // block runs, running stays true.
        val gen = counter.get()
        handler.post {
            onStop()
            synchronized(this) {
                if (counter.get() == gen) running = false
            }
        }
    }

    companion object {
        private const val TAG = "MisSpec"
    }
}
