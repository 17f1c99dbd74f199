package com.miui.circulate.milerio.runtime.sharechannel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.miui.circulate.milerio.sc.MileRioKeys
import com.miui.circulate.milerio.sc.channel.ResponseHandlerService
import com.miui.circulate.milerio.sc.deviceName
import com.miui.circulate.milerio.sc.packetType
import com.miui.circulate.milerio.sc.payloadValue
import com.miui.circulate.milerio.sc.subType
import com.miui.circulate.milerio.sc.userName
import ring.find.log.MileRioLogger

/**
 * Takes the ring-find packets the shared channel delivers: a request (packet type 0) goes to
 * RequestHandlerService, an answer (packet type 1) to ResponseHandlerService, each as the extras
 * that service reads.
 */
class ShareChannelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val data = intent.getByteArrayExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA")
        if (data == null || data.size < 2) {
            MileRioLogger.logInfo("ShareChannelReceiver", "no packet")
            return
        }
        val keys = MileRioKeys.INSTANCE
        val start = Intent()
        start.putExtra(
            "com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID",
            intent.getStringExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID")
        )
        start.putExtra(keys.callMethod, data.subType)
        if (data.packetType == keys.typeUnknown) {
            start.setClass(context, RequestHandlerService::class.java)
            start.putExtra(keys.userName, data.userName)
            start.putExtra(keys.deviceName, data.deviceName)
        } else {
            start.setClass(context, ResponseHandlerService::class.java)
            start.putExtra(keys.returnStatus, data.payloadValue)
        }
        context.applicationContext.startForegroundService(start)
    }
}
