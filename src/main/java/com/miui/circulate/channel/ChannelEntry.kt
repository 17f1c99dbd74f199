/*
 * Pairs a continuity Channel with a type and its creation time on the uptime clock. Entries are
 * ordered by that time, so sorting puts the oldest first.
 */
package com.miui.circulate.channel

import android.os.SystemClock
import com.xiaomi.continuity.channel.Channel
import java.util.Collections
import java.util.LinkedHashSet

internal class ChannelEntry(continuityChannel: Channel, type: Int) :
    Comparable<ChannelEntry> {
    private val channel: Channel = continuityChannel
    /**
     * uptimeMillis never goes backward, so the order of entries within one boot stays consistent.
     */
    private val createdAt: Long = SystemClock.uptimeMillis()
    val type: Int = type
    private val entries: Set<Any> = Collections.synchronizedSet(LinkedHashSet())

    fun getChannel(): Channel {
        return channel
    }

    val channelId: Int
        get() = channel.getChannelId()

    override fun compareTo(other: ChannelEntry): Int {
        return compareCreatedAt(other)
    }

    fun compareCreatedAt(other: ChannelEntry): Int {
        return createdAt.compareTo(other.createdAt)
    }
}
