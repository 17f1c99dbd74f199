/*
 * Tracks at most one channel per device id, moving each device from a connecting state to a
 * connected state and destroying channels that do not fit. beginConnecting reserves a device under
 * the expected channel id. onChannelConnected then promotes the entry if the arriving channel
 * matches, and destroys the channel otherwise. removeConnecting and removeChannel drop an entry
 * only when both its state and its id match, so a late callback for an older channel leaves newer
 * state alone. The state-changing methods are synchronized on the instance. isIdle reads the
 * concurrent map without that lock.
 */
package com.miui.circulate.wear.agent.gesture

import app.util.toDebugString
import circulate.logutil.CirculateLog
import com.google.protobuf.nano.MessageNano
import com.xiaomi.continuity.channel.Channel
import com.xiaomi.continuity.channel.ContinuityChannelManager
import com.xiaomi.continuity.channel.Packet
import com.xiaomi.weargesture.protobuf.nano.WearGestureProto
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

class DeviceChannelManager(private val channelManager: ContinuityChannelManager) {

    private val tag = "WearAgent_Gesture"

    /**
     * A device absent from this map has no channel pending or open.
     */
    private val channelStates = ConcurrentHashMap<String, ChannelState>()

    private fun createControlResponse(requestId: Int, code: Int): Packet {
        // Echoes the caller's requestId and code back inside the response message.
        val response = WearGestureProto.WearGesture().apply {
            messageType = 2
            controlRet = WearGestureProto.WearGesture.HIDControlResult().apply {
                this.requestId = requestId
                this.code = code
            }
        }
        CirculateLog.logDebug(tag, "send response: ${response.toDebugString()}")
        return Packet.fromBytes(MessageNano.toByteArray(response))
    }

    /**
     * True only when no device is connecting or connected.
     */
    fun isIdle() = channelStates.isEmpty()

    @Synchronized
    fun beginConnecting(deviceId: String, channelId: Int): Boolean {
        when (val channelState = channelStates[deviceId]) {
            is ChannelState.ConnectingState -> {
                CirculateLog.logDebug(tag, "has connecting channel: ${channelState.channelId}")
                return false
            }
            is ChannelState.ConnectedState ->  {
                val channel = channelState.channel
                if (channel.isActive) {
                    CirculateLog.logDebug(tag, "has active channel: ${channel.channelId}")
                    return false
                } else {
                    CirculateLog.logDebug(tag, "destroy inactive channel: ${channel.channelId}")
                    // The entry is overwritten just below, so the dead channel is destroyed here
                    // while its id is still at hand.
                    channelManager.destroyChannel(channel.channelId)
                }
            }
            else -> {
                CirculateLog.logVerbose(tag, "no channel information with $deviceId")
            }
        }

        channelStates[deviceId] = ChannelState.ConnectingState(channelId)
        return true
    }

    @Synchronized
    fun onChannelConnected(deviceId: String, channel: Channel): Boolean {
        when (val channelState = channelStates[deviceId]) {
            is ChannelState.ConnectingState ->  {
                if (channelState.channelId == channel.channelId) {
                    channelStates[deviceId] = ChannelState.ConnectedState(channel)
                    CirculateLog.logDebug(tag, "channel ${channel.channelId} saved")
                    return true
                }
            }
            is ChannelState.ConnectedState ->  {
                if (channelState.channel.channelId == channel.channelId) {
                    CirculateLog.logDebug(tag, "channel ${channel.channelId} already created")
                    return true
                }
            }
            else -> {
                // do nothing
            }
        }

        // Reached when the ids differ or when the device has no entry at all.
        CirculateLog.logWarning(tag, "wrong channel: ${channel.channelId}, destroy")
        channelManager.destroyChannel(channel.channelId)
        return false
    }

    @Synchronized
    fun removeConnecting(deviceId: String, channelId: Int) {
        val channelState = channelStates[deviceId]
        // A connected entry is left alone even if it has the same id; only removeChannel clears
        // that state.
        if (channelState is ChannelState.ConnectingState && channelState.channelId == channelId) {
            channelStates.remove(deviceId)
        }
    }

    @Synchronized
    fun removeChannel(deviceId: String, channelId: Int) {
        val channelState = channelStates[deviceId]
        if (channelState is ChannelState.ConnectedState && channelState.channel.channelId == channelId) {
            channelStates.remove(deviceId)
        }
    }

    /**
     * The send callback only logs the transfer state, so the caller never learns whether the send
     * failed.
     */
    fun sendControlResponse(channel: Channel, requestId: Int, code: Int, executor: Executor) {
        channel.send(createControlResponse(requestId, code), { _, state ->
            CirculateLog.logDebug(tag, "channel ${channel.channelId} send result\uff1a${state.transferState}")
        }, executor)
    }
}
