package com.miui.circulate.wear.agent.gesture

import com.xiaomi.continuity.channel.Channel

/**
 * State of a device's gesture channel: waiting for the channel with this id, or holding it.
 */
sealed class ChannelState {
    class ConnectingState(val channelId: Int) : ChannelState()

    class ConnectedState(val channel: Channel) : ChannelState()
}
