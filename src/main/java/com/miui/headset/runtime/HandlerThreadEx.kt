/*
 * Starts a named looper thread at construction, before building the HandlerEx that needs its
 * looper.
 */
package com.miui.headset.runtime

import android.os.HandlerThread

class HandlerThreadEx internal constructor(name: String) : HandlerThread(name) {
    init {
        start()
    }

    val handler = HandlerEx(this, looper)
}
