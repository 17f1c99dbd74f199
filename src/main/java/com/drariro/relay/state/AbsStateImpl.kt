/*
 * Base class for the relay ranging states. Each instance binds to the Looper of the thread that
 * constructs it and builds two lazily created TaskSchedulers on that handler; they call
 * onStateInvalid and onLostDeviceCleanIfNeed. Subclasses override the event hooks, which do
 * nothing by default. The protected helpers move the state flow to IDLE when a monitored condition
 * turns false or relay is unsupported, first posting a toast to the main thread if the
 * enable_uwb_alert system property is set. The BLE frequency helpers pass every call through the
 * shared bleInvokeBlock, keyed by the frequency type name.
 */
package com.drariro.relay.state

import android.content.Context
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.drariro.kit.HandlerEx
import com.drariro.kit.TaskScheduler
import com.drariro.relay.audioRelayContext
import com.drariro.relay.datawrapper.BleDeviceWrapper
import com.drariro.relay.datawrapper.BleFrequencyType
import com.drariro.relay.datawrapper.UwbDeviceWrapper
import com.drariro.relay.kit.InvokeBlock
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

/**
 * Top-level, so every state instance shares one block and one key space; it is built with 2000,
 * and calls below use the BleFrequencyType name as the key.
 */
val bleInvokeBlock = InvokeBlock(2000)

/**
 * rangeDataSource is a var, so it can be replaced; setSavedDevicesBleFrequency reads it only when
 * its block runs.
 */
abstract class AbsStateImpl(
    val relayAbility: RelayAbility,
    val relayActivation: RelayActivation,
    var rangeDataSource: RangeDataSource,
) {

    companion object {
        /**
         * Used in delay inside runBlocking after a toast is posted; with 0, delay returns at once,
         * so the caller is not held.
         */
        private const val DELAY = 0L
    }

    private val handlerEx: HandlerEx
    protected abstract val TAG: String

    init {
        // The !! throws if the constructing thread has no Looper, so states must be created on a
        // Looper thread; scheduled tasks then run on that thread.
        val looper = Looper.myLooper()!!
        handlerEx = HandlerEx(looper)
    }

    // Built on first access; it calls back onStateInvalid on handlerEx's thread when the scheduler
    // fires.
    protected val validStateVerify by lazy {
        TaskScheduler(handlerEx) {
            onStateInvalid()
        }
    }

    // Same pattern as validStateVerify, but it calls back onLostDeviceCleanIfNeed.
    protected val lostDeviceCleaner by lazy {
        TaskScheduler(handlerEx) {
            onLostDeviceCleanIfNeed()
        }
    }

    open fun onEnter() {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} onEnter")
        // Reading each lazy property forces its scheduler to be built when the state is entered,
        // rather than at the first schedule or cancel.
        validStateVerify // 访问以创建调度器
        lostDeviceCleaner // 访问以创建调度器
    }

    open fun onExit() {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} onExit")
        // Cancels pending tasks so a state that has been left gets no late onStateInvalid or
        // onLostDeviceCleanIfNeed calls.
        validStateVerify.cancel()
        lostDeviceCleaner.cancel()
    }

    /**
     * Called when a UWB device is found.
     */
    open fun onDeviceFound(uwbDevice: UwbDeviceWrapper) = Unit

    /**
     * Called by the validStateVerify scheduler
     */
    open fun onStateInvalid() = Unit

    /**
     * Called by the lostDeviceCleaner scheduler
     */
    open fun onLostDeviceCleanIfNeed() = Unit

    /**
     * 激活持续时间超时，进入 IDLE
     */
    open fun onActivateDurationTimeOut() {
        Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} onActivateDurationTimeOut")
        // This is the default reaction; subclasses may override it to stay in their state.
        RelayStateFlow.enterState(RangingMode.IDLE)
    }

    /**
     * 设备断开
     */
    open fun onDeviceLost() = Unit

    /**
     * 设备更新，距离等的更新
     */
    open fun onDeviceUpdate(uwbDevice: UwbDeviceWrapper) = Unit

    /**
     * 音乐播放状态发生变化
     */
    open fun onSessionStateChanged(action: Boolean) = Unit

    /**
     * 手机静止状态变化
     */
    open fun onMovementChanged(action: Boolean) = Unit

    /**
     * 亮灭屏状态变化
     */
    open fun onInteractiveChanged(action: Boolean) = Unit

    /**
     * 蓝牙开关状态变化
     */
    open fun onBluetoothStateChanged(action: Boolean) = Unit

    /**
     * 位置开关状态变化
     */
    open fun onLocationStateChanged(action: Boolean) = Unit

    /**
     * BLE 设备变化
     */
    open fun onBleChanged(bleDevice: BleDeviceWrapper) = Unit

    /**
     * 网络状态变化
     */
    open fun onNetworkChanged(action: Boolean) = Unit

    /**
     * actionValue 为 false 时提示并进入 IDLE
     */
    protected fun revokeIdleByMonitorIfNeed(action: StateAction<*>, actionValue: Boolean) {
        // true means the condition is still available, so the state is left unchanged.
        if (actionValue) {
            return
        } else {
            // The toast is requested before the state switch, so its text names the action that
            // caused the exit.
            convertToast(action)
            Log.i(
                "ML-RL",
                "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                        "revokeByMonitorIfNeed by $action unAvailable"
            )
            RelayStateFlow.enterState(RangingMode.IDLE)

        }
    }

    /**
     * 不支持接力时提示并进入 IDLE，返回是否已进入 IDLE
     */
    @Throws(InterruptedException::class)
    protected fun revokeIdleBySupportRelayIfNeed(): Boolean {
        // Relay is revoked only when supportRelayNext reports false; otherwise the caller goes on
        // and false is returned.
        if (!relayActivation.supportRelayNext()) {
            // runCatching makes a failed property read count as false, so no toast is shown.
            val enableUwbAlert = runCatching {
                SystemProperty.getBoolean("enable_uwb_alert", false)
            }.getOrDefault(false)
            com.drariro.util.Log.i("ML-mtoast", "enableUwbAlert = " + enableUwbAlert)
            if (enableUwbAlert) {
                // The toast is built on the main thread; launch is not awaited, so the enterState
                // call below can run before the toast appears.
                MainScope().launch {
                    // _toast is shared with convertToast, so cancelling it first means only the
                    // newest toast is shown.
                    if (_toast != null) {
                        _toast!!.cancel()
                    }

                    _toast = Toast(audioRelayContext)
                    if (_toast != null) {
                        _toast!!.setGravity(
                            Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                            0,
                            MiuixUIUtils.getStatusBarHeight(audioRelayContext)
                        )
                        _toast!!.setDuration(Toast.LENGTH_SHORT)
                        val isDarkMode = 0

                        val layoutInflater =
                            audioRelayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val notificationView =
                            layoutInflater.inflate(R.layout.toast_timeout, null)

                        notificationView.clipCapsuleOutline()

                        val tvContent = notificationView.findViewById<TextView>(
                            android.R.id.message
                        )
                        tvContent.text = "不满足启动测距条件退出"
                        if (isDarkMode == 1) {
                            notificationView.setBackgroundColor(-0x1000000)
                            tvContent.setTextColor(-0x1)
                        } else {
                            notificationView.setBackgroundColor(-0x1)
                            tvContent.setTextColor(-0x1000000)
                        }

                        _toast!!.setView(notificationView)
                        _toast!!.show()

                    }


                }

                // Blocks the calling thread for DELAY milliseconds; this runs only when the alert
                // is enabled.
                runBlocking {
                    delay(DELAY)
                }
            }
            Log.i("ML-RL", "[${Thread.currentThread().name}] ${this::class.java.simpleName} revokeIdleBySupportRelayIfNeed")
            // Example: supportRelayNext is false and enable_uwb_alert is unset, so no toast is
            // shown, the flow enters IDLE and true is returned.
            RelayStateFlow.enterState(RangingMode.IDLE)

            // true tells the caller the state has already switched to IDLE, so it should stop
            // handling the event.
            return true
        } else {
            return false
        }
    }

    private fun convertToast(action: StateAction<*>) {
        val appendTextWhat = when (action) {
            is MovementChange -> {
                "已静置->"
            }

            is InteractiveChange -> {
                "已灭屏->"
            }

            is SessionStateChange -> {
                "音乐已暂停->"
            }

            is NetworkChange -> {
                "已断网->"
            }

            is BluetoothStateChange -> {
                "蓝牙关开关闭->"
            }

            is LocationStateChange -> {
                "位置开关关闭->"
            }

            else -> "未知原因->"
        }
        // This is the same property gate as in revokeIdleBySupportRelayIfNeed, so with the
        // property unset the prefix is computed but nothing is shown.
        val enableUwbAlert = runCatching {
            SystemProperty.getBoolean("enable_uwb_alert", false)
        }.getOrDefault(false)
        com.drariro.util.Log.i("ML-mtoast", "enableUwbAlert = " + enableUwbAlert)
        if (enableUwbAlert) {
            // Same main-thread toast path as above, with a different message. The call returns
            // before the toast is shown.
            MainScope().launch {
                if (_toast != null) {
                    _toast!!.cancel()
                }

                _toast = Toast(audioRelayContext)
                if (_toast != null) {
                    _toast!!.setGravity(
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                        0,
                        MiuixUIUtils.getStatusBarHeight(audioRelayContext)
                    )
                    _toast!!.setDuration(Toast.LENGTH_SHORT)
                    val isDarkMode = 0

                    val layoutInflater =
                        audioRelayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val notificationView = layoutInflater.inflate(R.layout.toast_timeout,null)

                    notificationView.clipCapsuleOutline()
                    val tvContent = notificationView.findViewById<TextView>(android.R.id.message)
                    tvContent.text = appendTextWhat + "退出测距"
                    if (isDarkMode == 1) {
                        notificationView.setBackgroundColor(-0x1000000)
                        tvContent.setTextColor(-0x1)
                    } else {
                        notificationView.setBackgroundColor(-0x1)
                        tvContent.setTextColor(-0x1000000)
                    }

                    _toast!!.setView(notificationView)
                    _toast!!.show()

                }


            }

            runBlocking {
                delay(DELAY)
            }
        }
    }

    /**
     * 设置当前保存所有设备的蓝牙频率
     */
    protected fun setSavedDevicesBleFrequency(type: BleFrequencyType) {
        // Both frequency helpers use type.name as the key, so a per-device call and a
        // saved-devices call with the same type go through the same gate.
        bleInvokeBlock.blockIfNeed(type.name) {
            // The device ids are the keys of uwbDevices, read when the block runs, not when the
            // helper is called.
            val savedUwbDevices = rangeDataSource.uwbRangeDataSource.uwbDevices.keys
            if (savedUwbDevices.isEmpty()) {
                Log.w(
                    "ML-RL",
                    "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                            "no savedUwbDevices to setBleFrequency"
                )
                // With no saved devices, it logs a warning and skips the setBtFrequency call.
                return@blockIfNeed
            }
            Log.i(
                "ML-RL",
                "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                        "setSavedDevicesBleFrequency type = $type"
            )
            // The enum ordinal is sent as the frequency value, so reordering the BleFrequencyType
            // entries changes what reaches relayAbility.
            relayAbility.setBtFrequency(savedUwbDevices.toTypedArray(), type.ordinal)
        }
    }

    /**
     * 给指定设备设置蓝牙频率
     */
    protected fun setDeviceBleFrequencyByDeviceId(id: String, type: BleFrequencyType) {
        bleInvokeBlock.blockIfNeed(type.name) {
            // An empty id returns from the block without calling relayAbility.
            if (id.isEmpty()) {
                return@blockIfNeed
            }
            Log.i(
                "ML-RL",
                "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                        "setDeviceBleFrequencyByDeviceId id = ${Integer.toHexString(id.hashCode())}," +
                        " type = $type"
            )
            relayAbility.setBtFrequency(arrayOf(id), type.ordinal)
        }
    }

}
