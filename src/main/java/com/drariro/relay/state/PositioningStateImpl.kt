/*
 * Runs the continuous UWB ranging state. On entry it starts UWB discovery and arms two timers: a 5
 * s update check and a 12 s stale-device sweep. On exit it stops discovery and empties the
 * buffered samples. Each found or updated device re-arms the update check and goes through
 * doRelayIfNeed, which smooths distances with a per-device median and starts or ends a relay once
 * a device is close enough. The relayed device is remembered until its median moves past the upper
 * threshold or it disappears, and only then can another relay fire. With no adapted device within
 * THETA_ENTERED, or on onStateInvalid, the state falls back to BLE ranging.
 */
package com.drariro.relay.state

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.drariro.kit.TaskScheduler
import com.drariro.relay.RelayConstant
import com.drariro.relay.audioRelayContext
import com.drariro.relay.datawrapper.MelmezaDeviceConnectStatus
import com.drariro.relay.datawrapper.UwbDeviceWrapper
import com.drariro.relay.kit.MedianFinder
import com.drariro.relay.kit.SyncState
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

/**
 * 连续测距。
 */
open class PositioningStateImpl(
    relayAbility: RelayAbility,
    relayActivation: RelayActivation,
    rangeDataSource: RangeDataSource,
    private val standAloneDetector: TaskScheduler,
) : AbsStateImpl(relayAbility, relayActivation, rangeDataSource) {

    /**
     * Device of the last successful relay. While it is non-null, doRelayIfNeed only watches
     * whether it moves out and starts no new relay.
     */
    private var relayedDevice: UwbDeviceWrapper? = null

    /**
     * uwb ranges finders
     */
    private val uwbRangesFinders = mutableMapOf<String, MedianFinder<Float>>()

    override fun onEnter() {
        super.onEnter()
        // 清除
        clearUwbRanges()
        // 重置无痕浏览提示
        resetIncognitoAlert()
        // If the check returns true, discovery and timers are never started for this entry.
        if (revokeIdleBySupportRelayIfNeed()) return
        relayAbility.startUwbDiscovery()

        // uwb 持续测距 5s 状态更新校验
        validStateVerify.schedule(5000L)
        // uwb devices 数据源超时校验
        lostDeviceCleaner.schedule(12000L)

        val enableUwbAlert =
            runCatching {
                SystemProperty.getBoolean(
                    "enable_uwb_alert",
                    false
                )
            }.getOrDefault(
                false
            )
        Log.i("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            // mtoast blocks the calling thread for 500 ms after queuing the toast.
            mtoast("启动Uwb测距", 500)
        }
    }

    override fun onExit() {
        super.onExit()
        relayedDevice = null
        clearUwbRanges()
        resetIncognitoAlert()
        relayAbility.stopUwbDiscovery()
    }

    /**
     * Called by the base class. This implementation logs, optionally shows a dark debug toast, and
     * always switches back to BLE_RANGING.
     */
    override fun onStateInvalid() {
        super.onStateInvalid()
        logE("uwbDevice callback timeout")

        val enableUwbAlert =
            runCatching {
                SystemProperty.getBoolean("enable_uwb_alert", false)
            }.getOrDefault(
                false
            )
        Log.i("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            mtoast("Uwb测距启动或者更新超时", 750, 1)
        }

        // 状态错误，回退更新
        RelayStateFlow.enterState(RangingMode.BLE_RANGING)
    }

    override fun onLostDeviceCleanIfNeed() {
        super.onLostDeviceCleanIfNeed()
        logI("onLostUwbDeviceCleanIfNeed")
        val currentUptime = SystemClock.uptimeMillis()
        // Only adapted devices expire. An entry is removed when its receiverTime is 12000 ms or
        // more behind uptime, for example uptime 30000 and receiverTime 17500 gives 12500. Removal
        // goes through the iterator so the map can shrink while it is being walked.
        val iterator = rangeDataSource.uwbRangeDataSource.uwbDevices.iterator()
        while (iterator.hasNext()) {
            val uwbDevice = iterator.next().value
            if (uwbDevice.distanceAdapted) {
                if (currentUptime - uwbDevice.receiverTime >= 12000L) {
                    iterator.remove()
                    logE("currentUptime = $currentUptime, uwbDevice= $uwbDevice refresh timeout remove")
                }
            }
        }
        // Re-arms itself, so the sweep repeats every 12 s while this state is active.
        lostDeviceCleaner.schedule(12000L)
    }

    override fun onActivateDurationTimeOut() {
        val enableUwbAlert =
            runCatching {
                SystemProperty.getBoolean("enable_uwb_alert", false)
            }.getOrDefault(
                false
            )
        Log.i("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            // Shown before the base handler runs, since mtoast returns only after its delay, which
            // is zero here.
            mtoast("5分钟未接力退出测距")
        }
        super.onActivateDurationTimeOut()
    }

    override fun onInteractiveChanged(action: Boolean) {
        super.onInteractiveChanged(action)
        // Screen, network, Bluetooth and location changes each pass their flag and their own
        // marker object to revokeIdleByMonitorIfNeed after the base handler. Session and movement
        // changes run only the base handler.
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
    }

    override fun onMovementChanged(action: Boolean) {
        super.onMovementChanged(action)
    }

    override fun onDeviceFound(uwbDevice: UwbDeviceWrapper) {
        super.onDeviceFound(uwbDevice)
        // Every found or updated device pushes the 5 s validity deadline forward.
        validStateVerify.schedule(5000L)
        // 新的测距数据更新
        doRelayIfNeed(uwbDevice)
    }

    override fun onDeviceUpdate(uwbDevice: UwbDeviceWrapper) {
        super.onDeviceUpdate(uwbDevice)
        // 测距更新
        validStateVerify.schedule(5000L)
        doRelayIfNeed(uwbDevice)
    }

    override fun onDeviceLost() {
        super.onDeviceLost()
        // Clearing the device here lets doRelayIfNeed start a fresh relay decision on a later
        // update.
        relayedDevice?.let {
            if (!rangeDataSource.uwbRangeDataSource.uwbDevices.containsKey(it.id)) {
                logI("relayedDevice lost")
                relayedDevice = null
            }
        }
    }

    private fun bufferUwbRanges(uwbDevice: UwbDeviceWrapper): MedianFinder<Float> {
        val deviceId = uwbDevice.id
        // The first sample for an id creates its finder. Each call adds one sample and returns the
        // finder, so findMedian may still return null while samples are buffering.
        val medianFinder = uwbRangesFinders.getOrPut(deviceId) {
            MedianFinder()
        }
        medianFinder.add(uwbDevice.distance.toFloat())
        return medianFinder
    }

    private fun clearUwbRanges() {
        for (finder in uwbRangesFinders.values) {
            finder.clear()
        }
    }

    private fun resetIncognitoAlert() {
        relayActivation.resetIncognitoAlert()
    }

    private fun logI(msg: String) {
        android.util.Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} $msg")
    }

    private fun logE(msg: String) {
        android.util.Log.e("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} $msg")
    }

    /**
     * 在主线程显示调试提示，type 为 1 时使用深色样式，随后阻塞等待 delayMillis
     */
    private fun mtoast(text: String, delayMillis: Long = 0L, type: Int = 0) {
        // The toast is built on the main thread. Any previous toast in the shared _toast is
        // cancelled first, so only the newest one shows.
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
                val inflater =
                    audioRelayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.toast_timeout, null)
                view.clipCapsuleOutline()
                val message = view.findViewById<TextView>(android.R.id.message)
                message.text = text
                // Type 1 gives white text on black. Any other value gives black text on white.
                if (type == 1) {
                    view.setBackgroundColor(Color.BLACK)
                    message.setTextColor(Color.WHITE)
                } else {
                    view.setBackgroundColor(Color.WHITE)
                    message.setTextColor(Color.BLACK)
                }
                toast.view = view
                toast.show()
            }
        }
        // Blocks the caller, not the main thread, for delayMillis. The default of 0 returns at
        // once.
        runBlocking { delay(delayMillis) }
    }

    /**
     * Resolved at runtime, so subclasses report their own class name, as logI and logE do.
     */
    override val TAG: String
        get() = this::class.java.simpleName

    protected open fun doRelayIfNeed(receiveDevice: UwbDeviceWrapper) {
        // Samples from unadapted devices are neither buffered nor able to trigger anything.
        if (!receiveDevice.distanceAdapted) return

        // Any adapted device closer than THETA_ENTERED keeps this state alive, even if it is not
        // the device that just reported.
        val enteredUwbDevice = rangeDataSource.uwbRangeDataSource.uwbDevices.asSequence()
            .firstOrNull { (_, device) ->
                // 已适配且 distance < THETA_ENTERED 时触发
                device.distanceAdapted && device.distance < THETA_ENTERED
            }?.value

        if (enteredUwbDevice != null) {
            // Release path. A new sample is added only when the relayed device itself reported.
            // Otherwise its existing median is read unchanged.
            relayedDevice?.also {
                rangeDataSource.uwbRangeDataSource.uwbDevices[it.id]?.also { device ->
                    val median = (
                        if (device.id == receiveDevice.id) bufferUwbRanges(device) else uwbRangesFinders[device.id]
                        )?.findMedian()
                    if (median != null) {
                        val medianDistance = median.toFloat()
                        logI("exitIfNeed medianDistance=====${medianDistance}")
                        // Releases at or above the upper bound of the threshold range but relays
                        // below the lower bound. Medians between the two therefore neither release
                        // nor re-trigger.
                        if (medianDistance < RelayConstant.RELAY_TRIGGER_DISTANCE_THRESHOLD.last) {
                            logI("++++ryD STILL IN = ${device.id.hashcode()}")
                        } else {
                            logI("++++ryD MOVE OUT = ${device.id.hashcode()}")
                            relayedDevice = null
                            resetIncognitoAlert()
                        }
                    } else {
                        logI("exitIfNeed buffered")
                    }
                } ?: run {
                    logI("++++ryD LOST")
                    relayedDevice = null
                    resetIncognitoAlert()
                }
            } ?: run {
                rangeDataSource.uwbRangeDataSource.uwbDevices[receiveDevice.id]?.also { device ->
                    val median = bufferUwbRanges(device).findMedian()
                    if (median != null) {
                        val medianDistance = median.toFloat()
                        logI("relayIfNeed medianDistance=====${medianDistance}")
                        // A median at or above the lower bound blocks the relay. Reaching the
                        // upper bound also resets the incognito alert, so it can be shown again on
                        // a later approach.
                        if (medianDistance >= RelayConstant.RELAY_TRIGGER_DISTANCE_THRESHOLD.first) {
                            if (medianDistance >= RelayConstant.RELAY_TRIGGER_DISTANCE_THRESHOLD.last) {
                                resetIncognitoAlert()
                            }
                            return
                        }
                    } else {
                        logI("relayIfNeed buffered")
                        return
                    }
                    // The gates run in order: relay support, an existing Bluetooth connection to
                    // the device's MAC, then incognito mode. Only the incognito gate shows an
                    // alert.
                    if (!relayActivation.supportRelayNext()) {
                        logI("++++RCD {${device.id.hashcode()}} forbiddenRelay by SessionState")
                        return
                    }
                    if (
                        device.bluetoothMac.isNotBlank() &&
                        relayActivation.isConnectedByBtAddress(device.bluetoothMac)
                    ) {
                        logI(
                            "++++RCD {${device.id.hashcode()}-${device.bluetoothMac.hashcode()}} " +
                                "forbiddenRelay by isConnectedByBluetooth"
                        )
                        return
                    }
                    if (relayActivation.isIncognitoOn()) {
                        logI(
                            "++++RCD {${device.id.hashcode()} forbiddenRelay by Incognito open" +
                                ", hasIncognitoAlert = ${relayActivation.hasShowIncognitoAlert}"
                        )
                        relayActivation.showIncognitoAlert()
                        return
                    }
                    logI("++++RCD {${device.id.hashcode()}} NOW IN ")
                    // A deviceConnectState of 1 counts as connected and ends the relay for that
                    // id. Any other value starts one.
                    val isConnectToBt = (
                        if (device.deviceConnectState == 1) {
                            MelmezaDeviceConnectStatus.CONNECTED
                        } else {
                            MelmezaDeviceConnectStatus.UN_CONNECTED
                        }
                        ) == MelmezaDeviceConnectStatus.CONNECTED
                    val result = if (!isConnectToBt) {
                        relayAbility.relayStart(device.id)
                    } else {
                        relayAbility.relayEnd(device.id)
                    }

                    logI("${if (!isConnectToBt) "relayStart" else "relayEnd"} result = $result")
                    // Only a Success result records the device and starts the 300000 ms standalone
                    // detector, so a failed attempt is retried on the next close sample.
                    if (result == SyncState.Success) {
                        relayedDevice = device
                        relayAbility.doRelaySuccess()
                        // 开启静置测距
                        standAloneDetector.schedule(SEARCH_DURATION_TIMEOUT_MILLIS)
                    }
                } ?: run {
                    logI("++++RCD lost")
                }
            }
        } else {
            logI("positioningRevokePrevious uwbDevices= ${rangeDataSource.uwbRangeDataSource.uwbDevices.values.map { "\n" + it }}")
            // 测距设备退出，需要回到ranging去重置uwb
            RelayStateFlow.enterState(RangingMode.BLE_RANGING)
        }
    }


    /**
     * SEARCH_DURATION_TIMEOUT_MILLIS is 300000 ms, which is 5 minutes. THETA_ENTERED is compared
     * with distance in the same units that uwbDevices reports.
     */
    companion object {

        /**
         * 静置测距超时
         */
        private const val SEARCH_DURATION_TIMEOUT_MILLIS = 300000L

        // 测距设备进入范围的距离阈值
        private const val THETA_ENTERED = 500
    }
}

/**
 * Logs identifiers as the hexadecimal form of their hashCode. Null gives "0".
 */
private fun Any?.hashcode(): String = Integer.toHexString(this?.hashCode() ?: 0)
