/*
 * Publishes a find-device state in two ways: an in-app broadcast that carries the state as an int
 * extra, then a notify packet sent through the MessageCallback.
 */
package milerio.notify

import android.content.Context
import android.content.Intent
import android.util.Log
import app.callback.MessageCallback
import com.miui.circulate.milerio.sc.PacketFactory

/**
 * 广播查找设备的状态变化，并发送对应的通知数据包。
 */
class NotifySender(
    private val ctx: Context,
    private val responseSender: MessageCallback
) {
    private companion object {
        private const val ACTION_NOTIFY_STATE_CHANGE = "com.miui.finddevice.STATE_CHANGE"
        private const val EXTRA_NOTIFY_STATE = "state"
        private const val TAG = "NotifySender,"
    }

    fun broadcastState(state: Int) {
        Intent(ACTION_NOTIFY_STATE_CHANGE).apply {
            // Limits delivery to receivers in this app's own package.
            setPackage(ctx.packageName)
            putExtra(EXTRA_NOTIFY_STATE, state)
        }.also {
            Log.i(TAG, "broadcastState: $state")
            ctx.sendBroadcast(it)
        }
    }

    /**
     * The broadcast goes out before the packet is built, so local receivers hear the state even if
     * packing or sending fails.
     */
    fun notifyState(notifyState: Int) {
        broadcastState(notifyState)
        val packetData = PacketFactory.NotifyPacketFactory.packNotify(notifyState)
        responseSender.onMessage(packetData)
    }
}
