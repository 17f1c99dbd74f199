/*
 * Owns one CirculateChannel created for the given caller name and forwards initialization, release
 * and sends to it. Per-device sends first share the channel with the target device and send only
 * when sharing returns 0. Broadcasts go through sendAll with no share step. Each send returns the
 * channel's int code.
 */
package com.miui.circulate.milerio.sc

import android.content.Context
import com.miui.circulate.channel.CirculateChannel
import ring.find.log.MileRioLogger

class CommandSender(ctx: Context, caller: String) {
    private val tag: String = CommandSender::class.java.simpleName
    /**
     * share/send with service via callerName
     */
    val channel: CirculateChannel = CirculateChannel.createChannel2(ctx, caller)
    
    private fun shareToDevice(deviceId: String): Int {
        return channel.shareChannel(deviceId).also {
            if (it != 0) {
                MileRioLogger.logInfo(tag, "shareChannel share failed cause [${it}]")
            }
        }
    }

    fun initChannel() {
        MileRioLogger.logInfo(tag, "init the milerio channel")
        channel.initialize()
    }

    fun releaseChannel() {
        MileRioLogger.logInfo(tag, "release channel")
        channel.release()
    }

    fun sendAllData(data: ByteArray): Int =
        channel.sendAll(data).run {
            MileRioLogger.logInfo(
                tag,
                "sharedChannel sendAll " + "${if (this != 0) "[Failed]: $this" else "[Success]"}"
            )
            this
        }

    /**
     * Returns the share error code if sharing fails, otherwise the send code, so 0 means both
     * steps succeeded; only the share failure is logged here.
     */
    fun sendPacket(deviceId: String, data: ByteArray): Int {
        var sendResult = shareToDevice(deviceId)
        if (sendResult == 0) {
            MileRioLogger.logInfo(tag, "deviceId: $deviceId$data")
            sendResult = channel.send(deviceId, data)
        }
        return sendResult
    }
}
