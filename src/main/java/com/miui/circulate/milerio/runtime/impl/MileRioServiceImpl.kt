/*
 * Turns RPC ring requests into messages for a Handler on the main looper, which starts or stops
 * the ring player and reports each outcome as a statusCode through serverNotify. The public RPC
 * methods run inside serviceWakeLock.runWithWakeLock: they read the playing state, post a message,
 * and return a code at once, before the message is handled. Player callbacks, the unlock and
 * user-close broadcasts, and remote-device loss also feed into RingHandler or the player. onCreate
 * must run before any ring request so that the player, receiver and device listener are wired, and
 * onDestroy posts a final release message before tearing them down.
 */
package com.miui.circulate.milerio.runtime.impl

import actions.ServiceWakeLock
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleService
import com.miui.circulate.rpc.ServerNotify
import com.miui.circulate.rpc.RpcService
import com.miui.circulate.log.Logger2
import com.miui.circulate.milerio.runtime.ui.StartRingArgs
import com.xiaomi.mirror.synergy.MiuiSynergySdk
import com.miui.circulate.milerio.api.MileRioService

class MileRioServiceImpl(
    private val service: LifecycleService,
    private val serverNotify: ServerNotify,
    private val serviceWakeLock: ServiceWakeLock,
    private val ringTimeout: Long,
): MileRioService {

    private val logTag = "MileRioService"

    private val ringHandler = RingHandler()

    /**
     * The player is the NoiseManager object itself, so its state is shared with every user of that
     * object, not owned by this instance.
     */
    private val ringPlayer = NoiseManager

    private var receiver: BroadcastReceiver? = null

    init {
        // The escape callback reports whether the player is still playing; what the wake lock does
        // with that answer is up to ServiceWakeLock.
        serviceWakeLock.addEscapeCallback {
            ringPlayer.isPlaying()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger2.info(logTag, "onCreate")
        ringPlayer.onCreate(service.application, audioListener)
        registerReceiver()
        MiuiSynergySdk.getInstance().addRemoteDeviceListener(service, deviceListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Logger2.info(logTag, "onDestroy")
        // Clears every pending message, including a queued timeout, and posts a release message
        // that stops the player without notifying or releasing the wake lock.
        ringHandler.stopForRelease()
        ringPlayer.onDestroy(audioListener)
        unregisterReceiver2()
        MiuiSynergySdk.getInstance().removeRemoteDeviceListener(service, deviceListener)
    }

    private val deviceListener = object : MiuiSynergySdk.IRemoteDeviceListener {
        override fun onFound(id: String?) {
        }

        override fun onLost(id: String?) {
            Logger2.info(logTag, "miui+ onLost: $id")
            ringPlayer.onDeviceDisconnected(id)
        }

        override fun onUpdate(id: String?) {
        }
    }

    private val audioListener = object : NoiseMaker.NoiseListener {
        override fun onDisconnected() {
            Logger2.info(logTag, "remote disconnect, notify 300")
            // Only the timeout is dropped here; a queued start or stop message still runs.
            ringHandler.cancelRingTimeout()
            serverNotify.notify { header ->
                header.writeParams("statusCode", "300")
            }
        }

        override fun onInterrupted() {
            Logger2.info(logTag, "audio focus loss, notify 301")
            ringHandler.cancelRingTimeout()
            serverNotify.notify { header ->
                header.writeParams("statusCode", "301")
            }
        }

        override fun onError() {
            Logger2.info(logTag, "audio player error, notify 300")
            // Unlike the other two callbacks, this clears all pending messages and posts a stop,
            // so the client receives 300 followed by the stop message's 101.
            ringHandler.stopRingMessage()
            serverNotify.notify { header ->
                header.writeParams("statusCode", "300")
            }
        }
    }

    /**
     * Every ring state change goes through this main-looper handler, so start, stop, timeout and
     * close are handled one at a time in the order they were posted.
     */
    private inner class RingHandler: Handler(Looper.getMainLooper()) {

        /**
         * Distinct message ids; handleMessage passes any other id to the base Handler.
         */
        private val startWhat: Int = 1000
        private val stopWhat: Int = 1001
        private val timeoutWhat: Int = 1002
        private val keyguardWhat: Int = 1003
        private val popupWhat: Int = 1004
        private val releaseWhat: Int = 1005

        fun cancelRingTimeout() {
            Logger2.info(logTag, "cancel ring timeout")
            removeMessages(timeoutWhat)
        }

        fun onKeyguardOpen() {
            Logger2.info(logTag, "receive_keyGuardOpen")
            // The player checks for itself whether a ring should stop on unlock; when it did not
            // stop, nothing is cancelled or reported.
            val stopped = ringPlayer.stopIfKeyguardOpen()
            if (stopped) {
                // Clears the pending timeout so a 302 cannot follow the 303 for a ring that has
                // already stopped.
                removeCallbacksAndMessages(null)
                sendEmptyMessage(keyguardWhat)
            }
        }

        fun requestPopupClose() {
            removeCallbacksAndMessages(null)
            sendEmptyMessage(popupWhat)
        }

        fun stopForRelease() {
            removeCallbacksAndMessages(null)
            sendEmptyMessage(releaseWhat)
        }

        fun startRingMessage(args: StartRingArgs) {
            // Drops any queued start, stop or timeout, so only the newest request is acted on and
            // an older timeout cannot cut this ring short.
            removeCallbacksAndMessages(null)
            val msg = obtainMessage(startWhat)
            msg.obj = args
            msg.sendToTarget()
            // Posted after the start message, so the timeout counts from the moment of this call,
            // for example 30000 ms when ringTimeout is 30000.
            sendEmptyMessageDelayed(timeoutWhat, ringTimeout)
        }

        fun stopRingMessage() {
            removeCallbacksAndMessages(null)
            sendEmptyMessage(stopWhat)
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == startWhat) {
                Logger2.info(logTag, "start ring: ${msg.obj as StartRingArgs}")
                ringPlayer.start(msg.obj as StartRingArgs)
                serverNotify.notify { header ->
                    header.writeParams("statusCode", "100")
                }
            } else if (msg.what == stopWhat) {
                Logger2.info(logTag, "stop ring")
                ringPlayer.stop()
                serviceWakeLock.releaseWakeLock()
                serverNotify.notify { header ->
                    header.writeParams("statusCode", "101")
                }
            } else if (msg.what == timeoutWhat) {
                Logger2.info(logTag, "ring timeout")
                ringPlayer.stop()
                serverNotify.notify { header ->
                    header.writeParams("statusCode", "302")
                }
                serviceWakeLock.releaseWakeLock()
            } else if (msg.what == keyguardWhat) {
                Logger2.info(logTag, "keyGuard open")
                serverNotify.notify { header ->
                    header.writeParams("statusCode", "303")
                }
                serviceWakeLock.releaseWakeLock()
            } else if (msg.what == popupWhat) {
                Logger2.info(logTag, "popup close")
                ringPlayer.stop()
                serverNotify.notify { header ->
                    header.writeParams("statusCode", "303")
                }
                serviceWakeLock.releaseWakeLock()
            } else if (msg.what == releaseWhat) {
                Logger2.info(logTag, "stop for release")
                ringPlayer.stop()
            } else {
                super.handleMessage(msg)
            }
        }
    }

    private fun checkPermission(): Boolean {
        return try {
            // Calls a content provider method; a null bundle makes the !! throw, which the catch
            // below turns into false.
            val bundle = service.contentResolver.call(Uri.parse("content://com.drariro.service.circulate"), "check_permission", "common", null)
            bundle!!.getBoolean("result", false)
        } catch (e: Exception) {
            Logger2.info(logTag, "check permission error:$e")
            false
        }.also {
            // The result is logged on both the success and the failure path.
            Logger2.info(logTag, "check permission by provider, ret:$it")
        }
    }

    override fun getDeviceStatus(): Int {
        // Returns 100 while the player is playing and 101 otherwise.
        return serviceWakeLock.runWithWakeLock {
            queryRingStatus().also {
                Logger2.info(logTag, "getDeviceStatus:$it")
            }
        }
    }

    override fun startRingTheDevice(userName: String, deviceName: String): Int {
        return serviceWakeLock.runWithWakeLock {
            Logger2.info(logTag, "startRingTheDevice: $userName,$deviceName")
            var code = queryRingStatus()
            // Only start when not already ringing; 0 reports that ringing was started
            if (code == 101) {
                // callingId is read here, when the call is made, before the start message is
                // handed to the main looper.
                val args = StartRingArgs(userName, deviceName, RpcService.callingId)
                ringHandler.startRingMessage(args)
                code = 0
            }
            // Example: when nothing is playing, the status is 101, the start message is posted and
            // 0 is returned; when a ring is already playing, 100 is returned and nothing is
            // posted.
            code
        }
    }

    override fun stopTheRingingDevice(): Int {
        return serviceWakeLock.runWithWakeLock {
            Logger2.info(logTag, "stopTheRingingDevice")
            // The stop happens later on the main looper, so 0 only means the request was queued.
            ringHandler.stopRingMessage()
            0
        }
    }

    private fun queryRingStatus(): Int {
        // The permission result is not used; only the player's playing state decides the returned
        // code.
        checkPermission()
        return if (ringPlayer.isPlaying()) {
            100
        } else {
            101
        }
    }

    private fun registerReceiver() {
        Logger2.info(logTag, "registerBroadcastReceiver")
        // The receiver object is created only once, and later calls reuse it for registration.
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent == null) {
                        Logger2.warn(logTag, "onReceive BroadcastReceiver, intent is null")
                        return
                    }
                    when (intent.action) {
                        Intent.ACTION_USER_PRESENT -> ringHandler.onKeyguardOpen()
                        "com.miui.circulate.milerio.close_by_user" -> ringHandler.requestPopupClose()
                        else -> Unit
                    }
                }
            }
        }
        service.application.registerReceiver(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_USER_PRESENT)
            addAction("com.miui.circulate.milerio.close_by_user")
        }, Context.RECEIVER_NOT_EXPORTED)
    }

    private fun unregisterReceiver2() {
        Logger2.info(logTag, "unregisterBroadcastReceiver")
        if (receiver != null) {
            service.application.unregisterReceiver(receiver)
            // Clearing the field makes a second unregister call a no-op and lets the next
            // registerReceiver build a fresh receiver.
            receiver = null
        }
    }

}
