/*
 * Runs a relay ranging state machine on one dedicated handler thread. Range-source, BLE-request
 * and activation listeners turn each event into a RelayAction plus an optional payload and post
 * it. handleAction then routes it to the RelayState registered for the current RangingMode. Mode
 * changes come back through transitionTo and are applied by enterState, which calls onExit on the
 * old state and onEnter on the new one, all in posting order.
 */
package com.drariro.relay.state

import android.util.Log
import com.drariro.kit.DelayedTask
import com.drariro.kit.HandlerThreadEx
import com.drariro.kit.SafeHandler
import com.drariro.relay.kit.DuplicateFilter
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.relay.datawrapper.BleDeviceWrapper as BleDevice
import com.drariro.relay.datawrapper.UwbDeviceWrapper as UwbDevice
import relay.activation.ServiceLocator
import app.ranging.UwbRangeSource
import java.util.concurrent.TimeUnit

object RelayStateMachine : StateObserver {

    private var currentState: RangingMode = RangingMode.IDLE
    /**
     * Filled once by init() on the flow thread. A mode with no entry makes handleAction drop its
     * events and stops enterState from leaving that mode.
     */
    private val states by lazy { mutableMapOf<RangingMode, RelayState>() }
    private val flowHandler: SafeHandler by lazy { HandlerThreadEx("relay_state_flow").handler }
    private val timeoutKit by lazy { DuplicateFilter(10, TimeUnit.MILLISECONDS) }
    /**
     * Handed to PositioningStateHandler. When it fires, it posts IdleState2, which reaches the
     * current state's onActivateTimeout through the normal queue.
     */
    private val timer by lazy { DelayedTask(flowHandler) { post(IdleState2.INSTANCE) } }

    /**
     * Deferring init() to the flow thread keeps the map writes on the thread that later reads
     * them. Listener events can only be queued after it, since the listeners are registered inside
     * it.
     */
    init {
        flowHandler.post { init() }
    }

    private fun init() {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} initialize: ")
        val relay = ServiceLocator.relayAbilityProvider().create()
        val connector = ServiceLocator.relayActivationProvider().create()
        val rangeSource = ServiceLocator.rangeSourceProvider().create()
        states[RangingMode.IDLE] = AutoStepState(relay, connector, rangeSource)
        states[RangingMode.BLE_RANGING] = BleRangingState2(relay, connector, rangeSource)
        states[RangingMode.POSITIONING] =
            PositioningStateHandler(relay, connector, rangeSource, timer)

        rangeSource.uwbRangeSource.register()
        rangeSource.uwbRangeSource.setListener(object : UwbRangeSource.DeviceListener {
            override fun onStart() {
                post(RangingState.INSTANCE)
            }

            override fun onDeviceFound(device: UwbDevice) {
                // Readings with distanceAdapted false always go through. Adapted ones pass only
                // when timeoutKit.tryAcquire accepts this action key, which differs from the key
                // used on the lost path below.
                if (!device.distanceAdapted || timeoutKit.tryAcquire(ForegroundState.INSTANCE)) {
                    post(ForegroundState.INSTANCE, device)
                }
            }

            override fun onDeviceLost(device: UwbDevice) {
                if (!device.distanceAdapted || timeoutKit.tryAcquire(PositioningState.INSTANCE)) {
                    post(PositioningState.INSTANCE, device)
                }
            }
        })

        // Unlike the UWB paths, every BLE request goes through timeoutKit whatever the device. A
        // rejected request returns Unit and is dropped.
        rangeSource.bleRangeSource.setRequestListener { device ->
            if (!timeoutKit.tryAcquire(BleRangingState.INSTANCE)) return@setRequestListener Unit
            post(BleRangingState.INSTANCE, device)
        }
        connector.setListener(object : RelayActivation.ActivationListener {
            override fun onPowerChanged(enabled: Boolean) {
                post(ScanState.INSTANCE, enabled)
            }

            override fun onBleChanged(enabled: Boolean) {
                post(HighFrequencyBleRangingState.INSTANCE, enabled)
            }

            override fun onWifiChanged(enabled: Boolean) {
                post(ActiveState.INSTANCE, enabled)
            }

            override fun onBtChanged(enabled: Boolean) {
                post(MonitorState.INSTANCE, enabled)
            }

            override fun onUwbChanged(enabled: Boolean) {
                post(ConnectState.INSTANCE, enabled)
            }

            override fun onLocationChanged(enabled: Boolean) {
                post(LocationState.INSTANCE, enabled)
            }
        })
    }

    /**
     * The payload defaults to null, which only the IdleState2 and RangingState branches tolerate
     * because they never read it.
     */
    private fun post(stateAction: RelayAction, data: Any? = null) {
        flowHandler.post { handleAction(stateAction, data) }
    }

    private fun handleAction(stateAction: RelayAction, data: Any?) {
        val state = states[currentState] ?: return
        // Each action maps to one state callback. The cast on data throws if the poster supplied
        // the wrong type, e.g. a null payload for ScanState, and any action not listed does
        // nothing.
        when (stateAction) {
            IdleState2.INSTANCE -> state.onActivateTimeout()
            RangingState.INSTANCE -> state.onIdle()
            BleRangingState.INSTANCE -> state.onBleDeviceFound(data as BleDevice)
            PositioningState.INSTANCE -> state.onUwbDeviceLost(data as UwbDevice)
            ForegroundState.INSTANCE -> state.onUwbDeviceFound(data as UwbDevice)
            ScanState.INSTANCE -> state.onNetworkStateChanged(data as Boolean)
            MonitorState.INSTANCE -> state.onMonitorStateChanged(data as Boolean)
            ActiveState.INSTANCE -> state.onBluetoothSwitchChanged(data as Boolean)
            HighFrequencyBleRangingState.INSTANCE -> state.onBleStateChanged(data as Boolean)
            ConnectState.INSTANCE -> state.onLocationStateChanged(data as Boolean)
            LocationState.INSTANCE -> state.onScreenStateChanged(data as Boolean)
        }
    }

    private fun enterState(targetState: RangingMode) {
        val originState = currentState

        Log.i(
            "ML-RL",
            "[${Thread.currentThread().name}] ${javaClass.simpleName} enterState originState = ${originState.name}, targetState = $targetState"
        )
        // Re-entering the current mode is a no-op, so onExit and onEnter never fire for a
        // self-transition.
        if (originState == targetState) {
            Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} same relayState ignore")
            return
        }
        // Without a state object for the origin, currentState stays unchanged and the target is
        // never entered.
        val origin = states[originState] ?: return
        origin.onExit()
        currentState = targetState
        states[currentState]?.onEnter()
    }

    /**
     * The switch is always queued, so a call made while an action is being handled takes effect
     * only after that action returns.
     */
    override fun transitionTo(targetState: RangingMode) {
        flowHandler.post { enterState(targetState) }
    }
}
