/*
 * Rings the local device by starting a foreground service with a call_method command byte, and
 * learns the ring state from com.miui.finddevice.STATE_CHANGE broadcasts. observeRingState
 * registers the receiver, stores a callback and suspends. The first broadcast after that resumes
 * it with the broadcast's state, and every broadcast also reaches the callback. unObserveRingState
 * or cancellation resets the shared state and the callback.
 */
package com.miui.circulate.wear.agent.device.controller

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import circulate.logutil.CirculateLog
import com.miui.circulate.wear.agent.R
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlinx.coroutines.suspendCancellableCoroutine

class LocalMileRioManager(ctx: Context) {
    private val context = ctx
    /**
     * Sent as user_name with every command. startRing replaces it only when given a non-empty
     * name, and the new name then stays for later commands.
     */
    private var ringName: String = ctx.resources.getString(R.string.self_watch)

    object MileRioKeys {
        val userNameKey = "user_name"
        val deviceNameKey = "device_name"
        val callMethodKey = "call_method"
        val startCommand: Byte = 1
        val ringStopCommand: Byte = 2
        val stopCommand: Byte = 3
    }

    /**
     * Transitions run from Pending to Done on a broadcast and from Done to Idle on the next one,
     * while Idle stays Idle. The continuation travels along so that Done can resume it.
     */
    sealed class RingState(val continuation: Continuation<Int>?)
    object IdleState2 : RingState(null)
    class PendingState(continuation: Continuation<Int>?) : RingState(continuation)
    class DoneState(continuation: Continuation<Int>?, val ringValue: Int) : RingState(continuation)
    private val callbackRef = AtomicReference<((Int) -> Unit)?>(null)
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            CirculateLog.logDebug("WearAgent", "LocalMileRioManager.onReceive, intent=$intent")
            intent ?: return
            // A broadcast without a state extra is treated as state 200.
            var ringState = intent.getIntExtra("state", 200)
            val newState = stateRef.updateAndGet { updateState(ringState, it) }
            CirculateLog.logDebug("WearAgent", "ringState=$ringState, newState is Done =${stateRef.get() is DoneState}")
            // Only the broadcast that moves Pending to Done yields a DoneState here, so the
            // continuation is resumed at most once. A later broadcast moves the state to Idle
            // instead.
            if (newState is DoneState) newState.continuation?.resumeWith(Result.success(newState.ringValue))
            val callback = callbackRef.get()
            if (callback != null) callback(ringState)
        }

        private fun updateState(state: Int, it: RingState?): RingState? {
            var state2 = it
            if (state2 !is IdleState2) {
                if (state2 is PendingState) {
                    state2 = DoneState(state2.continuation, state)
                } else if (state2 is DoneState) {
                    state2 = IdleState2
                }
            }
            return state2
        }
    }
    /**
     * Starts null, which updateState also leaves unchanged, so broadcasts that arrive before
     * observeRingState resume nothing.
     */
    private val stateRef = AtomicReference<RingState?>()
    private fun unregisterReceiver() {
        // Setting Idle first keeps any broadcast still in flight from resuming the continuation.
        stateRef.set(IdleState2)
        try {
            context.unregisterReceiver(receiver)
        } catch (e: Throwable) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is expected after repeated calls and is only logged.
            if (e is IllegalArgumentException) {
                CirculateLog.logDebug("WearAgent", "unregisterReceiver skipped: receiver not registered")
            } else {
                CirculateLog.logVerbose("WearAgent", "unregisterReceiver failed: ${Log.getStackTraceString(e)}")
            }
        }
        callbackRef.set(null)
    }

    private fun sendRingCommand(command: Byte) {
        val intent = Intent().apply {
            putExtra(MileRioKeys.userNameKey, ringName)
            putExtra(MileRioKeys.deviceNameKey, "")
            putExtra(MileRioKeys.callMethodKey, command)
            putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID", "local_device_id")
            component = ComponentName(context, "com.miui.circulate.milerio.runtime.sharechannel.RequestHandlerService")
        }
        context.applicationContext?.startForegroundService(intent)
    }

    suspend fun observeRingState(callback: (Int) -> Unit): Int {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.miui.finddevice.STATE_CHANGE")
        callbackRef.set(callback)
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
        return suspendCancellableCoroutine {
            it.invokeOnCancellation {
                CirculateLog.logDebug("WearAgent", "coroutine CANCELLED")
                unregisterReceiver()
            }
            // The pending state is stored before the command goes out, so a broadcast arriving
            // right after the command finds a continuation to resume.
            stateRef.set(PendingState(it))
            sendRingCommand(MileRioKeys.stopCommand)
            Unit
        }
    }

    fun startRing(name: String): Int {
        CirculateLog.logDebug("WearAgent", "startRing")
        if (name.isNotEmpty()) ringName = name
        sendRingCommand(MileRioKeys.startCommand)
        return 0
    }

    fun stopRing(): Int {
        CirculateLog.logDebug("WearAgent", "stopRing")
        sendRingCommand(MileRioKeys.ringStopCommand)
        return 0
    }

    fun unObserveRingState() {
        CirculateLog.logDebug("WearAgent", "unObserverRingState")
        unregisterReceiver()
    }
}
