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
import com.drariro.relay.RelayContextHolder
import com.drariro.relay.kit._toast
import com.drariro.relay.kit.clipCapsuleOutline
import com.drariro.relay.relay_ability.RelayAbilityController
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.service.R
import com.drariro.util.DisplayUtils
import com.drariro.util.DrariRoLog
import com.drariro.util.SystemPropertyUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.ranging.RangeSource

/**
 * Base for the ranging states: it arms the primary (8 s) and secondary (12 s) timeouts on entry
 * and hands every monitor change to revokeByMonitorIfNeed.
 */
abstract class UwbRangingState(
    relayAbility: RelayAbilityController,
    relayActivation: RelayActivation,
    rangeDataSource: RangeSource,

): RelayState(relayAbility, relayActivation, rangeDataSource){

    private fun tagged(message: String): String =
        "[${Thread.currentThread().name}] ${this::class.java.simpleName} $message"

    override fun onEnter() {
        super.onEnter()
        Log.w("ML-RL", tagged("savedUwbDevices= ${rangeDataSource.uwbRangeSource.devices.keys.stringContentToSimpleHashCode()}"))
        getLazyPrimary().scheduleDelayed(8_000L)
        getLazySecondary().scheduleDelayed(12_000L)
    }

    override fun onRangeExit() {
        super.onRangeExit()
        Log.i("ML-RL", tagged("onLostBleDeviceCleanIfNeed"))
        val currentUptime = SystemClock.uptimeMillis()
        // Iterator.remove lets entries be dropped while the map is being walked, which a plain
        // for-loop removal would not allow.
        val iterator = rangeDataSource.bleRangeSource.devices.entries.iterator()
        while (iterator.hasNext()) {
            val bleDevice = iterator.next().value
            if (currentUptime - bleDevice.receiverTime >= 12_000L) {
                iterator.remove()
                Log.e("ML-RL", tagged("currentUptime = $currentUptime, bleDevice= $bleDevice refresh timeout remove"))
            }
        }
        // Re-arms the 12 s secondary timeout after every range exit, so it counts from the latest
        // exit.
        getLazySecondary().scheduleDelayed(12_000L)
    }

    override fun onActivate() {
        super.onActivate()
        Log.e("ML-RL", tagged("bleDevice callback timeout"))
        // With the alert switch on, this blocks for 750 ms, so the move to IDLE happens only after
        // the toast delay.
        showAlertToast("Ble测距启动或更新超时", 1, 750L)
        RelayStateMachine.transitionTo(RangingMode.IDLE)
    }

    override fun onActivateTimeout() {
        // The toast comes before super so the message is queued before the base timeout handling
        // runs. A delay of 0 means no blocking.
        showAlertToast("5分钟未接力退出测距", 0, 0L)
        super.onActivateTimeout()
    }

    override fun onScreenStateChanged(enabled: Boolean) {
        super.onScreenStateChanged(enabled)
        // Each monitor callback passes its own state key and the new flag, and the base decides
        // whether to revoke.
        revokeByMonitorIfNeed(LocationState.INSTANCE, enabled)
    }

    override fun onBluetoothSwitchChanged(enabled: Boolean) {
        super.onBluetoothSwitchChanged(enabled)
        revokeByMonitorIfNeed(ActiveState.INSTANCE, enabled)
    }

    override fun onBleStateChanged(enabled: Boolean) {
        super.onBleStateChanged(enabled)
        revokeByMonitorIfNeed(HighFrequencyBleRangingState.INSTANCE, enabled)
    }

    override fun onLocationStateChanged(enabled: Boolean) {
        super.onLocationStateChanged(enabled)
        revokeByMonitorIfNeed(ConnectState.INSTANCE, enabled)
    }

    override fun onMonitorStateChanged(enabled: Boolean) {
        super.onMonitorStateChanged(enabled)
        revokeByMonitorIfNeed(MonitorState.INSTANCE, enabled)
    }

    override fun onNetworkStateChanged(enabled: Boolean) {
        // Network changes only reach the base handler and never trigger a revoke here.
        super.onNetworkStateChanged(enabled)
    }

}

// Shows a debug toast when the "enable_uwb_alert" switch is on, then blocks for delayMillis.
// type 1 uses a dark background, any other value a light one.
internal fun showAlertToast(text: String, type: Int, delayMillis: Long) {
    // If the property read throws, the alert stays off.
    val enableUwbAlert = runCatching {
        SystemPropertyUtil.getBooleanProperty("enable_uwb_alert", false)
    }.getOrDefault(false)
    DrariRoLog.logInfoWithTag("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
    if (enableUwbAlert) {
        // Toast and view work is posted to the main thread. Each call opens a new MainScope.
        MainScope().launch {
            // Cancels any earlier alert so only one is visible at a time.
            _toast?.cancel()
            _toast = Toast(RelayContextHolder.audioRelayContext)
            val toast = _toast
            if (toast != null) {
                toast.setGravity(
                    Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                    0,
                    DisplayUtils.getStatusBarHeight(RelayContextHolder.audioRelayContext)
                )
                toast.duration = Toast.LENGTH_SHORT
                val inflater = RelayContextHolder.audioRelayContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.toast_timeout, null)
                view.clipCapsuleOutline()
                val messageView = view.findViewById<TextView>(android.R.id.message)
                messageView.text = text
                if (type == 1) {
                    view.setBackgroundColor(Color.BLACK)
                    messageView.setTextColor(Color.WHITE)
                } else {
                    view.setBackgroundColor(Color.WHITE)
                    messageView.setTextColor(Color.BLACK)
                }
                @Suppress("DEPRECATION")
                toast.view = view
                toast.show()
            }
        }
        // Blocks the calling thread, not the toast coroutine. With the switch off, the call
        // returns at once.
        runBlocking {
            delay(delayMillis)
        }
    }
}
