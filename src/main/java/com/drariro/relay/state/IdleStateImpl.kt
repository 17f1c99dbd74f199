/*
 * Implements the idle state, which resets saved ranging data and waits for movement before
 * starting BLE ranging. Entering it logs a hash of the saved UWB device keys, marks the saved
 * devices' BLE frequency as CLOSE, and clears both saved UWB and BLE devices. Network, Bluetooth,
 * location, interactive and session changes are only logged after base handling. A movement change
 * alone can move the state on, through doNextStepIfNeed, which enters BLE_RANGING when relaying is
 * supported and the device is moving.
 */
package com.drariro.relay.state

import android.annotation.SuppressLint
import android.util.Log
import com.drariro.kit.stringContentToSimpleHashCode
import com.drariro.relay.datawrapper.BleFrequencyType
import com.drariro.relay.relay_ability.RelayAbility
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.relay.relay_range.RangeDataSource

@SuppressLint("StaticFieldLeak")
internal class IdleStateImpl(
    relayAbility: RelayAbility,
    relayActivation: RelayActivation,
    rangeDataSource: RangeDataSource,
) : AbsStateImpl(relayAbility, relayActivation, rangeDataSource) {

    override val TAG: String
        get() = this::class.java.simpleName

    override fun onEnter() {
        super.onEnter()
        Log.w(
            "ML-RL",
            "[${Thread.currentThread().name}] $TAG " +
                    "savedUwbDevices= ${
                        rangeDataSource.uwbRangeDataSource.uwbDevices.keys.stringContentToSimpleHashCode()
                    }"
        )
        // The frequency is set to CLOSE before the saved devices are cleared, so the devices
        // present at entry still receive it.
        setSavedDevicesBleFrequency(BleFrequencyType.CLOSE)
        rangeDataSource.uwbRangeDataSource.clearSavedUwbDevices()
        rangeDataSource.bleRangeDataSource.clearSavedBleDevices()
    }

    override fun onNetworkChanged(action: Boolean) {
        super.onNetworkChanged(action)
        Log.i("ML-RL", "[${Thread.currentThread().name}] $TAG noop by $NetworkChange")
    }

    override fun onBluetoothStateChanged(action: Boolean) {
        super.onBluetoothStateChanged(action)
        Log.i(
            "ML-RL",
            "[${Thread.currentThread().name}] $TAG noop by $BluetoothStateChange"
        )
    }

    override fun onLocationStateChanged(action: Boolean) {
        super.onLocationStateChanged(action)
        Log.i(
            "ML-RL",
            "[${Thread.currentThread().name}] $TAG noop by $LocationStateChange"
        )
    }

    override fun onInteractiveChanged(action: Boolean) {
        super.onInteractiveChanged(action)
        Log.i("ML-RL", "[${Thread.currentThread().name}] $TAG noop by $InteractiveChange")
    }

    override fun onSessionStateChanged(action: Boolean) {
        super.onSessionStateChanged(action)
        Log.i("ML-RL", "[${Thread.currentThread().name}] $TAG noop by $SessionStateChange")
    }

    override fun onMovementChanged(action: Boolean) {
        super.onMovementChanged(action)
        doNextStepIfNeed(MovementChange, action)
    }

    /**
     * Holds the last logged activation summary so that repeated identical summaries are not logged
     * again.
     */
    private var lastActivationInfo: String? = null

    /**
     * Builds a summary of every activation flag, logs it only when it differs from the previous
     * one, then checks the transition condition.
     */
    private fun doNextStepIfNeed(stateAction: StateAction<*>, action: Boolean) {
        val activationInfo = "doNextStepIfNeed stateAction = $stateAction: $action " +
                "\n  isMusicActive = ${relayActivation.isMusicActive()}" +
                ", isInteractive = ${relayActivation.isInteractive()}" +
                ", isConnected = ${relayActivation.isConnected()}" +
                ", isBluetoothStateOn = ${relayActivation.isBluetoothStateOn()}" +
                ", isLocationStateOn = ${relayActivation.isLocationStateOn()}" +
                ", isMoving = ${relayActivation.isMoving()}"
        if (activationInfo != lastActivationInfo) {
            Log.i(
                "ML-RL",
                "[${Thread.currentThread().name}] $TAG $activationInfo"
            )
        }
        lastActivationInfo = activationInfo
        // Example: supportRelayNext true with isMoving false leaves the state idle; only both true
        // trigger BLE_RANGING. The action value passed in is logged but does not affect this
        // check.
        if (relayActivation.supportRelayNext() && relayActivation.isMoving()
        ) {
            Log.i(
                "ML-RL",
                "[${Thread.currentThread().name}] $TAG doNextStep trigger by $stateAction"
            )
            RelayStateFlow.enterState(RangingMode.BLE_RANGING)
        }
    }
}
