/*
 * Runs an audio relay through MelmeZaClient as a suspend-based state machine. Each suspend call
 * parks its continuation in an atomic state, and SDK callbacks move that state forward and resume
 * the caller with an integer result code or an exception. Callers run prepareAndInit first, which
 * awaits relayHelper's profile proxy and then initializes the SDK. They then run discoverDevice
 * with the target Wi-Fi MAC, and close when done. A matching device either stops the relay or
 * starts playback, and a later connect-state callback ends the wait.
 */
package com.miui.circulate.nfc.relay

import android.content.Context
import android.text.TextUtils
import com.miui.circulate.log.Logger2
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClientCallback
import java.io.Closeable
import java.util.concurrent.atomic.AtomicReference
import java.util.function.UnaryOperator
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class MelmeZaRelayClient(private val ctx: Context) : Closeable {
    private val tag = "MelmeZaRelayClient"

    private val client = MelmeZaClient(ctx)
    /**
     * relayHelper is awaited before initialization, answers whether a Bluetooth MAC is connected,
     * and is released on close.
     */
    private val relayHelper = BluetoothState()

    // Each state carries the continuation that is resumed once the state is left
    private abstract class RelayState(val continuation: Continuation<Int>) {
        object IdleState: RelayState(EmptyContinuation)
        class InitializingState(continuation: Continuation<Int>) : RelayState(continuation)
        class ReadyState(continuation: Continuation<Int>) : RelayState(continuation)
        class DeviceFoundState(continuation: Continuation<Int>, val wifiMac: String) : RelayState(continuation)
        class ConnectingState(continuation: Continuation<Int>, val deviceId: String?) : RelayState(continuation)
        class ConnectedState(continuation: Continuation<Int>) : RelayState(continuation)
        class AlreadyConnectedState(continuation: Continuation<Int>) : RelayState(continuation)
        class FailedState(continuation: Continuation<Int>, val exception: RelayException) : RelayState(continuation)
        object CancelledState : RelayState(EmptyContinuation)

        override fun toString(): String = this::class.java.simpleName
    }

    /**
     * Follow-up work is decided during a state update and carried out after it.
     */
    private abstract class RelayAction {
        object NoAction : RelayAction()
        object StopRelayAction : RelayAction()
        object PlayAction : RelayAction()
        object ConnectedAction : RelayAction()
        class ErrorAction(val exception: RelayException) : RelayAction()

        override fun toString(): String = this::class.java.simpleName
    }

    /**
     * IdleState and CancelledState hold this continuation. resumeWith ignores the result, so those
     * states have no caller to wake.
     */
    object EmptyContinuation : Continuation<Int> {
        override val context: CoroutineContext get() = EmptyCoroutineContext
        override fun resumeWith(result: Result<Int>) = Unit
    }

    // Result codes: 1 ready, 2 connected, 3 already connected and stopped,
    // 4 no local media, 5 bluetooth already connected
    private val callback = object : MelmeZaClientCallback() {
        override fun onInitSuccess() {
            super.onInitSuccess()
            Logger2.info(tag, "init success, ${state.get()}")
            // updateAndGet returns the new state. Only an InitializingState becomes ReadyState;
            // any other state is kept and logged. The resume below fires only when the returned
            // state is a ReadyState.
            val c = state.updateAndGet {
                when (it) {
                    is RelayState.InitializingState -> return@updateAndGet RelayState.ReadyState(it.continuation)
                    else -> Logger2.info(tag, "illegal state $it when receive onInitSuccess()")
                }
                return@updateAndGet it
            }
            (c as? RelayState.ReadyState)?.continuation?.resume(1)
        }

        // Only an InitializingState moves to FailedState, so the suspended initialize, and with it
        // prepareAndInit, throws a RelayException with the message "init error".
        override fun onInitError() {
            super.onInitError()
            Logger2.info(tag, "init error, ${state.get()}")
            val c = state.updateAndGet {
                when (it) {
                    is RelayState.InitializingState -> return@updateAndGet RelayState.FailedState(it.continuation, RelayException("init error"))
                    else -> Logger2.info(tag, "illegal state $it when receive onInitError()")
                }
                return@updateAndGet it
            }
            (c as? RelayState.FailedState)?.continuation?.resumeWithException(c.exception)
        }

        // This runs for each discovered device. Only a DeviceFoundState whose MAC matches
        // advances; other devices leave both the state and the action unchanged.
        override fun onDeviceFoundControlCenter(device: MiPlayDeviceControlCenter?) {
            super.onDeviceFoundControlCenter(device)
            Logger2.info(tag, "find device, ${device?.name}, ${state.get()}")
            // The action is chosen inside the atomic update but acted on afterwards, so the Play,
            // stop and resume calls run outside the update function.
            var action: RelayAction = RelayAction.NoAction
            val c = state.updateAndGet {
                when (it) {
                    is RelayState.DeviceFoundState -> {
                        if (isTargetDevice(it.wifiMac, device)) {
                            Logger2.info(tag, "find target device, ${device?.name}")
                            // A deviceConnectState of 1 leads to AlreadyConnectedState and result
                            // 3. Any other value leads to ConnectingState, which keeps the device
                            // id for onDeviceConnectStateChange.
                            if (device?.deviceConnectState == 1) {
                                action = RelayAction.StopRelayAction
                                return@updateAndGet RelayState.AlreadyConnectedState(it.continuation)
                            } else {
                                action = RelayAction.PlayAction
                                return@updateAndGet RelayState.ConnectingState(it.continuation, device?.id)
                            }
                        }
                    }
                }
                return@updateAndGet it
            }

            when (action) {
                RelayAction.PlayAction -> {
                    // If the device's Bluetooth MAC is already connected, the caller gets 5 and
                    // nothing is played; the state stays ConnectingState.
                    if (isDeviceBluetoothConnected(device)) {
                        Logger2.info(tag, "already connected bluetooth")
                        c.continuation.resume(5)
                        return
                    }
                    if (hasLocalMedia()) {
                        Logger2.info(tag, "start play: ${device?.id}")
                        // Starting playback does not resume the caller. Completion waits for a
                        // connect-state callback carrying this device id.
                        client.Play(arrayOf(device?.id), true, "", 9)
                    } else {
                        Logger2.info(tag, "there has empty local media now")
                        c.continuation.resume(4)
                    }
                }
                RelayAction.StopRelayAction -> {
                    Logger2.info(tag, "already connected this device, stop relay")
                    client.stop(arrayOf(device?.id))
                    c.continuation.resume(3)
                }
            }
        }

        // This only acts while in ConnectingState and only for the remembered device id;
        // TextUtils.equals also treats two nulls as equal.
        override fun onDeviceConnectStateChange(deviceId: String?, deviceState: Int) {
            super.onDeviceConnectStateChange(deviceId, deviceState)
            Logger2.info(tag, "device state change, $deviceState, ${state.get()}")
            var action: RelayAction = RelayAction.NoAction
            val c = state.updateAndGet {
                when (it) {
                    is RelayState.ConnectingState -> {
                        if (TextUtils.equals(deviceId, it.deviceId)) {
                            // For example, state 1 resumes with 2, and state -3 fails with "relay
                            // error, err: -3". States 0 or 2 leave ConnectingState untouched, so a
                            // later update can still finish it.
                            if (deviceState == 1) {
                                Logger2.info(tag, "target connected")
                                action = RelayAction.ConnectedAction
                                return@updateAndGet RelayState.ConnectedState(it.continuation)
                            } else if (deviceState < 0) {
                                Logger2.info(tag, "target connect error, $deviceState")
                                return@updateAndGet RelayState.FailedState(it.continuation, RelayException("relay error, err: $deviceState"))
                                    .also { done -> action = RelayAction.ErrorAction(done.exception) }
                            } else {
                                Logger2.info(tag, "ignore device state, $deviceState")
                            }
                        }
                    }
                    else -> {}
                }
                return@updateAndGet it
            }
            // NoAction falls through to the else branch, so updates for other devices or states
            // are only logged.
            when (action) {
                RelayAction.ConnectedAction -> c.continuation.resume(2)
                is RelayAction.ErrorAction -> c.continuation.resumeWithException((action as RelayAction.ErrorAction).exception)
                else -> Logger2.info(tag, "illegal state")
            }
        }
    }

    // A group matches when any of its stereo members has the wanted mac
    private fun isTargetDevice(wifiMac: String, device: MiPlayDeviceControlCenter?): Boolean {
        if (device == null) {
            return false
        }

        // A group's members come from getStereoDevices(groupId), and a null list counts as no
        // match. The comparison ignores case, so "AA:BB" matches "aa:bb".
        if (device.isGroup == 1) {
            val peers = client.getStereoDevices(device.groupId)
            return peers?.find { wifiMac.equals(it.mac, ignoreCase = true) } != null
        }

        return wifiMac.equals(device.mac, ignoreCase = true)
    }

    private fun isDeviceBluetoothConnected(device: MiPlayDeviceControlCenter?): Boolean {
        // The emptiness check runs first, so the !! is reached only with a non-empty Bluetooth
        // MAC.
        return !device?.bluetoothMac.isNullOrEmpty() && relayHelper.isDeviceConnected(device?.bluetoothMac!!)
    }

    /**
     * This must complete before discoverDevice, which rejects any state other than ReadyState.
     */
    suspend fun prepareAndInit() {
        // The profile proxy is awaited before MelmeZa initialization begins.
        relayHelper.awaitProfileProxy(ctx)
        initialize()
    }

    private suspend fun initialize(): Int = suspendCancellableCoroutine {
        Logger2.info(tag, "open")
        // Cancellation swaps in CancelledState. No callback moves out of it, and discoverDevice
        // rejects it.
        it.invokeOnCancellation { state.set(RelayState.CancelledState) }
        if (client.isInited) {
            state.set(RelayState.ReadyState(it))
            it.resume(1)
            return@suspendCancellableCoroutine
        }
        val localPkgName = ctx.packageName + ".nfc"
        // The state is set before initAsync so that the callback finds InitializingState. When the
        // client is already initialized, the caller gets 1 at once without any callback.
        state.set(RelayState.InitializingState(it))
        client.initAsync(callback, null, localPkgName)
    }

    suspend fun discoverDevice(wifiMac: String): Int = suspendCancellableCoroutine {
        it.invokeOnCancellation { state.set(RelayState.CancelledState) }

        // Only ReadyState advances to DeviceFoundState. Any other state comes back unchanged and
        // the caller gets a RelayException naming it; for example, calling this before
        // prepareAndInit reports IdleState.
        val c = state.updateAndGet(PendingStateUpdater(it, wifiMac))
        if (c is RelayState.DeviceFoundState) {
            client.startDiscovery(2)
        } else {
            it.resumeWithException(RelayException("fail to relay with illegal state, $c"))
        }
    }

    /**
     * Discovery is stopped, and the SDK is uninitialized only if it reports being initialized. The
     * state reference is not reset here, and no parked continuation is resumed.
     */
    override fun close() {
        Logger2.info(tag, "close")
        relayHelper.release()
        client.stopDiscovery()
        if (client.isInited) {
            Logger2.info(tag, "unInit MelmeZa")
            client.unInit()
        }
    }

    private fun hasLocalMedia(): Boolean {
        val info = client.localMediaInfo
        // Media counts as present only when the info exists and its package name is non-empty.
        return info != null && !TextUtils.isEmpty(info.packgeName)
    }

    /**
     * This field is declared after callback, but it is read only when callbacks or suspend calls
     * run, by which time it has been initialized.
     */
    private val state: AtomicReference<RelayState> = AtomicReference(RelayState.IdleState)
    /**
     * This is the update function for discoverDevice. AtomicReference may apply it more than once
     * under contention, so it only builds a new state and has no side effects.
     */
    private class PendingStateUpdater(private val continuation: CancellableContinuation<Int>, private val wifiMac: String) : UnaryOperator<RelayState> {
        override fun apply(t: RelayState): RelayState {
            return toDeviceFound(t)
        }

        fun toDeviceFound(state: RelayState): RelayState {
            return when (state) {
                is RelayState.ReadyState -> RelayState.DeviceFoundState(continuation, wifiMac)
                else -> state
            }
        }
    }
}
