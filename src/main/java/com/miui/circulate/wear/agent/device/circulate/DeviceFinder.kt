/*
 * Finds a device that a CirculateDeviceHandler strategy accepts. It checks the current device
 * first, then the session's cached device list. If neither matches, it suspends until session
 * messages deliver a match or ten seconds pass. One AtomicReference holds the search state: Idle,
 * Searching (with the waiting continuation, session and registered callback) or Found.
 * awaitConnectedDevice moves the state to Searching and registers a MessageHandler; its messages
 * reach handleServiceFound and handleConnectStateChange, which ask the strategy for a match,
 * switch to Found, unregister the callback and resume the waiting coroutine.
 */
package com.miui.circulate.wear.agent.device.circulate

import android.os.Handler
import android.os.Message
import circulate.logutil.CirculateLog
import app.service.CirculateSession
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo
import com.miui.circulate.world.ui.devicelist.data.ServiceInfo
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * serviceManager may be null, and then only the current device can be returned; findStrategy
 * decides at every step which device counts as a match.
 */
internal class DeviceFinder(
    private val serviceManager: CirculateSession?,
    private val findStrategy: CirculateDeviceHandler
) {
    private val tag = "WearAgent"
    /**
     * Upper bound in milliseconds for the wait in step 4; when it expires, findDevice returns
     * null.
     */
    private val timeoutMs = 10000L
    /**
     * Shared between the suspended caller and the callback side; it is changed only through
     * updateAndGet and compareAndSet, so each transition is applied atomically.
     */
    private val state = AtomicReference<State>(State.Idle)

    /**
     * The steps run in order and the first match wins; the result is null when there is no session
     * or no match arrives within timeoutMs.
     */
    suspend fun findDevice(): CirculateDeviceInfo? {
        // 1. return the local device if the strategy accepts it
        val self = CirculateSession.getCurrentDevice()
        if (findStrategy.isDeviceConnected(self)) {
            return self
        }

        // 2. return null if there is no service manager
        if (serviceManager == null) {
            CirculateLog.logDebug(tag, "service manager is null, find null device")
            return null
        }

        // 3. return a matching device from the available devices
        serviceManager.client.devices.filterIsInstance<CirculateDeviceInfo>().firstOrNull { findStrategy.isDeviceConnected(it) }
            ?.let { device ->
                CirculateLog.logDebug(tag, "find cache circulate device, $device")
                // Returning from inside let exits findDevice at once and skips the wait.
                return device
            }

        // 4. wait for a matching device until the timeout
        return withTimeoutOrNull(timeoutMs) {
            // On expiry withTimeoutOrNull cancels this call, which runs its invokeOnCancellation
            // cleanup: the callback is removed and the state goes back to Idle.
            awaitConnectedDevice(serviceManager)
        }
    }

    /**
     * A search starts only from Idle or Found; a state still Searching is kept, and error then
     * throws IllegalStateException, so overlapping searches on one finder fail.
     */
    private suspend fun awaitConnectedDevice(serviceManager: CirculateSession) =
        suspendCancellableCoroutine<CirculateDeviceInfo> { continuation ->
            val newState = state.updateAndGet { oldState ->
                if (oldState is State.Idle || oldState is State.Found) {
                    // A new MessageHandler for each search lets cleanup remove exactly the
                    // callback this search added.
                    State.Searching(
                        continuation,
                        serviceManager,
                        MessageHandler()
                    )
                } else oldState
            }

            when (newState) {
                is State.Searching -> {
                    serviceManager.addHandler(newState.callback)
                    serviceManager.setEnabled(true)
                    // Resets to Idle only if the state is still this exact Searching instance, so
                    // a state that has already moved to Found is left alone.
                    continuation.invokeOnCancellation {
                        serviceManager.removeHandler(newState.callback)
                        state.compareAndSet(newState, State.Idle)
                    }
                }

                else -> {
                    error("$newState is illegal")
                }
            }
        }

    private fun handleConnectStateChange(
        connectState: Int,
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ) {
        // The strategy call and the log run inside updateAndGet, whose lambda may run again if the
        // state changes at the same moment; any state other than Searching is returned unchanged,
        // so events outside a search are ignored.
        val newState = state.updateAndGet { oldState ->
            when (oldState) {
                is State.Searching -> {
                    // A non-null result becomes Found, carrying over the continuation, session and
                    // callback; null keeps the search going.
                    findStrategy.selectDevice(connectState, device, service)
                        ?.also {
                            CirculateLog.logDebug(
                                tag,
                                "onConnectStateChange $device, resume coroutine"
                            )
                        }
                        ?.let { State.Found(oldState.continuation, it, oldState.serviceManager, oldState.callback) }
                        ?: oldState
                }

                else -> {
                    oldState
                }
            }
        }

        // Unregistering and resuming happen after the atomic update, outside the lambda that may
        // be retried.
        if (newState is State.Found) {
            newState.serviceManager.removeHandler(newState.callback)
            newState.continuation.resume(newState.device)
        }
    }

    /**
     * Same flow as handleConnectStateChange, but the strategy's connectDevice decides the match
     * when a service is reported.
     */
    private fun handleServiceFound(device: CirculateDeviceInfo, service: EvreVikInfo) {
        val newState = state.updateAndGet { oldState ->
            when (oldState) {
                is State.Searching -> {
                    findStrategy.connectDevice(device, service)
                        ?.also {
                            CirculateLog.logDebug(
                                tag,
                                "onServiceFound $device, resume coroutine"
                            )
                        }
                        ?.let { State.Found(oldState.continuation, it, oldState.serviceManager, oldState.callback) }
                        ?: oldState
                }

                else -> {
                    oldState
                }
            }
        }

        if (newState is State.Found) {
            newState.serviceManager.removeHandler(newState.callback)
            newState.continuation.resume(newState.device)
        }
    }

    private fun handleServiceRemoved(
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ) {
    }

    /**
     * Every state carries a continuation, so the field is never null; Idle uses NoopContinuation.
     */
    private sealed class State(
        val continuation: Continuation<CirculateDeviceInfo>
    ) {
        /**
         * Error messages such as the one in awaitConnectedDevice print only the class name, for
         * example Searching.
         */
        override fun toString(): String {
            return this::class.java.simpleName
        }

        object Idle : State(NoopContinuation)
        class Searching(
            con: Continuation<CirculateDeviceInfo>,
            val serviceManager: CirculateSession,
            val callback: MessageHandler
        ) : State(con)
        class Found(
            con: Continuation<CirculateDeviceInfo>,
            val device: CirculateDeviceInfo,
            val serviceManager: CirculateSession,
            val callback: MessageHandler
        ) : State(con)
    }
    
    /**
     * Inner class, so it can reach the finder's handlers and state.
     */
    inner class MessageHandler : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // Codes 1003 and 1004 carry ServiceInfo in obj and 1007 carries ConnectStateInfo;
            // other codes fall through.
            when (msg.what) {
                1003 -> {
                    val data = msg.obj as ServiceInfo
                    handleServiceFound(data.circulateDeviceInfo, data.evreVikInfo)
                }

                1004 -> {
                    val data = msg.obj as ServiceInfo
                    handleServiceRemoved(data.circulateDeviceInfo, data.evreVikInfo)
                }

                1007 -> {
                    val data = msg.obj as ConnectStateInfo
                    handleConnectStateChange(
                        data.state, data.circulateDeviceInfo, data.evreVikInfo
                    )
                }
            }
            // Returning false lets the Handler still run its own handleMessage for the same
            // message.
            return false
        }
    }

    /**
     * Placeholder continuation for Idle; resuming it does nothing.
     */
    private object NoopContinuation : Continuation<CirculateDeviceInfo> {
        override val context: CoroutineContext
            get() = EmptyCoroutineContext

        override fun resumeWith(result: Result<CirculateDeviceInfo>) {
            
        }

    }
}
