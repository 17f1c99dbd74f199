/*
 * Declares what a client uses to reach remote devices: initialize before use, share or send by
 * device id, and release afterwards.
 */
package com.miui.circulate.channel

import android.content.Context

interface CirculateChannel {

    fun shareChannel(targetDeviceId: String): Int

    fun shareChannel(targetDeviceId: String, channelType: Int): Int

    fun initialize()
    fun release()

    fun send(targetDeviceId: String, data: ByteArray): Int
    fun sendAll(data: ByteArray): Int
    fun sharedChannelPolicy(): SharedChannelPolicy?
    companion object {
        // JvmStatic lets Java call this as a static method; it delegates to ChannelFactory, so
        // callers get a ServiceChannelImpl.
        @JvmStatic
        fun createChannel2(context: Context, caller: String): CirculateChannel {
            return ChannelFactory.createChannel(context, caller)
        }
    }
}
