/*
 * Base for clients that send ring-find commands: the constructor creates and initializes a
 * CommandSender channel under the request caller name, and release frees it. Per-device commands
 * return the sender's code, where 0 means both the share and the send succeeded. The offline
 * notice is broadcast with sendAll instead.
 */
package com.miui.circulate.milerio.sc

import android.content.Context
import ring.find.log.MileRioLogger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Sends ring find commands to devices through [CommandSender].
 */
abstract class AsbServiceClient(ctx: Context, clientThreadName: String) {
    private val TAG = "AsbServiceSCClient"

    /**
     * Although declared lazy, this is created during construction, because the init block below
     * uses it immediately.
     */
    protected val commandSender by lazy { CommandSender(ctx, MileRioCallerType.CALLER_REQUEST) }

    /**
     * One daemon worker runs queued requests in submission order, and as a daemon it does not keep
     * the JVM alive on its own.
     */
    protected val requestExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        createDaemonThread(clientThreadName, r)
    }

    init {
        commandSender.initChannel()
    }

    open fun release() {
        commandSender.releaseChannel()
    }

    protected fun ring(deviceId: String, userName: String, deviceName: String): Int {
        MileRioLogger.logInfo(TAG, "start ring")
        return commandSender.sendPacket(deviceId, PacketFactory.RingPacketFactory.packRingPacket(userName, deviceName))
    }

    protected fun notifyServiceOffline() {
        MileRioLogger.logInfo(TAG,"notifyServiceOffline")
        commandSender.sendAllData(PacketFactory.NotifyPacketFactory.packNotifyDefault())
    }

    protected fun stopRing(deviceId: String) : Int {
        MileRioLogger.logInfo(TAG, "stop the ring")
        return commandSender.sendPacket(deviceId, PacketFactory.StopRingPacketFactory.packStopRing())
    }

    protected fun getStatue(deviceId: String) : Int {
        MileRioLogger.logInfo(TAG, "getStatus")
        return commandSender.sendPacket(deviceId, PacketFactory.StatusPacketFactory.packEmpty())
    }

    companion object {
        private fun createDaemonThread(
            clientThreadName: String,
            r: Runnable
        ): Thread = Thread(r).apply {
            name = clientThreadName
            isDaemon = true
        }
    }
}
