package com.miui.circulate.milerio.runtime.sharechannel

import actions.ServiceWakeLock
import android.content.Intent
import androidx.lifecycle.LifecycleService
import app.callback.ResponseSender
import com.miui.circulate.milerio.runtime.impl.MileRioServiceImpl4Sharechannel
import com.miui.circulate.milerio.sc.CommandSender
import com.miui.circulate.milerio.sc.ForegroundController
import com.miui.circulate.milerio.sc.MileRioCallerType
import com.miui.circulate.milerio.sc.MileRioKeys
import com.miui.circulate.milerio.sc.PacketFactory
import com.miui.circulate.milerio.sc.ServiceNotifier
import ring.find.log.MileRioLogger

/**
 * Runs the ring requests that reach this phone over the shared channel (or from the local watch
 * agent): call_method 1 rings, 2 stops the ring, 3 asks the ring status. Each answer goes back to
 * the requesting device; state changes go to every device.
 */
class RequestHandlerService : LifecycleService() {
    private val tag = "RequestHandlerService"

    private val foregroundController = ForegroundController()
    private val commandSender by lazy { CommandSender(this, MileRioCallerType.CALLER_RESPONSE) }
    private val responseSender by lazy { ResponseSender(commandSender) }
    private lateinit var ringService: MileRioServiceImpl4Sharechannel

    override fun onCreate() {
        super.onCreate()
        foregroundController.startForeground(this)
        commandSender.initChannel()
        val notifier = ServiceNotifier(milerio.notify.NotifySender(this, responseSender))
        ringService = MileRioServiceImpl4Sharechannel(this, notifier, ServiceWakeLock(this))
        lifecycle.addObserver(ringService)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent == null) {
            return START_NOT_STICKY
        }
        val keys = MileRioKeys.INSTANCE
        val deviceId =
            intent.getStringExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID") ?: ""
        val method = intent.getByteExtra(keys.callMethod, keys.typeUnknown)
        MileRioLogger.logInfo(tag, "receive request, deviceId: $deviceId, method: $method")
        val response = when (method) {
            keys.typeReturn -> PacketFactory.RingPacketFactory.packWithId(
                ringService.startRinging(
                    intent.getStringExtra(keys.userName) ?: "",
                    intent.getStringExtra(keys.deviceName) ?: ""
                )
            )
            keys.typeStart -> PacketFactory.StopRingPacketFactory.packWithId(ringService.stopRinging())
            keys.typeStop -> PacketFactory.StatusPacketFactory.packStatus(ringService.getDeviceStatus())
            else -> null
        }
        response?.let { responseSender.response(deviceId, it) }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        foregroundController.stopForeground(this)
        // ResponseSender's onStart quits its send thread.
        responseSender.onStart()
        commandSender.releaseChannel()
    }
}
