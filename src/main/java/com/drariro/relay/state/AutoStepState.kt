package com.drariro.relay.state

import android.util.Log
import com.drariro.kit.stringContentToSimpleHashCode
import com.drariro.relay.relay_ability.RelayAbilityController
import com.drariro.relay.relay_activation.RelayActivation
import app.device2.ScanFrequency
import app.ranging.RangeSource

/**
 * Idle step: scanning is closed and ranging stopped, and only a network change can move on to
 * BLE_RANGING.
 */
class AutoStepState(
    relayAbility: RelayAbilityController,
    relayActivation: RelayActivation,
    rangeDataSource: RangeSource
): RelayState(relayAbility, relayActivation, rangeDataSource){

    private fun tagged(message: String): String =
        "[${Thread.currentThread().name}] ${this::class.java.simpleName} $message"

    override fun onEnter() {
        super.onEnter()
        Log.w("ML-RL", tagged("savedUwbDevices= ${rangeDataSource.uwbRangeSource.devices.keys.stringContentToSimpleHashCode()}"))
        // Closes BLE scanning for saved devices before clearing the saved UWB and BLE devices.
        setSavedDevicesBleFrequency(ScanFrequency.CLOSE)
        rangeDataSource.uwbRangeSource.clearSavedUwbDevices()
        rangeDataSource.bleRangeSource.clearSavedBleDevices()
    }

    /**
     * Starts null, so the first summary is always logged.
     */
    private var lastSummary: String? = null

    private fun doNextStep(action: RelayAction, enabled: Boolean) {
        val isMusicActive = relayActivation.isActivated()
        val isInteractive = relayActivation.isHighFrequency()
        val isConnected = relayActivation.isConnected()
        val isBluetoothStateOn = relayActivation.isReady()
        val isLocationStateOn = relayActivation.isBleRanging()
        val isMoving = relayActivation.isLocating()

        val summary = buildString {
            append("doNextStepIfNeed stateAction = $action: $enabled ")
            append("\n")
            append("  isMusicActive = ")
            append(isMusicActive)
            append(", isInteractive = ")
            append(isInteractive)
            append(", isConnected = ")
            append(isConnected)
            append(", isBluetoothStateOn = ")
            append(isBluetoothStateOn)
            append(", isLocationStateOn = ")
            append(isLocationStateOn)
            append(", isMoving = ")
            append(isMoving)
        }

        // Only log the summary when it differs from the previous one
        if (summary != lastSummary) {
            Log.i("ML-RL", tagged(summary))
        }

        // Stored even when unchanged, so only a change from the last call is logged.
        lastSummary = summary

        // Only isEnabled and isLocating gate the move. The other values are for logging only.
        if (
            relayActivation.isEnabled() &&
            relayActivation.isLocating()
        ) {
            Log.i("ML-RL", tagged("doNextStep trigger by $action"))
            RelayStateMachine.transitionTo(RangingMode.BLE_RANGING)
        }
    }

    /**
     * Other monitor changes only log here and never advance the step.
     */
    override fun onScreenStateChanged(enabled: Boolean) {
        super.onScreenStateChanged(enabled)
        Log.i("ML-RL", tagged("noop by ${LocationState.INSTANCE}"))
    }

    override fun onBluetoothSwitchChanged(enabled: Boolean) {
        super.onBluetoothSwitchChanged(enabled)
        Log.i("ML-RL", tagged("noop by ${ActiveState.INSTANCE}"))
    }

    override fun onBleStateChanged(enabled: Boolean) {
        super.onBleStateChanged(enabled)
        Log.i("ML-RL", tagged("noop by ${HighFrequencyBleRangingState.INSTANCE}"))
    }

    override fun onLocationStateChanged(enabled: Boolean) {
        super.onLocationStateChanged(enabled)
        Log.i("ML-RL", tagged("noop by ${ConnectState.INSTANCE}"))
    }

    override fun onMonitorStateChanged(enabled: Boolean) {
        super.onMonitorStateChanged(enabled)
        Log.i("ML-RL", tagged("noop by ${MonitorState.INSTANCE}"))
    }

    override fun onNetworkStateChanged(enabled: Boolean) {
        super.onNetworkStateChanged(enabled)
        // The network change is the sole trigger, reported under ScanState.
        doNextStep(ScanState.INSTANCE, enabled)
    }

}
