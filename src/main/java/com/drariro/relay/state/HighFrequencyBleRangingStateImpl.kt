/*
 * Implements the ranging state in which BLE discovery runs at high frequency and signal strength
 * decides whether to advance or fall back. Entering it does four things in order: it marks saved
 * devices as high frequency, starts discovery, can show a debug toast, and then registers the BLE
 * range data source. Exiting unregisters that source. Each BLE change compares RSSI against fixed
 * thresholds and asks RelayStateFlow to enter POSITIONING or BLE_RANGING mode. Newly found UWB
 * devices are tagged high frequency by id.
 */
package com.drariro.relay.state

import android.annotation.SuppressLint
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

@SuppressLint("StaticFieldLeak")
internal class HighFrequencyBleRangingStateImpl(
    relayAbility: RelayAbility,
    relayActivation: RelayActivation,
    rangeDataSource: RangeDataSource,
) : BleAbsStateImpl(relayAbility, relayActivation, rangeDataSource) {

    override val TAG: String
        get() = this::class.java.simpleName

    override fun onEnter() {
        super.onEnter()
        // When revokeIdleBySupportRelayIfNeed returns true, the early return skips frequency
        // tagging, discovery and registration, so nothing BLE-specific starts.
        if (revokeIdleBySupportRelayIfNeed()) {
            return
        }
        setSavedDevicesBleFrequency(BleFrequencyType.HIGH_FREQUENCY)
        relayAbility.startHighFrequencyBleDiscovery()

        // A failing property read is caught and treated as false, so an unreadable property only
        // disables the debug toast.
        val enableUwbAlert = runCatching {
            @Suppress("SpellCheckingInspection")
            SystemProperty.getBoolean("enable_uwb_alert", false)
        }.getOrDefault(false)
        Log.i("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            // Debug toast below the status bar, then hold the caller briefly
            MainScope().launch {
                // Cancelling the shared _toast first stops an earlier toast from stacking with the
                // new one.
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
                    val message = view.findViewById<TextView>(android.R.id.message)
                    message.text = "启动Ble高频测距"
                    view.setBackgroundColor(Color.WHITE)
                    message.setTextColor(Color.BLACK)
                    toast.view = view
                    toast.show()
                }
            }
            // This blocks the calling thread for 500 ms, so registration below is delayed by that
            // much whenever the property is on.
            runBlocking { delay(500L) }
        }

        // Registered last, after discovery has started; onExit undoes it with unRegister.
        rangeDataSource.bleRangeDataSource.register()
    }

    override fun onExit() {
        super.onExit()
        rangeDataSource.bleRangeDataSource.unRegister()
    }

    /**
     * Tags each newly found device as high frequency by its id, after the base handling has run.
     */
    override fun onDeviceFound(uwbDevice: UwbDeviceWrapper) {
        super.onDeviceFound(uwbDevice)
        setDeviceBleFrequencyByDeviceId(uwbDevice.id, BleFrequencyType.HIGH_FREQUENCY)
    }

    override fun onDeviceUpdate(uwbDevice: UwbDeviceWrapper) {
        super.onDeviceUpdate(uwbDevice)
    }

    override fun onBleChanged(bleDevice: BleDeviceWrapper) {
        super.onBleChanged(bleDevice)
        // Called on every BLE change before the RSSI branch, whichever branch is then taken.
        validStateVerify.schedule(8000)
        // Example: a change at -45 dBm promotes to POSITIONING. At -60 with some saved device at
        // -70, the state stays. At -80 with every saved device below -75, it falls back to
        // BLE_RANGING. The map is read as it stands after super.onBleChanged.
        when {
            bleDevice.rssi >= -50 -> {
                highFrequencyBleRangePromoteNext(bleDevice)
            }

            rangeDataSource.bleRangeDataSource.bleDevices.any {
                it.value.rssi >= -75
            } -> {
                // do nothing
            }

            else -> {
                highFrequencyBleRangeRevokePrevious()
            }
        }
    }

    /**
     * Only logs and requests POSITIONING mode; the device is passed just for the log line.
     */
    private fun highFrequencyBleRangePromoteNext(bleDevice: BleDeviceWrapper) {
        android.util.Log.i(
            "ML-RL",
            "[${Thread.currentThread().name}] $TAG highFrequencyBleRangePromoteNext $bleDevice"
        )
        RelayStateFlow.enterState(RangingMode.POSITIONING)
    }

    /**
     * Logs whether relayActivation supports the next relay step, together with all saved BLE
     * devices, then requests BLE_RANGING mode.
     */
    private fun highFrequencyBleRangeRevokePrevious() {
        android.util.Log.i(
            "ML-RL",
            "[${Thread.currentThread().name}] $TAG " +
                    "highFrequencyBleRangeRevokePrevious " +
                    "supportRelayNext = ${relayActivation.supportRelayNext()}, " +
                    "bleDevices = ${
                        rangeDataSource.bleRangeDataSource.bleDevices.values.map {
                            it.toString()
                        }.toTypedArray().contentToString()
                    }"
        )
        RelayStateFlow.enterState(RangingMode.BLE_RANGING)
    }
}
