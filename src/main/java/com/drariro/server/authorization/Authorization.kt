/*
 * Drives one device authorization flow through AuthState objects, all on a private handler thread.
 * MelmeZa callbacks and cast failures are reposted onto that thread and forwarded to whichever
 * state is current. updateState swaps states with onExit and onEnter in the same queue.
 * Construction registers both listeners and queues the move from EmptyState to NewState, and
 * release removes the registrations and ends the thread.
 */
package com.drariro.server.authorization

import android.util.Log
import com.drariro.kit.HandlerThreadEx
import com.drariro.server.MirrorCastManager
import com.miui.miplay.MelmeZaAdmin
import com.miui.miplay.MelmeZaCallBackWrapper
import com.xiaomi.melmeza.client.MelmeZaDevice
import com.xiaomi.melmeza.client.sdk.MelmeZaClient
import device3.DeviceWrap

class Authorization(
    val authDevice: MelmeZaDevice,
    private val melmeZaController: MelmeZaAdmin,
    val client: MelmeZaClient,
    val authMode: Int,
) {

    private val tag = "Authorization"

    @Volatile
    private var state: AuthState = EmptyState(this)
    /**
     * Each instance gets its own thread, named with a shared counter so that concurrent flows can
     * be told apart in logs.
     */
    val handler by lazy {
        HandlerThreadEx("flow_dispatcher_${AuthorizationSupport.counter.getAndIncrement()}").handler
    }

    fun post(exec: () -> Unit) {
        handler.post {
            exec()
        }
    }

    private val callback = object : MelmeZaCallBackWrapper() {

        override fun onCancelDiscovery() {
            post { state.onCancelDiscovery() }
        }

        override fun onConnectFail(errorCode: Int, message: String?) {
            post { state.onAuthDeviceConnectFail() }
        }

        override fun onDeviceLost(appEndPointId: Int) {
            post {
                // Lost events for other endpoints are ignored; only the authorized device's id
                // reaches the state.
                if (appEndPointId == authDevice.id) {
                    state.onAuthDeviceLost()
                }
            }
        }

        override fun onDisconnect() {
            super.onDisconnect()
            post { state.onAuthDeviceDisconnect() }
        }

        override fun onVerifyCodeConfirmResult(result: Int) {
            post { state.onVerifyResponse(result) }
        }

        override fun onVerifyCodeState(state: Int) {
            // The parameter shadows the state property, hence the qualified receiver.
            post { this@Authorization.state.onVerifyState(state) }
        }
    }

    private val castListener = object : MirrorCastManager.CastStateListener {
        override fun onStart(deviceWrap: DeviceWrap) {
        }

        override fun onStop(deviceWrap: DeviceWrap) {
        }

        override fun onFailure(deviceWrap: DeviceWrap, errorCode: Int) {
            // Only errorCode -1 is forwarded, as a cancel; other failures, and start and stop, are
            // ignored here.
            if (errorCode == -1) {
                post { state.onCastCancel() }
            }
        }
    }

    init {
        melmeZaController.addCallback(callback)
        MirrorCastManager.getInstance().addListener(castListener)
        updateState { NewState(this) }
    }

    fun resume() {
        MirrorCastManager.getInstance().triggerTimeoutNow()
    }

    fun pause() {
        MirrorCastManager.getInstance().extendTimeoutToDefault()
    }

    fun release() {
        melmeZaController.removeCallback(callback)
        MirrorCastManager.getInstance().removeListener(castListener)
        handler.quitThreadSafely()
    }

    /**
     * The lambda receives the state current when the task runs, not when it was queued, so chained
     * updates see each other's result.
     */
    fun updateState(apply: (AuthState) -> AuthState) {
        handler.post {
            val newState = apply(state)
            // A replacement that is an instance of the current state's class is dropped without
            // onExit or onEnter. For example, updateState { NewState(this) } while already in
            // NewState only logs.
            if (!state.javaClass.isInstance(newState)) {
                Log.i(
                    "ML::$tag",
                    "[${Thread.currentThread().name}] $tag enterState= ${newState.javaClass.simpleName}, oldState= ${state.javaClass.simpleName}"
                )
                state.onExit()
                state = newState
                state.onEnter()
            } else {
                Log.i("ML::$tag", "[${Thread.currentThread().name}] $tag updateState ignore")
            }
        }
    }
}
