/*
 * Sends each NoiseMaker event to every listener currently in NoiseManager's shared list, in list
 * order, so one maker can serve several registered callers.
 */
package com.miui.circulate.milerio.runtime.impl

import com.miui.circulate.milerio.runtime.impl.NoiseMaker.NoiseListener

internal class ListenerDispatcher internal constructor() : NoiseListener {

    override fun onDisconnected() {
        for (listener in NoiseManager.listeners) {
            listener.onDisconnected()
        }
    }

    override fun onError() {
        for (listener in NoiseManager.listeners) {
            listener.onError()
        }
    }

    override fun onInterrupted() {
        for (listener in NoiseManager.listeners) {
            listener.onInterrupted()
        }
    }
}
