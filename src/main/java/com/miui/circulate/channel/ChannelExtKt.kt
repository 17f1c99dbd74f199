/*
 * Small extension helpers: one wraps a Channel in a ChannelEntry of a given type, and the others
 * build log strings from the getters of a channel or a confirm info.
 */
package com.miui.circulate.channel

import com.xiaomi.continuity.channel.Channel
import com.xiaomi.continuity.channel.ConfirmInfo

internal fun Channel.toChannelEntry(type: Int): ChannelEntry {
    return ChannelEntry(this, type)
}

internal fun Channel.channelToString(): String {
    return "ContinuityChannel{ mChannelId= ${getChannelId()}, mDeviceId= ${getDeviceId()}, mRole= ${getChannelRole()}, isActive= ${isActive()}"
}

internal fun ConfirmInfo.confirmInfoToString(): String {
    return "ConfirmInfo{ mAppPackage= ${getAppPackage()}, mDevicePlatformType= ${getDevicePlatformType()}}"
}
