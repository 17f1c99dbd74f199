/*
 * Runs a remote "ring this device" feature inside a lifecycle service. Callers start, stop or
 * query ringing, and each request runs under the service wake lock. Requests become messages on a
 * main-looper Handler, so starting, stopping, timing out, unlocking and closing the popup are
 * handled one at a time, in order, on one thread. The shared ringController does the playback. Its
 * listener, the synergy device listener and a broadcast receiver feed events back in, and status
 * changes go out as integer codes through serverNotify. onCreate sets up the controller and the
 * registrations, and onDestroy tears them down.
 */
package com.miui.circulate.milerio.runtime.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import actions.ServiceWakeLock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleService
import com.miui.circulate.rpc.RpcService
import com.miui.circulate.log.Logger2
import com.miui.circulate.milerio.runtime.ui.StartRingArgs
import com.miui.circulate.milerio.sc.ServiceNotifier
import com.xiaomi.mirror.synergy.MiuiSynergySdk
import java.util.concurrent.TimeUnit

/**
 * ringTimeout defaults to 60000 ms. It is how long after a start the timeout message fires, unless
 * something clears it first.
 */
class MileRioServiceImpl4Sharechannel(
    private val service: LifecycleService,
    private val serverNotify: ServiceNotifier,
    private val serviceWakeLock: ServiceWakeLock,
    private val ringTimeout: Long = TimeUnit.MINUTES.toMillis(1)
) : DefaultLifecycleObserver {
    companion object {
    }

    private val tag = "RingFindService4ShareChannel"

    private val ringHandler = RingHandler()
    private val ringController = NoiseManager
    /**
     * Stays null until registerReceiver builds it. unregisterReceiver3 resets it to null, so a
     * later registration builds a new one.
     */
    private var receiver: BroadcastReceiver? = null

    private val remoteDeviceListener = object : MiuiSynergySdk.IRemoteDeviceListener {
        override fun onFound(remoteDeviceId: String) {
        }

        override fun onLost(remoteDeviceId: String) {
            Logger2.info(
                tag,
                "miui+ onLost: $remoteDeviceId"
            )
            // Only loss of a device is acted on; found and update events are ignored.
            ringController.onDeviceDisconnected(remoteDeviceId)
        }

        override fun onUpdate(remoteDeviceId: String) {
        }
    }

    private val audioPlayerListener = object : NoiseMaker.NoiseListener {
        override fun onDisconnected() {
            Logger2.info(tag, "remote disconnect, notify 300")
            // Only the pending timeout is dropped, so no later 302 is sent for this ring. No stop
            // is queued and the wake lock is not released here.
            ringHandler.cancelTimeout()
            serverNotify.notify {
                300
            }
        }

        override fun onError() {
            Logger2.info(tag, "audio player error, notify 300")
            // Queues a full stop, which later notifies 101 and releases the wake lock. Because it
            // runs as a handler message, that happens after this 300 notice is requested.
            ringHandler.stopRing()
            serverNotify.notify {
                300
            }
        }

        override fun onInterrupted() {
            Logger2.info(tag, "audio focus loss, notify 301")
            ringHandler.cancelTimeout()
            serverNotify.notify {
                301
            }
        }
    }

    init {
        // Gives the wake lock a callback that answers with the controller's current playing state.
        serviceWakeLock.addEscapeCallback {
            ringController.isPlaying()
        }
    }

    /**
     * Any exception is caught and logged, including the one raised when the provider returns a
     * null bundle to the !! operator. In that case the result stays false.
     */
    private fun checkPermission(): Boolean {
        var result = false
        try {
            // 判空
            result = service.contentResolver.call(
                Uri.parse("content://com.drariro.service.circulate"),
                "check_permission",
                "common",
                null
            )!!.getBoolean("result", false)
        } catch (e: Exception) {
            Logger2.info(tag, "check permission error:$e")
        }
        Logger2.info(tag, "check permission by provider, ret:$result")
        return result
    }

    private fun queryDeviceStatus(): Int {
        checkPermission()

        // 100 means playing and 101 means idle. startRinging only starts a new ring from 101.
        return if (ringController.isPlaying()) {
            100
        } else {
            101
        }
    }

    /**
     * Example: when idle, the status is 101, a start is queued and 0 is returned. When already
     * playing, 100 is returned and nothing is queued. RpcService.callingId is read now, at call
     * time, and carried inside the message arguments.
     */
    fun startRinging(userName: String, deviceName: String): Int =
        serviceWakeLock.runWithWakeLock {
            Logger2.info(
                tag,
                "startRingTheDevice: $userName,$deviceName"
            )
            var ret = queryDeviceStatus()
            if (ret == 101) {
                ringHandler.startRing(
                    StartRingArgs(
                        userName,
                        deviceName,
                        RpcService.callingId
                    )
                )
                ret = 0
            }
            return@runWithWakeLock ret
        }

    /**
     * Always returns 0. The stop is only queued here and runs later on the handler.
     */
    fun stopRinging(): Int = serviceWakeLock.runWithWakeLock {
        Logger2.info(tag, "stopTheRingingDevice")
        ringHandler.stopRing()
        0
    }

    fun getDeviceStatus(): Int = serviceWakeLock.runWithWakeLock {
        val ret = queryDeviceStatus()
        Logger2.info(tag, "getDeviceStatus:$ret")
        ret
    }

    private fun registerReceiver() {
        Logger2.info(tag, "registerBroadcastReceiver")
        // The receiver object is built once and reused on later registrations.
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent == null) {
                        Logger2.warn(
                            tag,
                            "onReceive BroadcastReceiver, intent is null"
                        )
                        return;
                    }
                    when (intent.action) {
                        Intent.ACTION_USER_PRESENT -> {
                            ringHandler.onKeyguardOpen()
                        }

                        "com.miui.circulate.milerio.close_by_user" -> {
                            ringHandler.onPopupClose()
                        }
                    }
                }
            }
        }
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these two actions to this
        // receiver.
        service.application.registerReceiver(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_USER_PRESENT)
            addAction("com.miui.circulate.milerio.close_by_user")
        }, Context.RECEIVER_NOT_EXPORTED)
    }

    private fun unregisterReceiver3() {
        Logger2.info(tag, "unregisterBroadcastReceiver")
        // The null check makes a repeated call do nothing.
        if (receiver != null) {
            service.application.unregisterReceiver(receiver)
            receiver = null
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger2.info(tag, "onCreate")
        // The controller gets its listener before the receiver and the device listener are
        // registered.
        ringController.onCreate(service.application,audioPlayerListener)
        registerReceiver()
        Logger2.info(
            tag,
            "onCreate: registerBroadcastReceiver hashCode:${remoteDeviceListener.hashCode()}"
        )
        MiuiSynergySdk.getInstance().addRemoteDeviceListener(service, remoteDeviceListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Logger2.info(tag, "onDestroy")
        // The release message only stops playback. It sends no notice and does not release the
        // wake lock.
        ringHandler.stopForRelease()
        ringController.onDestroy(audioPlayerListener)
        unregisterReceiver3()
        Logger2.info(
            tag,
            "onDestroy: removeRemoteDeviceLister hashCode${remoteDeviceListener}${hashCode()}"
        )
        MiuiSynergySdk.getInstance().removeRemoteDeviceListener(service, remoteDeviceListener)
    }

    private inner class RingHandler : Handler(Looper.getMainLooper()) {
        /**
         * Message codes used only by this handler. Each public method here posts one of them.
         */
        private val startWhat = 1000
        private val stopWhat = 1001
        private val timeoutWhat = 1002
        private val keyguardOpenWhat = 1003
        private val popupCloseWhat = 1004
        private val releaseWhat = 1005

        fun cancelTimeout() {
            Logger2.info(tag, "cancel ring timeout")
            removeMessages(timeoutWhat)
        }

        fun onKeyguardOpen() {
            Logger2.info(tag, "receive_keyGuardOpen")
            // Pending messages are cleared and 303 is queued only when the controller reports
            // true. Otherwise a ring in progress is left untouched.
            if (ringController.stopIfKeyguardOpen()) {
                removeCallbacksAndMessages(null)
                sendEmptyMessage(keyguardOpenWhat)
            }
        }

        fun onPopupClose() {
            // Clearing all messages first also drops a pending timeout or start, so the popup
            // close is the last word.
            removeCallbacksAndMessages(null)
            sendEmptyMessage(popupCloseWhat)
        }

        fun stopForRelease() {
            removeCallbacksAndMessages(null)
            sendEmptyMessage(releaseWhat)
        }

        fun startRing(args: StartRingArgs) {
            // Clears any earlier start, stop or timeout so two rings never overlap in the queue.
            removeCallbacksAndMessages(null)
            obtainMessage(startWhat).apply {
                obj = args
                sendToTarget()
            }
            // Queued after the start. With the default value, the ring is stopped 60000 ms later
            // unless a stop, popup close or new start clears it first.
            sendEmptyMessageDelayed(timeoutWhat, ringTimeout)
        }

        fun stopRing() {
            removeCallbacksAndMessages(null)
            sendEmptyMessage(stopWhat)
        }

        override fun handleMessage(msg: Message) {
            when {
                msg.what == startWhat -> {
                    // Notifies 100, the same code queryDeviceStatus uses for playing.
                    Logger2.info(tag, "start ring: ${msg.obj as StartRingArgs}")
                    ringController.start(msg.obj as StartRingArgs)
                    serverNotify.notify {
                        100
                    }
                }

                // Notifies 101, the idle code, after stopping and releasing the wake lock.
                msg.what == stopWhat -> {
                    Logger2.info(tag, "stop ring")
                    ringController.stop()
                    serviceWakeLock.releaseWakeLock()
                    serverNotify.notify {
                        101
                    }
                }

                msg.what == timeoutWhat -> {
                    Logger2.info(tag, "ring timeout")
                    // On timeout, playback stops and 302 is sent before the wake lock is released.
                    ringController.stop()
                    serverNotify.notify {
                        302
                    }
                    serviceWakeLock.releaseWakeLock()
                }

                // This branch does not call stop on the controller. It only notifies 303 and
                // releases the wake lock.
                msg.what == keyguardOpenWhat -> {
                    Logger2.info(tag, "keyGuard open")
                    serverNotify.notify {
                        303
                    }
                    serviceWakeLock.releaseWakeLock()
                }

                // Same notice as the keyguard case, but here playback is stopped explicitly first.
                msg.what == popupCloseWhat -> {
                    Logger2.info(tag, "popup close")
                    ringController.stop()
                    serverNotify.notify {
                        303
                    }
                    serviceWakeLock.releaseWakeLock()
                }

                // Used only from onDestroy. It stops playback without notifying callers.
                msg.what == releaseWhat -> {
                    Logger2.info(tag, "stop for release")
                    ringController.stop()
                }

                else -> {
                    super.handleMessage(msg)
                }
            }
        }
    }
}
