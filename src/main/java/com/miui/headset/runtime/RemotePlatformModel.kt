/*
 * Holds the host id and channel type recorded for one remote platform.
 */
package com.miui.headset.runtime

internal class RemotePlatformModel(
    val hostId: String,
    val channelType: ChannelType,
) {

}
