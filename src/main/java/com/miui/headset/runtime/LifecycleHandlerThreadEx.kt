/*
 * Starts a HandlerThread as soon as it is constructed, wraps its looper in a HandlerEx, registers
 * itself through lifecycle.observe, and quits safely on onRelease.
 */
package com.miui.headset.runtime

import android.os.HandlerThread
import androidx.lifecycle.Lifecycle

class LifecycleHandlerThreadEx(lifecycle: Lifecycle, name: String) :
    HandlerThread(name), LifecycleDispatcher {
    val handler: HandlerEx

    init {
        start()
        handler = HandlerEx(this, looper)
        lifecycle.observe(this)
    }

    override fun onInitialize() {
    }

    override fun onRelease() {
        quitSafely()
    }
}
