/*
 * Turns relay ranging and device-condition events into a single-threaded state machine keyed by
 * RangingMode. Setup and every event or transition are posted to stateFlowHandler, so currentState
 * and stateElements are only touched on that thread. Setup builds one element for each of IDLE,
 * BLE_RANGING and POSITIONING, all sharing the same ability, activation and range data source
 * objects. It then wires UWB, BLE and activation callbacks into executeCurrStateAction, which
 * hands each event to whichever element is current when the posted task runs. enterState moves
 * between elements by calling onExit on the old one and onEnter on the new one.
 */
package com.drariro.relay.state

import android.util.Log
import com.drariro.kit.HandlerEx
import com.drariro.kit.HandlerThreadEx
import com.drariro.kit.TaskScheduler
import com.drariro.relay.datawrapper.BleDeviceWrapper
import com.drariro.relay.datawrapper.UwbDeviceWrapper
import com.drariro.relay.inject.provideRangeDataSourceFactory
import com.drariro.relay.inject.provideRelayAbilityFactory
import com.drariro.relay.inject.provideRelayActivationFactory
import com.drariro.relay.kit.RateLimiter
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.relay.relay_range.UwbRange
import java.util.concurrent.TimeUnit

object RelayStateFlow : StateFlow<RangingMode> {
    /**
     * Starts as IDLE and is only reassigned inside enterState's posted task.
     */
    private var currentState: RangingMode = RangingMode.IDLE

    /**
     * Filled by the setup task posted from init. Until that task runs, lookups return null and
     * events are dropped.
     */
    private val stateElements by lazy { mutableMapOf<RangingMode, AbsStateImpl>() }

    /**
     * Tasks on this handler run in post order, so events and transitions never overlap and keep
     * the order they were posted in.
     */
    internal val stateFlowHandler by lazy { HandlerThreadEx("relay_state_flow").handler }
    /**
     * Asked with the action object as key, so callers decide per action type whether a burst of
     * updates gets through.
     */
    internal val rateLimiter by lazy { RateLimiter<StateAction<*>>(10L, TimeUnit.MILLISECONDS) }


    private val standAloneDetector by lazy {// delivers ActivateDurationTimeout to the current state element
        // The scheduler runs its task on the state flow looper and is handed only to
        // PositioningStateImpl. The timeout still goes through executeCurrStateAction, so it
        // reaches whichever state is current when it fires.
        TaskScheduler(HandlerEx(stateFlowHandler.looper)) {
            executeCurrStateAction(ActivateDurationTimeout)
        }
    }

    init {
        // This is the first task this object posts. Any event or enterState posted afterwards
        // therefore finds the map already filled.
        stateFlowHandler.post {
            Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} initialize: ")
            //create all state element
            val relayAbility = provideRelayAbilityFactory().create()
            val relayActivation = provideRelayActivationFactory().create()
            val rangeDataSource = provideRangeDataSourceFactory().create()
            // All three elements receive the same instances, so a change made through one element
            // is seen by the others.
            stateElements[RangingMode.IDLE] = IdleStateImpl(relayAbility, relayActivation, rangeDataSource)
            stateElements[RangingMode.BLE_RANGING] = BleRangingStateImpl(relayAbility, relayActivation, rangeDataSource)
            stateElements[RangingMode.POSITIONING] =
                PositioningStateImpl(relayAbility, relayActivation, rangeDataSource, standAloneDetector)

            //bind range data source callbacks to stateFlow
            rangeDataSource.uwbRangeDataSource.register()
            rangeDataSource.uwbRangeDataSource.uwbDeviceCallback = object : UwbRange.UwbDeviceCallback {
                override fun onDeviceFound(device: UwbDeviceWrapper) {
                    // Only distance-adapted devices pass through the limiter; a refused one is
                    // dropped with no retry. Devices that are not distance-adapted always go
                    // through.
                    if (device.distanceAdapted && !rateLimiter.shouldAcquire(DeviceFound)) return
                    executeCurrStateAction(DeviceFound, device)
                }

                override fun onDeviceUpdate(device: UwbDeviceWrapper) {
                    if (device.distanceAdapted && !rateLimiter.shouldAcquire(DeviceUpdate)) return
                    executeCurrStateAction(DeviceUpdate, device)
                }

                override fun onDeviceLost() {
                    // Loss is never throttled, so a drop-out always reaches the current state.
                    executeCurrStateAction(DeviceLost)
                }
            }
            rangeDataSource.bleRangeDataSource.bleDeviceCallback = { device ->
                if (rateLimiter.shouldAcquire(BleChange)) {
                    executeCurrStateAction(BleChange, device)
                }
            }
            relayActivation.addActivateCallback(object : RelayActivation.ActivateCallback {
                override fun onMusicActiveChanged(isMusicActive: Boolean) {
                    // Music activity is reported to the elements as a session state change.
                    executeCurrStateAction(SessionStateChange, isMusicActive)
                }

                override fun onMovementChanged(isMotion: Boolean) {
                    executeCurrStateAction(MovementChange, isMotion)
                }

                override fun onInteractiveChanged(isInteractive: Boolean) {
                    executeCurrStateAction(InteractiveChange, isInteractive)
                }

                override fun onNetworkChanged(isAvailable: Boolean) {
                    executeCurrStateAction(NetworkChange, isAvailable)
                }

                override fun onBluetoothStateChanged(isBluetoothStateOn: Boolean) {
                    executeCurrStateAction(BluetoothStateChange, isBluetoothStateOn)
                }

                override fun onLocationStateChanged(isLocationStateOn: Boolean) {
                    executeCurrStateAction(LocationStateChange, isLocationStateOn)
                }
            })

        }
    }

    /**
     * The element is looked up inside the posted task rather than at call time. An event queued
     * before a transition is therefore handled by the new state.
     */
    internal fun <V> executeCurrStateAction(stateAction: StateAction<V>, value: V? = null) {
        stateFlowHandler.post {
            val currStateElement = stateElements[currentState] ?: return@post
            // Each action's value must match the type the element method expects. DeviceLost and
            // ActivateDurationTimeout ignore the value.
            @Suppress("UNCHECKED_CAST")
            when (stateAction) {
                is InteractiveChange -> currStateElement.onInteractiveChanged(value as Boolean)
                is NetworkChange -> currStateElement.onNetworkChanged(value as Boolean)
                is SessionStateChange -> currStateElement.onSessionStateChanged(value as Boolean)
                is BluetoothStateChange -> currStateElement.onBluetoothStateChanged(value as Boolean)
                is LocationStateChange -> currStateElement.onLocationStateChanged(value as Boolean)
                is MovementChange -> currStateElement.onMovementChanged(value as Boolean)
                is BleChange -> currStateElement.onBleChanged(value as BleDeviceWrapper)
                is DeviceFound -> currStateElement.onDeviceFound(value as UwbDeviceWrapper)
                is DeviceUpdate -> currStateElement.onDeviceUpdate(value as UwbDeviceWrapper)
                is DeviceLost -> currStateElement.onDeviceLost()
                is ActivateDurationTimeout -> currStateElement.onActivateDurationTimeOut()
                else -> {}
            }
        }
    }

    /**
     * Runs on the state thread, so an enterState call made from inside onExit or onEnter is queued
     * until this transition has finished.
     */
    override fun enterState(targetState: RangingMode) {
        stateFlowHandler.post {
            val originState = currentState
            Log.i(
                "ML-RL",
                "[${Thread.currentThread().name}] ${javaClass.simpleName} " +
                    "enterState originState = ${originState.name}, targetState = $targetState"
            )
            if (originState != targetState) {
                // the state only changes when the origin state has an element to exit
                stateElements[originState]?.let {
                    it.onExit()
                    currentState = targetState
                    stateElements[currentState]?.onEnter()
                }
            } else {
                Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} same relayState ignore")
            }
        }
    }
}
