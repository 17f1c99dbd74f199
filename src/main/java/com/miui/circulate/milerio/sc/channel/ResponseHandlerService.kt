/*
 * Runs in the foreground while it handles response intents one at a time on the IntentService
 * worker thread. It reads the device id, call method and return status from the extras and hands
 * them to RingFindCallbackRegistry, with query-type responses routed separately from all others.
 */
package com.miui.circulate.milerio.sc.channel

import android.app.IntentService
import android.content.Intent
import android.os.IBinder
import callback.RingFindCallbackRegistry
import com.miui.circulate.milerio.sc.ForegroundController
import com.miui.circulate.milerio.sc.MileRioKeys
import ring.find.log.MileRioLogger

class ResponseHandlerService : IntentService("ResponseHandlerService") {
    private val tag = ResponseHandlerService::class.java.simpleName

    private val channelHelper = ForegroundController()

    override fun onBind(intent: Intent?): IBinder?  = null

    override fun onCreate() {
        super.onCreate()
        // Foreground mode starts when the service is created and is paired with stopForeground in
        // onDestroy.
        channelHelper.startForeground(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        channelHelper.stopForeground(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            MileRioLogger.logInfo(tag, "intent is null so return")
            return
        }
        // Missing extras fall back to an empty device id and to 0 for method and status, so an
        // intent without them is still forwarded.
        val deviceId =
            intent.getStringExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID") ?: ""
        val method = intent.getByteExtra(MileRioKeys.INSTANCE.callMethod, 0)
        val status = intent.getIntExtra(MileRioKeys.INSTANCE.returnStatus, 0)
        MileRioLogger.logInfo(tag, "receive response, deviceId: $deviceId, method: $method, status: $status")
        // Only a method equal to typeQuery goes to handleQueryResponse; every other method byte
        // goes to handleResponse.
        if (method == MileRioKeys.INSTANCE.typeQuery) {
            RingFindCallbackRegistry.handleQueryResponse(deviceId, method, status)
        } else {
            RingFindCallbackRegistry.handleResponse(deviceId, method, status)
        }
    }
}
