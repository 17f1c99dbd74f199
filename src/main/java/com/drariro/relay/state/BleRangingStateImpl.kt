/*
 * Runs low-frequency BLE ranging. On entry it may leave early through
 * revokeIdleBySupportRelayIfNeed. Otherwise it marks saved devices low-frequency, starts
 * low-frequency discovery, may show a debug toast, and registers the BLE range data source, which
 * onExit unregisters. Newly found UWB devices are also marked low-frequency. Each BLE update
 * re-schedules validStateVerify and picks the next state by RSSI: -75 or stronger goes to
 * POSITIONING. A weaker signal goes to IDLE only when relayActivation does not support relay next;
 * otherwise the state stays as it is.
 */
package com.drariro.relay.state

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.drariro.relay.audioRelayContext
import com.drariro.relay.datawrapper.BleDeviceWrapper
import com.drariro.relay.datawrapper.BleFrequencyType
import com.drariro.relay.datawrapper.UwbDeviceWrapper
import com.drariro.relay.kit._toast
import com.drariro.relay.kit.clipCapsuleOutline
import com.drariro.relay.relay_ability.RelayAbility
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.relay.relay_range.RangeDataSource
import com.drariro.service.R
import com.drariro.util.Log
import com.drariro.util.SystemProperty
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import miuix.core.util.MiuixUIUtils

class BleRangingStateImpl(
    relayAbility: RelayAbility,
    relayActivation: RelayActivation,
    rangeDataSource: RangeDataSource
) : BleAbsStateImpl(relayAbility, relayActivation, rangeDataSource) {

    override val TAG: String
        get() = this::class.java.simpleName

    override fun onEnter() {
        super.onEnter()
        // When this returns true, the frequency setting, discovery, toast and registration below
        // are all skipped.
        if (revokeIdleBySupportRelayIfNeed()) return
        // Saved devices are switched to low frequency before discovery starts.
        setSavedDevicesBleFrequency(BleFrequencyType.LOW_FREQUENCY)
        relayAbility.startLowFrequencyBleDiscovery()

        var enableUwbAlert: Boolean = try {
            SystemProperty.getBoolean("enable_uwb_alert", false)
        } catch (_: Throwable) {
        false
        }
        Log.i("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            // debug toast, shown only when the alert system property is enabled
            val toastType = 0
            MainScope().launch {
                _toast?.cancel()
                _toast = Toast(audioRelayContext)
                _toast?.let { toast ->
                    toast.setGravity(
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                        0,
                        MiuixUIUtils.getStatusBarHeight(audioRelayContext)
                    )
                    toast.duration = Toast.LENGTH_SHORT
                    val view = (audioRelayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.toast_timeout, null)
                    view.clipCapsuleOutline()
                    val textView = view.findViewById<TextView>(android.R.id.message)
                    textView.text = "启动Ble低频测距"
                    if (toastType == 1) {
                        view.setBackgroundColor(Color.BLACK)
                        textView.setTextColor(Color.WHITE)
                    } else {
                        view.setBackgroundColor(Color.WHITE)
                        textView.setTextColor(Color.BLACK)
                    }
                    toast.view = view
                    toast.show()
                }
            }
            // Blocks the calling thread for 500 ms after the toast is queued, so registration
            // below happens only after that pause.
            runBlocking { delay(500L) }
        }

        // Registration is the last step of entry; onExit undoes it.
        rangeDataSource.bleRangeDataSource.register()
    }

    override fun onExit() {
        super.onExit()
        rangeDataSource.bleRangeDataSource.unRegister()
    }

    override fun onDeviceFound(uwbDevice: UwbDeviceWrapper) {
        super.onDeviceFound(uwbDevice)
        // Devices found while in this state get the same low-frequency setting as the saved ones.
        setDeviceBleFrequencyByDeviceId(uwbDevice.id, BleFrequencyType.LOW_FREQUENCY)
    }

    override fun onDeviceUpdate(uwbDevice: UwbDeviceWrapper) {
        super.onDeviceUpdate(uwbDevice)
    }

    /**
     * Handles each BLE update: it first restarts the 8 s verification window, then chooses a
     * transition from the signal strength.
     */
    override fun onBleChanged(bleDevice: BleDeviceWrapper) {
        super.onBleChanged(bleDevice)
        validStateVerify.schedule(8 * 1000L)
        // Example: an RSSI of -70 passes, since -70 ≥ -75, and moves to POSITIONING. An RSSI of
        // -80 fails and falls through to the relay-next check.
        if (bleDevice.rssi >= -75) {
            android.util.Log.i(
                "ML-RL",
                "[${Thread.currentThread().name}] ${this::class.java.simpleName} bleRangePromoteNext $bleDevice"
            )
            RelayStateFlow.enterState(RangingMode.POSITIONING)
        } else if (!relayActivation.supportRelayNext()) {
            android.util.Log.i(
                "ML-RL",
                "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                    "bleRangeRevokePrevious supportRelayNext = ${relayActivation.supportRelayNext()}"
            )
            RelayStateFlow.enterState(RangingMode.IDLE)
        }
    }
}
