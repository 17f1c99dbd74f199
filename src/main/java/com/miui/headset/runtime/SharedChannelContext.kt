/*
 * Process-wide holder of one CirculateChannel named headset. install, isInstalled and release all
 * lock on this object, so they never interleave.
 */
package com.miui.headset.runtime

import android.content.Context
import com.miui.circulate.channel.CirculateChannel

object SharedChannelContext {
    private val tag = this::class.java.simpleName
    private var isInstall: Boolean = false
    lateinit var sharedChannel: CirculateChannel

    @Synchronized
    fun install(context: Context) {
        if (isInstall) {
            return
        }
        // The channel is created only once, so an install after release re-initializes the same
        // instance. Reading sharedChannel before the first install throws
        // UninitializedPropertyAccessException.
        if (!::sharedChannel.isInitialized) {
            sharedChannel = CirculateChannel.createChannel2(context, "headset")
        }
        sharedChannel.initialize()
        // The flag is set only after initialize returns. If initialize throws, it stays false and
        // the next install tries again.
        isInstall = true
    }

    @Synchronized
    fun isInstalled(): Boolean {
        return isInstall && ::sharedChannel.isInitialized
    }

    @Synchronized
    fun release() {
        // A release without an install, or a second release, does nothing.
        if (!isInstall) {
            return
        }
        sharedChannel.release()
        isInstall = false
    }
}
