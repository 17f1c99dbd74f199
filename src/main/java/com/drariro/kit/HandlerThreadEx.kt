/*
 * Starts the HandlerThread in init, which runs before the handler property is initialized, so its
 * looper exists when the SafeHandler is built.
 */
package com.drariro.kit

import android.os.HandlerThread

class HandlerThreadEx(name: String) : HandlerThread(name) {
    init {
        start()
    }

    val handler = SafeHandler(looper)
}
