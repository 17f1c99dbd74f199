/*
 * Lazily creates one shared background thread and a Handler bound to its looper, which needs the
 * thread started first.
 */
package com.xiaomi.mis.spec

import android.os.Handler
import android.os.HandlerThread

class MisSpecWorker {
    private val handlerThread = HandlerThread("MisSpec")
    val handler: Handler

    init {
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    companion object {
        @JvmStatic
        val instance: MisSpecWorker by lazy { MisSpecWorker() }
    }
}
