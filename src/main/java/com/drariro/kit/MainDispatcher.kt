/*
 * A lazily created singleton that posts runnables to the main looper through an asynchronous
 * Handler. Its messages are not held back by synchronization barriers.
 */
package com.drariro.kit

import android.os.Handler
import android.os.Looper

class MainDispatcher private constructor() {
    private val mainHandler by lazy { createAsyncHandler(Looper.getMainLooper()) }

    companion object {
        val instance: MainDispatcher by lazy { MainDispatcher() }
    }

    private fun createAsyncHandler(mainLooper: Looper) =
        Handler.createAsync(mainLooper)

    fun postToMain(block: Runnable) {
        mainHandler.post(block)
    }
}
