/*
 * A lazily created singleton that owns a started HandlerThread and a Handler on its looper, so
 * posted work runs in order.
 */
package com.xiaomi.mis.sdk

import android.os.Handler
import android.os.HandlerThread

internal class MisSpecThread {

    private val handlerThread = HandlerThread("MisSpec").apply { start() }

    val handler     = Handler(handlerThread.looper)

    companion object {
        // Kotlin's default lazy is synchronized, so the first access creates exactly one instance.
        private val lazyInstance = lazy { MisSpecThread() }

        @JvmStatic
        val instance : MisSpecThread
            get() = lazyInstance.value
    }
}
