/*
 * Each call returns a new ServiceChannelImpl bound to the given caller name.
 */
package com.miui.circulate.channel

import android.content.Context

internal object ChannelFactory {
    fun createChannel(context: Context, caller: String): CirculateChannel {
        return ServiceChannelImpl(context, caller)
    }
}
