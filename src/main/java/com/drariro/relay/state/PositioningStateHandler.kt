/*
 * Drives the UWB positioning phase of the relay state machine. On entry it clears the per-device
 * distance samples, stops any ranging session and starts UWB discovery with two delayed tasks, and
 * on exit it undoes all of that. Each UWB found or lost callback goes to evaluateRelay, which
 * smooths each device's distance with a per-id DynamicSampler median. It then either starts a
 * relay to a close device or watches the one already held in relayedDevice until it moves out.
 * When no adapted device is near, or activation times out, control passes to BLE_RANGING, and
 * optional alert toasts, gated by a system property, report entry and timeouts.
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
import com.drariro.kit.DelayedTask
import com.drariro.relay.RelayConfig
import com.drariro.relay.RelayContextHolder
import com.drariro.relay.kit.DynamicSampler
import com.drariro.relay.kit.RelayResult
import com.drariro.relay.kit._toast
import com.drariro.relay.kit.clipCapsuleOutline
import com.drariro.relay.relay_ability.RelayAbilityController
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.service.R
import com.drariro.util.DisplayUtils
import com.drariro.util.DrariRoLog
import com.drariro.util.SystemPropertyUtil
import java.util.Arrays
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.ranging.RangeSource
import app.device2.ConnectionState
import com.drariro.relay.datawrapper.UwbDeviceWrapper as UwbDevice

open class PositioningStateHandler(
    relayAbility: RelayAbilityController,
    relayActivation: RelayActivation,
    rangeDataSource: RangeSource,
    private val standAloneDetector: DelayedTask,
) : RelayState(relayAbility, relayActivation, rangeDataSource) {

    /**
     * Device that a relay last succeeded with. While it is non-null, evaluateRelay only tracks
     * this device and never starts another relay. It is cleared when it leaves the device map,
     * moves out, or the state exits.
     */
    private var relayedDevice: UwbDevice? = null
    /**
     * One distance sampler per device id, created on the first sample. Resetting clears the
     * samples but keeps the entries, and nothing in this class removes an entry.
     */
    private val distanceFilters: LinkedHashMap<String, DynamicSampler<Float>> = linkedMapOf()

    /**
     * The class simple name is read at runtime, so subclasses log under their own name.
     */
    private fun logInfo(message: Any?) {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} $message")
    }

    private fun loge(message: Any?) {
        Log.e("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} $message")
    }

    /**
     * Appends the device's current distance to its sampler and returns the sampler, so the caller
     * can read the median at once.
     */
    private fun updateDistanceFilter(uwbDevice: UwbDevice): DynamicSampler<Float> {
        return distanceFilters.getOrPut(uwbDevice.id) { DynamicSampler() }.apply {
            add(uwbDevice.distance.toFloat())
        }
    }

    private fun resetDistanceFilters() {
        distanceFilters.values.forEach { it.clear() }
    }

    /**
     * Ending a session here only stops ranging through relayActivation; the held device and the
     * samples are left to the caller.
     */
    private fun resetSession() {
        relayActivation.stopRanging()
    }

    /**
     * Open so subclasses can change the relay decision. Entry and exit use the two bounds of
     * RelayConfig.retryPolicy: a relay starts only when the median is below first, and a held
     * relay ends only once the median reaches last. If first were 100 and last 150, a median of
     * 120 would neither start a relay nor end one already held, so small swings don't toggle the
     * relay.
     */
    protected open fun evaluateRelay(receiveDevice: UwbDevice) {
        // Readings that are not yet distance-adapted are ignored entirely, including readings for
        // the held device.
        if (!receiveDevice.distanceAdapted) {
            return
        }
        // Positioning only goes on while some connected device is closer than 500
        val haveOtherUwb = rangeDataSource.uwbRangeSource.devices.any {
            it.value.run {
                distanceAdapted && distance < 500
            }
        }
        if (haveOtherUwb) {
            // While a relay is held, this block always returns, so no other device is considered.
            // The sample comes from the held device's current map entry, whichever device
            // triggered the call.
            relayedDevice?.let {
                val device = rangeDataSource.uwbRangeSource.devices[it.id]
                if (device == null) {
                    logInfo("++++ryD LOST")
                    relayedDevice = null
                    resetSession()
                    return
                }
                val medianDistance = updateDistanceFilter(device).median()
                // A null median is treated as the sampler still filling, so nothing is decided
                // yet.
                if (medianDistance == null) {
                    logInfo("exitIfNeed buffered")
                } else {
                    logInfo("exitIfNeed medianDistance=====$medianDistance")
                    if (medianDistance < RelayConfig.retryPolicy.last) {
                        logInfo("++++ryD STILL IN = ${Integer.toHexString(device.id.hashCode())}")
                    } else {
                        logInfo("++++ryD MOVE OUT = ${Integer.toHexString(device.id.hashCode())}")
                        relayedDevice = null
                        resetSession()
                    }
                }
                return
            }
            // Looks up the live map entry rather than using the argument, so a device already
            // dropped from the map ends in the lost branch.
            val device = rangeDataSource.uwbRangeSource.devices[receiveDevice.id]
            if (device != null) {
                val medianDistance = updateDistanceFilter(device).median()
                if (medianDistance == null) {
                    logInfo("relayIfNeed buffered")
                    return
                }
                logInfo("relayIfNeed medianDistance=====$medianDistance")
                // Medians from first up to last leave things as they are; at or above last, the
                // ranging session is also stopped.
                if (medianDistance >= RelayConfig.retryPolicy.first) {
                    if (medianDistance >= RelayConfig.retryPolicy.last) {
                        resetSession()
                    }
                    return
                }
                // The gates run in order: activation disabled, then a non-blank Bluetooth MAC that
                // relayActivation reports as supported, then ranging already running, which calls
                // startRanging instead of relaying.
                if (!relayActivation.isEnabled()) {
                    logInfo("++++RCD {${Integer.toHexString(device.id.hashCode())}} forbiddenRelay by SessionState")
                    return
                }
                val bluetoothMac = device.bluetoothMac
                if (bluetoothMac.isNotBlank() && relayActivation.isDeviceSupported(bluetoothMac)) {
                    logInfo("++++RCD {${Integer.toHexString(device.id.hashCode())}-${Integer.toHexString(bluetoothMac.hashCode())}} forbiddenRelay by isConnectedByBluetooth")
                    return
                }
                if (relayActivation.isRanging()) {
                    logInfo("++++RCD {${Integer.toHexString(device.id.hashCode())} forbiddenRelay by Incognito open, hasIncognitoAlert = ${relayActivation.isPositioning()}")
                    relayActivation.startRanging()
                    return
                }
                logInfo("++++RCD {${Integer.toHexString(device.id.hashCode())}} NOW IN ")
                // needConnect is true for any deviceConnectState other than 1. Such devices get
                // connectDevice, while state 1 only queries getDeviceResult.
                val needConnect = (if (device.deviceConnectState == 1) ConnectionState.CONNECTED else ConnectionState.UN_CONNECTED) == ConnectionState.UN_CONNECTED
                val result = if (needConnect) relayAbility.connectDevice(device.id) else relayAbility.getDeviceResult(device.id)
                logInfo("${if (needConnect) "relayStart" else "relayEnd"} result = $result")
                // Only a Success result holds the device, stops relayAbility and arms
                // standAloneDetector with 300000. Any other result leaves no state behind, so the
                // next callback may try again.
                if (result == RelayResult.Success) {
                    relayedDevice = device
                    relayAbility.stop()
                    standAloneDetector.scheduleDelayed(300000L)
                }
            } else {
                logInfo("++++RCD lost")
            }
        } else {
            // No adapted device is under 500, so the whole device list is logged and the machine
            // drops back to BLE ranging.
            logInfo("positioningRevokePrevious uwbDevices= ${Arrays.toString(rangeDataSource.uwbRangeSource.devices.values.map { "\n$it" }.toTypedArray())}")
            RelayStateMachine.transitionTo(RangingMode.BLE_RANGING)
        }
    }

    /**
     * The alert uses the light style and a zero wait before cancelling; the base handling runs
     * afterwards whether or not the alert shows.
     */
    override fun onActivateTimeout() {
        // Any failure reading the enable_uwb_alert property counts as false, so alerts stay off
        // unless the property reads true.
        val enableUwbAlert = runCatching {
            SystemPropertyUtil.getBooleanProperty("enable_uwb_alert", false)
        }.getOrDefault(false)
        DrariRoLog.logInfoWithTag("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            // The toast is built and shown in a main-thread coroutine. Any toast already held in
            // the shared _toast is cancelled first and then replaced.
            MainScope().launch {
                _toast?.cancel()
                _toast = Toast(RelayContextHolder.audioRelayContext)
                var toast = _toast
                toast?.run {
                    val oneUse = 0
                    setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, DisplayUtils.getStatusBarHeight(RelayContextHolder.audioRelayContext))
                    duration = Toast.LENGTH_SHORT
                    val inflater =
                        RelayContextHolder.audioRelayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val toastView = inflater.inflate(R.layout.toast_timeout, null)
                    toastView.clipCapsuleOutline()
                    val toastHint = toastView.findViewById<TextView>(android.R.id.message)
                    toastHint.text = "5分钟未接力退出测距"
                    // oneUse is a fixed local value: 0 gives a white background with black text,
                    // and 1 gives the reverse.
                    if (oneUse == 1) {
                        toastView.setBackgroundColor(Color.BLACK)
                        toastHint.setTextColor(Color.WHITE)
                    } else {
                        toastView.setBackgroundColor(Color.WHITE)
                        toastHint.setTextColor(Color.BLACK)
                    }
                    toast?.view = toastView
                }
                toast?.show()
            }

            // Blocks the calling thread for the given delay, then cancels whatever toast _toast
            // refers to at that moment.
            runBlocking {
                delay(0L)
                _toast?.cancel()
            }
        }
        super.onActivateTimeout()
    }

    override fun onIdle() {
        super.onIdle()
        // A held device that is missing from the map is forgotten here, but unlike in
        // evaluateRelay, no ranging stop is issued.
        relayedDevice?.let {
            if (!rangeDataSource.uwbRangeSource.devices.containsKey(it.id)) {
                logInfo("relayedDevice lost")
                relayedDevice = null
            }
        }
    }

    /**
     * Logs an error and shows the optional alert in the dark style with a 750 wait, then always
     * hands over to BLE_RANGING after super.
     */
    override fun onActivate() {
        super.onActivate()
        loge("uwbDevice callback timeout")
        val enableUwbAlert = runCatching {
            SystemPropertyUtil.getBooleanProperty("enable_uwb_alert", false)
        }.getOrDefault(false)
        DrariRoLog.logInfoWithTag("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            MainScope().launch {
                _toast?.cancel()
                _toast = Toast(RelayContextHolder.audioRelayContext)
                var toast = _toast
                toast?.run {
                    val oneUse = 1
                    setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, DisplayUtils.getStatusBarHeight(RelayContextHolder.audioRelayContext))
                    duration = Toast.LENGTH_SHORT
                    val inflater =
                        RelayContextHolder.audioRelayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val toastView = inflater.inflate(R.layout.toast_timeout, null)
                    toastView.clipCapsuleOutline()
                    val toastHint = toastView.findViewById<TextView>(android.R.id.message)
                    toastHint.text = "Uwb测距启动或者更新超时"
                    if (oneUse == 1) {
                        toastView.setBackgroundColor(Color.BLACK)
                        toastHint.setTextColor(Color.WHITE)
                    } else {
                        toastView.setBackgroundColor(Color.WHITE)
                        toastHint.setTextColor(Color.BLACK)
                    }
                    toast?.view = toastView
                }
                toast?.show()
            }

            runBlocking {
                delay(750L)
                _toast?.cancel()
            }
        }
        RelayStateMachine.transitionTo(RangingMode.BLE_RANGING)
    }

    override fun onEnter() {
        super.onEnter()
        // Filters and any session are cleared before anything starts, so samples from an earlier
        // visit never reach a median.
        resetDistanceFilters()
        resetSession()
        // If the base class revokes this state here, discovery and the delayed tasks are never
        // started.
        if (revokeIdleBySupportRelayIfNeed()) {
            return
        }
        relayAbility.startUwbDiscovery()
        // Primary is armed with 5000 and secondary with 12000. Found and lost callbacks re-arm
        // primary, and onRangeExit re-arms secondary.
        getLazyPrimary().scheduleDelayed(5000L)
        getLazySecondary().scheduleDelayed(12000L)
        val enableUwbAlert = runCatching {
            SystemPropertyUtil.getBooleanProperty("enable_uwb_alert", false)
        }.getOrDefault(false)
        DrariRoLog.logInfoWithTag("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            MainScope().launch {
                _toast?.cancel()
                _toast = Toast(RelayContextHolder.audioRelayContext)
                var toast = _toast
                toast?.run {
                    val oneUse = 0
                    setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, DisplayUtils.getStatusBarHeight(RelayContextHolder.audioRelayContext))
                    duration = Toast.LENGTH_SHORT
                    val inflater =
                        RelayContextHolder.audioRelayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val toastView = inflater.inflate(R.layout.toast_timeout, null)
                    toastView.clipCapsuleOutline()
                    val toastHint = toastView.findViewById<TextView>(android.R.id.message)
                    toastHint.text = "启动Uwb测距"
                    if (oneUse == 1) {
                        toastView.setBackgroundColor(Color.BLACK)
                        toastHint.setTextColor(Color.WHITE)
                    } else {
                        toastView.setBackgroundColor(Color.WHITE)
                        toastHint.setTextColor(Color.BLACK)
                    }
                    toast?.view = toastView
                }
                toast?.show()
            }
            runBlocking {
                delay(500L)
                _toast?.cancel()
            }
        }
    }

    /**
     * Mirrors onEnter: it forgets the held device, clears the samples, stops ranging and stops UWB
     * discovery.
     */
    override fun onExit() {
        super.onExit()
        relayedDevice = null
        resetDistanceFilters()
        resetSession()
        relayAbility.stopUwbDiscovery()
    }

    override fun onUwbDeviceFound(uwbDevice: UwbDevice) {
        super.onUwbDeviceFound(uwbDevice)
        getLazyPrimary().scheduleDelayed(5000L)
        evaluateRelay(uwbDevice)
    }

    override fun onUwbDeviceLost(uwbDevice: UwbDevice) {
        super.onUwbDeviceLost(uwbDevice)
        getLazyPrimary().scheduleDelayed(5000L)
        evaluateRelay(uwbDevice)
    }

    override fun onRangeExit() {
        super.onRangeExit()
        logInfo("onLostUwbDeviceCleanIfNeed")
        val currentUptime = SystemClock.uptimeMillis()
        // Removes through the iterator, so entries can be dropped during the walk. receiverTime is
        // compared against SystemClock.uptimeMillis: at an uptime of 50000, a device last received
        // at 37000 is 13000 old and is removed, while one at 39000 is 11000 old and is kept.
        // Devices that are not distance-adapted are never removed here.
        with(rangeDataSource.uwbRangeSource.devices.iterator()) {
            forEach { (_, uwbDevice) ->
                if (uwbDevice.distanceAdapted && (currentUptime - uwbDevice.receiverTime) >= 12000L) {
                    remove()
                    loge("currentUptime = $currentUptime, uwbDevice= $uwbDevice refresh timeout remove")
                }
            }
        }
        getLazySecondary().scheduleDelayed(12000L)
    }

    /**
     * Each monitor callback passes its flag and a fixed target state to revokeByMonitorIfNeed:
     * screen with LocationState, BLE with HighFrequencyBleRangingState, location with
     * ConnectState, and monitor with MonitorState.
     */
    override fun onScreenStateChanged(enabled: Boolean) {
        super.onScreenStateChanged(enabled)
        revokeByMonitorIfNeed(LocationState.INSTANCE, enabled)
    }

    override fun onBleStateChanged(enabled: Boolean) {
        super.onBleStateChanged(enabled)
        revokeByMonitorIfNeed(HighFrequencyBleRangingState.INSTANCE, enabled)
    }

    override fun onLocationStateChanged(enabled: Boolean) {
        super.onLocationStateChanged(enabled)
        revokeByMonitorIfNeed(ConnectState.INSTANCE, enabled)
    }

    /**
     * Network changes only reach the base class, and no revoke is attempted; the Bluetooth switch
     * callback below does the same.
     */
    override fun onNetworkStateChanged(enabled: Boolean) {
        super.onNetworkStateChanged(enabled)
    }

    override fun onMonitorStateChanged(enabled: Boolean) {
        super.onMonitorStateChanged(enabled)
        revokeByMonitorIfNeed(MonitorState.INSTANCE, enabled)
    }

    override fun onBluetoothSwitchChanged(enabled: Boolean) {
        super.onBluetoothSwitchChanged(enabled)
    }

}
