/*
 * Decides whether a device may get another shared channel, reading the channel and service maps it
 * is given and changing channels only through ContinuityChannelManager. canCreateChannel adds the
 * count from countLegacyChannels, taken from the synergy SDK device list, to the count from
 * countSharedChannels. It then compares that sum with a per-type limit. accept and reject answer
 * for one target device from the same maps.
 */
package com.miui.circulate.channel

import android.content.Context
import com.miui.circulate.log.Logger2
import com.xiaomi.continuity.channel.ContinuityChannelManager
import com.xiaomi.mirror.RemoteDeviceInfo
import com.xiaomi.mirror.synergy.MiuiSynergySdk
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class SharedChannelPolicyImpl(
    private val context: Context,
    private val sharedChannels: ConcurrentHashMap<String, CopyOnWriteArrayList<ChannelEntry>>,
    private val sharedServices: ConcurrentHashMap<String, ConnectionInfo>,
) : SharedChannelPolicy {

    /**
     * Maps device type to its highest allowed channel count. Types 1, 2 and 4 each allow one, and
     * any other type except 3 gets 0, so canCreateChannel refuses it.
     */
    private val channelLimits = mapOf(
        1 to 1,
        2 to 1,
        4 to 1
    )

    override fun accept(targetDeviceId: String): Boolean {
        // The result is true only when the target has a non-empty channel list; a missing key and
        // an empty list both give false.
        val channels = sharedChannels[targetDeviceId]
        if (channels == null) {
            Logger2.info("Shared_Channel", "Not Exist Channel With $targetDeviceId")
            return false
        }
        return if (channels.isNotEmpty()) {
            Logger2.info("Shared_Channel", "Exist Channel With $targetDeviceId")
            true
        } else {
            Logger2.info("Shared_Channel", "Not Exist Channel With $targetDeviceId")
            false
        }
    }

    override fun reject(targetDeviceId: String): Boolean {
        // If the target has no entry, the compared type is null, and the final check is false
        // because the target cannot be the earliest key.
        val sameTypeServices = sharedServices.filterValues {
            sharedServices[targetDeviceId]?.getDeviceType() == it.getDeviceType()
        }
        val earliest = sameTypeServices.minByOrNull { it.value.getCreatedAt() }
        // The result is true only when the target is the earliest-created service of its device
        // type. On equal times, minByOrNull keeps the first entry in iteration order.
        return earliest?.key == targetDeviceId
    }

    fun canCreateChannel(targetDeviceId: String, type: Int, includeSelf: Boolean): Boolean {
        // TV不限制连接数
        if (type == 3) {
            Logger2.info("Shared_Channel", "tv device can create")
            return true
        }
        val legacyChannelCount = countLegacyChannels(type)
        val sharedChannelCount = countSharedChannels(targetDeviceId, type, includeSelf)
        Logger2.info("Shared_Channel", "channel count legacy: $legacyChannelCount share: $sharedChannelCount")
        val limit = channelLimits[type] ?: 0

        // The comparison is strict: with type 2, no legacy channels and one shared type-2 channel,
        // 0 + 1 < 1 is false.
        return legacyChannelCount + sharedChannelCount < limit
    }

    fun countLegacyChannels(type: Int): Int {
        // A null device list counts as zero legacy channels.
        val devices =
            MiuiSynergySdk.getInstance().queryAllRemoteDevices(context, false) ?: return 0
        val platform = when (type) {
            1 -> "AndroidPhone"
            2 -> "AndroidPad"
            4 -> "Windows"
            else -> "null"
        }
        val count = devices.filterNotNull().filter { it.isSupportedDevice() }
            .count {
                // Lyra devices are left out of the count.
                it.getPlatform() == platform && !it.isLyra()
            }
        return count
    }

    fun RemoteDeviceInfo.isSupportedDevice(): Boolean {
        return false
    }

    fun countSharedChannels(targetDeviceId: String, type: Int, includeSelf: Boolean): Int {
        var sharedChannelCount = 0
        if (sharedChannels.isNotEmpty()) {
            sharedChannels.forEach {
                // 连接对应设备ID
                val channels = it.value
                // This adds one per device whose first channel has the requested type, however
                // many channels that device holds; a device with three type-1 channels adds 1.
                if (channels.isNotEmpty() && channels[0].type == type) {
                    sharedChannelCount += 1
                }
            }
        }
        // With includeSelf, every channel to the target is destroyed as a side effect. If all
        // destroy calls return nonzero, the target's own entry, if counted, is taken off the count.
        if (includeSelf) {
            val channels = sharedChannels[targetDeviceId] ?: return sharedChannelCount
            if (channels.isEmpty()) {
                return sharedChannelCount
            }
            //检查异常连接
            val selfCounted = channels.firstOrNull()?.type == type
            // The count starts at the channel count and loses one per nonzero destroy result. Two
            // channels that both return nonzero reach 0 and, if the target was counted, lower the
            // total by one; a single zero result leaves 1 and no change.
            var sharedChannelInvalidCount = channels.size
            channels.forEach {
                val result =
                    ContinuityChannelManager.getInstance(context).destroyChannel(it.channelId)
                Logger2.info(
                    "Shared_Channel",
                    "destroy channel:${it.channelId} result: $result"
                )
                if (result != 0) {
                    sharedChannelInvalidCount--
                }
            }
            if (sharedChannelInvalidCount == 0 && selfCounted) {
                sharedChannelCount -= 1
            }
        }
        return sharedChannelCount
    }
}
