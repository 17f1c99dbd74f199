/*
 * Holds the shared behaviour of the BLE-driven relay states. On entry it logs the saved UWB device
 * keys as a hash and arms two timers: validStateVerify at 8 s and lostDeviceCleaner at 12 s. The
 * cleaner callback drops BLE devices not heard from in 12 s and then arms itself again, so it
 * keeps pruning for as long as it keeps being called. The two timeout callbacks may first show a
 * debug toast, gated by a system property, and then either force IDLE or hand off to the
 * superclass. Each system-change callback passes its flag to revokeIdleByMonitorIfNeed, tagged
 * with its own StateAction object.
 */
package com.drariro.relay.state

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.drariro.kit.stringContentToSimpleHashCode
import com.drariro.relay.audioRelayContext
import com.drariro.relay.kit._toast
import com.drariro.relay.kit.clipCapsuleOutline
import com.drariro.relay.relay_ability.RelayAbility
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.relay.relay_range.RangeDataSource
import com.drariro.service.R
import com.drariro.util.SystemProperty
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import miuix.core.util.MiuixUIUtils

open class BleAbsStateImpl(
    relayAbility: RelayAbility,
    relayActivation: RelayActivation,
    rangeDataSource: RangeDataSource
) : AbsStateImpl(relayAbility, relayActivation, rangeDataSource) {

    override val TAG: String
        get() = this::class.java.simpleName

    override fun onEnter() {
        super.onEnter()
        Log.w(
            "ML-RL",
            "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                "savedUwbDevices= ${rangeDataSource.uwbRangeDataSource.uwbDevices.keys.stringContentToSimpleHashCode()}"
        )
        // BleRangingStateImpl.onBleChanged calls schedule again with this same 8 s value each time
        // a BLE update arrives.
        validStateVerify.schedule(8 * 1000L)
        // This 12 s matches the staleness cutoff and the re-arm interval in
        // onLostDeviceCleanIfNeed.
        lostDeviceCleaner.schedule(12 * 1000L)
    }

    override fun onStateInvalid() {
        super.onStateInvalid()
        Log.e("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} bleDevice callback timeout")
        //启动超时无测距反馈，认为需异常退出测距，并主动进入IDLE
        var enableUwbAlert: Boolean = try {
            SystemProperty.getBoolean("enable_uwb_alert", false)
        } catch (_: Throwable) {
            false
        }
        com.drariro.util.Log.i("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            // debug toast, shown only when the alert system property is enabled
            val toastType = 1
            // The toast is built in a MainScope coroutine because it is a UI call. The shared
            // _toast is cancelled before it is replaced, so only the newest alert stays on screen.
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
                    // The view is inflated with a null parent because its only owner is the toast.
                    val view = (audioRelayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.toast_timeout, null)
                    view.clipCapsuleOutline()
                    val textView = view.findViewById<TextView>(android.R.id.message)
                    textView.text = "Ble测距启动或更新超时"
                    // toastType is fixed at 1 here, which gives white text on black.
                    // onActivateDurationTimeOut uses 0 for the inverse.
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
            // Blocks the calling thread for 750 ms after the toast is queued and before the state
            // change below runs.
            runBlocking { delay(750L) }
        }
        // IDLE is entered whether or not the alert was shown.
        RelayStateFlow.enterState(RangingMode.IDLE)
    }

    /**
     * Shows the same optional toast as onStateInvalid, but with toastType 0 and its own message.
     * The real timeout handling is left to the superclass call at the end.
     */
    override fun onActivateDurationTimeOut() {
        var enableUwbAlert: Boolean = try {
            SystemProperty.getBoolean("enable_uwb_alert", false)
        } catch (_: Throwable) {
            false
        }
        com.drariro.util.Log.i("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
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
                    textView.text = "5分钟未接力退出测距"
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
            runBlocking { delay(0L) }
        }
        // Runs last, after any toast has been queued.
        super.onActivateDurationTimeOut()
    }

    /**
     * Prunes stale BLE devices on each cleaner tick, then re-arms the cleaner.
     */
    override fun onLostDeviceCleanIfNeed() {
        super.onLostDeviceCleanIfNeed()
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} onLostBleDeviceCleanIfNeed")
        // receiverTime is compared against uptimeMillis, so it must be recorded on the same clock
        // for the difference to mean anything.
        val currentUptime = SystemClock.uptimeMillis()
        // Entries are removed through the iterator so the collection can shrink while it is being
        // walked.
        val iterator = rangeDataSource.bleRangeDataSource.bleDevices.iterator()
        while (iterator.hasNext()) {
            val (_, bleDevice) = iterator.next()
            // Example: with uptime 50000 and receiverTime 38000, the gap is 12000, which is at
            // least 12000, so the device is removed. With receiverTime 38001 it is kept.
            if((currentUptime - bleDevice.receiverTime) >= 12 * 1000L){
                iterator.remove()
                Log.e(
                    "ML-RL",
                    "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                        "currentUptime = $currentUptime, bleDevice= $bleDevice refresh timeout remove"
                )
            }
        }
        // Re-arms the cleaner, so pruning continues as long as the cleaner keeps firing.
        lostDeviceCleaner.schedule(12 * 1000L)
    }

    override fun onInteractiveChanged(action: Boolean) {
        super.onInteractiveChanged(action)
        // Every monitor callback below follows this pattern: superclass first, then the revoke
        // check tagged with the matching StateAction object.
        revokeIdleByMonitorIfNeed(InteractiveChange, action)
    }

    override fun onNetworkChanged(action: Boolean) {
        super.onNetworkChanged(action)
        revokeIdleByMonitorIfNeed(NetworkChange, action)
    }

    override fun onBluetoothStateChanged(action: Boolean) {
        super.onBluetoothStateChanged(action)
        revokeIdleByMonitorIfNeed(BluetoothStateChange, action)
    }

    override fun onLocationStateChanged(action: Boolean) {
        super.onLocationStateChanged(action)
        revokeIdleByMonitorIfNeed(LocationStateChange, action)
    }

    override fun onSessionStateChanged(action: Boolean) {
        super.onSessionStateChanged(action)
        revokeIdleByMonitorIfNeed(SessionStateChange, action)
    }

    /**
     * Movement changes only reach the superclass and are not passed to revokeIdleByMonitorIfNeed.
     */
    override fun onMovementChanged(action: Boolean) {
        super.onMovementChanged(action)
    }

}
