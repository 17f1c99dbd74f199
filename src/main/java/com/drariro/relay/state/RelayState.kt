/*
 * RelayState is the abstract base for states of the relay ranging state machine. Subclasses
 * override the no-op event callbacks for device found or lost, screen, network, location,
 * Bluetooth and monitor changes. Each state owns two lazily built DelayedTasks on a handler bound
 * to the constructing thread's looper: one calls onActivate and the other calls onRangeExit.
 * onEnter creates both tasks and onExit cancels both. The revoke helpers send RelayStateMachine to
 * IDLE, showing a toast first when the enable_uwb_alert property is true. The frequency helpers
 * run through a throttle keyed by frequency name before calling relayAbility.setBtFrequency.
 */
package com.drariro.relay.state

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.drariro.kit.DelayedTask
import com.drariro.kit.SafeHandler
import com.drariro.relay.RelayContextHolder
import com.drariro.relay.kit._toast
import com.drariro.relay.kit.clipCapsuleOutline
import com.drariro.relay.relay_ability.RelayAbilityController
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.service.R
import com.drariro.util.DisplayUtils
import com.drariro.util.DrariRoLog
import com.drariro.util.SystemPropertyUtil
import com.drariro.relay.datawrapper.BleDeviceWrapper as BleDevice
import app.device2.ScanFrequency
import com.drariro.relay.datawrapper.UwbDeviceWrapper as UwbDevice
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.ranging.RangeSource

private const val TAG = "ML-RL"

abstract class RelayState(
    val relayAbility: RelayAbilityController,
    val relayActivation: RelayActivation,
    var rangeDataSource: RangeSource
) {

    // 私有延迟属性：触发 onActivate 的定时任务
    private val lazyPrimary: Lazy<DelayedTask> = lazy {
        // Built on first access, so handler, declared further down, is already initialized when
        // onEnter or a subclass first asks for the task.
        DelayedTask(handler) { onActivate() }
    }

    // 私有延迟属性：触发 onRangeExit 的定时任务
    private val lazySecondary: Lazy<DelayedTask> = lazy {
        // Same pattern as the primary task, but firing onRangeExit; it shares the one handler, so
        // both callbacks run on the same looper thread.
        DelayedTask(handler) { onRangeExit() }
    }

    // 内部处理器
    private val handler: SafeHandler =
        SafeHandler(Looper.myLooper()!!)


    // 获取主定时任务
    protected fun getLazyPrimary(): DelayedTask {
        // Returns the same instance on every call; only the first call creates it.
        return lazyPrimary.value
    }

    // 获取辅助定时任务
    protected fun getLazySecondary(): DelayedTask {
        return lazySecondary.value
    }

    // 当状态进入时的回调
    open fun onEnter() {
        Log.i(TAG, "[${Thread.currentThread().name}] ${this::class.java.simpleName} onEnter")
        // Resolving both lazies only creates the tasks; this base class never schedules them, so
        // scheduling is left to subclasses.
        getLazyPrimary()
        getLazySecondary()
    }

    // 当状态退出时的回调
    open fun onExit() {
        Log.i(TAG, "[${Thread.currentThread().name}] ${this::class.java.simpleName} onExit")
        // Cancelling both keeps a pending onActivate or onRangeExit from firing after the machine
        // has left this state.
        getLazyPrimary().cancel()
        getLazySecondary().cancel()
    }

    // 当激活超时时的回调
    open fun onActivateTimeout() {
        Log.i(TAG, "[${Thread.currentThread().name}] ${this::class.java.simpleName} onActivateDurationTimeOut")
        // The default timeout handling drops straight to IDLE; subclasses may override it.
        RelayStateMachine.transitionTo(RangingMode.IDLE)
    }

    // 当超范围退出时的回调
    open fun onRangeExit() {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当找到蓝牙设备时的回调
    open fun onBleDeviceFound(bleDevice: BleDevice) {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当找到UWB设备时的回调
    open fun onUwbDeviceFound(uwbDevice: UwbDevice) {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当UWB设备丢失时的回调
    open fun onUwbDeviceLost(uwbDevice: UwbDevice) {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当状态变为空闲时的回调
    open fun onIdle() {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当满足启动测距条件时的回调
    open fun onActivate() {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当屏幕状态变化时的回调
    open fun onScreenStateChanged(screenOn: Boolean) {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当网络状态变化时的回调
    open fun onNetworkStateChanged(networkOn: Boolean) {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当位置开关状态变化时的回调
    open fun onLocationStateChanged(locationOn: Boolean) {
        // 子类可覆盖此方法以实现具体逻辑
    }


    // 当蓝牙状态变化时的回调
    open fun onBluetoothSwitchChanged(bluetoothOn: Boolean) {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当具备超距条件的开关状态变化时的回调
    open fun onMonitorStateChanged(monitorOn: Boolean) {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 当蓝牙状态变化时的回调
    open fun onBleStateChanged(bleStateOn: Boolean) {
        // 子类可覆盖此方法以实现具体逻辑
    }

    // 根据监控状态撤销条件的方法
    protected fun revokeByMonitorIfNeed(
        action: RelayAction,
        monitorAvailable: Boolean
    ) {
        // Nothing happens while the monitor is available; otherwise the exit toast is requested
        // before the transition to IDLE.
        if (!monitorAvailable) {
            notifyExitReason(action)
            Log.i(TAG, "[${Thread.currentThread().name}] ${this::class.java.simpleName} revokeByMonitorIfNeed by $action unAvailable")
            RelayStateMachine.transitionTo(RangingMode.IDLE)
        }
    }

    // 根据支持範圍測距的開關状态撤销空闲条件的方法
    protected fun revokeIdleBySupportRelayIfNeed(): Boolean {
        // Returns true only when relay activation is disabled and the machine has been moved to
        // IDLE, so callers can stop handling the current event; otherwise it returns false and
        // does nothing.
        if (!relayActivation.isEnabled()) {
            // A failing property read is caught and treated as false, so the toast is then
            // skipped.
            var enableUwbAlert = runCatching {
                SystemPropertyUtil.getBooleanProperty(
                    "enable_uwb_alert",
                    false
                )
            }.getOrDefault(false)
            DrariRoLog.logInfoWithTag("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
            if (enableUwbAlert) {
                // The toast is built inside a MainScope coroutine, so it is created on the main
                // dispatcher whatever thread called this.
                MainScope().launch {
                    // The shared _toast is cancelled and replaced, so a new alert hides the
                    // previous one instead of stacking.
                    _toast?.cancel()
                    _toast = Toast(RelayContextHolder.audioRelayContext)
                    _toast?.run {
                        // With skin at 0, the else branch below applies: white background and
                        // black text.
                        var skin = 0
                        // Anchored at top center and pushed down by the status bar height, so it
                        // appears just below the status bar.
                        setGravity(
                            Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                            0,
                            DisplayUtils.getStatusBarHeight(RelayContextHolder.audioRelayContext)
                        )
                        duration = Toast.LENGTH_SHORT
                        val toastView = (RelayContextHolder.audioRelayContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                            R.layout.toast_timeout,
                            null
                        )
                        // The inflated layout's android.R.id.message TextView carries the text.
                        toastView.clipCapsuleOutline()
                        val toastTextView = toastView.findViewById<TextView>(android.R.id.message)
                        toastTextView.setText("不满足启动测距条件退出")
                        if (skin == 1) {
                            toastView.setBackgroundColor(Color.BLACK)
                            toastTextView.setTextColor(Color.WHITE)
                        } else {
                            toastView.setBackgroundColor(Color.WHITE)
                            toastTextView.setTextColor(Color.BLACK)
                        }
                        setView(toastView)
                        show()
                    }
                }
                runBlocking { delay(0L) }
            }

            Log.i(TAG, "[${Thread.currentThread().name}] ${this::class.java.simpleName} revokeIdleBySupportRelayIfNeed")
            // The transition does not wait for the toast, which is shown later on the main thread.
            RelayStateMachine.transitionTo(RangingMode.IDLE)
            return true
        }
        return false
    }

    // 通知退出原因的方法
    private fun notifyExitReason(reason: RelayAction) {
        // Maps the action's subtype to a prefix; any other RelayAction gets the fallback. For
        // example, a LocationState action yields the toast text "已灭屏->退出测距".
        var stateResult = when (reason) {
            is ScanState -> "已静置->"
            is LocationState -> "已灭屏->"
            is ActiveState -> "音乐已暂停->"
            is ConnectState -> "已断网->"
            is HighFrequencyBleRangingState -> "蓝牙关开关闭->"
            is MonitorState -> "位置开关关闭->"
            else -> "未知原因->"
        }
        // Same property check as in revokeIdleBySupportRelayIfNeed, with the same fallback to
        // false on failure.
        var enableUwbAlert = runCatching {
            SystemPropertyUtil.getBooleanProperty(
                "enable_uwb_alert",
                false
            )
        }.getOrDefault(false)
        DrariRoLog.logInfoWithTag("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
        if (enableUwbAlert) {
            MainScope().launch {
                _toast?.cancel()
                _toast = Toast(RelayContextHolder.audioRelayContext)
                _toast?.run {
                    var skin = 0
                    setGravity(
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                        0,
                        DisplayUtils.getStatusBarHeight(RelayContextHolder.audioRelayContext)
                    )
                    duration = Toast.LENGTH_SHORT
                    val toastView = (RelayContextHolder.audioRelayContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                        R.layout.toast_timeout,
                        null
                    )
                    toastView.clipCapsuleOutline()
                    val toastTextView = toastView.findViewById<TextView>(android.R.id.message)
                    // The final text is the prefix from the when above followed by a fixed suffix.
                    toastTextView.text = "$stateResult" + "退出测距"
                    if (skin == 1) {
                        toastView.setBackgroundColor(Color.BLACK)
                        toastTextView.setTextColor(Color.WHITE)
                    } else {
                        toastView.setBackgroundColor(Color.WHITE)
                        toastTextView.setTextColor(Color.BLACK)
                    }
                    setView(toastView)
                    show()
                }
            }
            runBlocking { delay(0L) }
        }
    }

    // 设置特定设备蓝牙频率的方法
    protected fun setDeviceBleFrequencyByDeviceId(
        deviceId: String,
        freq: ScanFrequency
    ) {
        // The block runs through TimeoutHolder's throttle under the key freq.name, so this helper
        // and setSavedDevicesBleFrequency share a key for the same frequency.
        TimeoutHolder.getTimeout().throttle(
            freq.name
        ) {
            // The empty-id check runs inside the throttled block, after the throttle has already
            // accepted the call.
            if (TextUtils.isEmpty(deviceId)) return@throttle
            // The log prints the id's hash in hex instead of the id itself; for example, "abc"
            // hashes to 96354, logged as 17862.
            Log.i(TAG, "[${Thread.currentThread().name}] ${this::class.java.simpleName} setDeviceBleFrequencyByDeviceId id = ${Integer.toHexString(deviceId.hashCode())}, type = $freq")
            // The frequency is passed as its enum ordinal, so the receiver depends on
            // ScanFrequency's declaration order.
            relayAbility.setBtFrequency(arrayOf(deviceId), freq.ordinal)
        }
    }

    // 设置已保存设备蓝牙频率的方法
    protected fun setSavedDevicesBleFrequency(freq: ScanFrequency) {
        TimeoutHolder.getTimeout().throttle(
            freq.name,
        ) {
            // The ids are the keys of the UWB range source's device map, read when the throttled
            // block runs.
            val savedDevices = rangeDataSource.getUwbRangeSource().getDevices().keys
            if (savedDevices.isEmpty()) {
                Log.w(TAG, "[${Thread.currentThread().name}] ${this::class.java.simpleName} no savedUwbDevices to setBleFrequency")
                return@throttle
            }

            Log.i(TAG, "[${Thread.currentThread().name}] ${this::class.java.simpleName} setSavedDevicesBleFrequency type = $freq")
            // All saved ids go in a single call with the same frequency.
            relayAbility.setBtFrequency(savedDevices.toTypedArray(), freq.ordinal)
        }
    }
}
