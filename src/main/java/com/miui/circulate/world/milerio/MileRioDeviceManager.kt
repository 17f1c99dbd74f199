/*
 * Keeps a status code for each device of protocol type 196608 and exposes the map as observable
 * data. In onCreate, each session emitted by the connected-device data gets the message handler
 * attached and is handed to the plugin, and then every device of that type is asked for its
 * status. Handler messages, plugin callbacks and finished status futures then add, change or
 * remove entries in the one shared map and post it again. onDestroy detaches the plugin listener,
 * the handler and the exit receiver. A package-local exit broadcast, sent by toExitDrariro, runs
 * exitCallback.
 */
package com.miui.circulate.world.milerio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.miui.circulate.api.bean.CirculateParam
import com.miui.circulate.api.protocol.selmelin.SelmeLinServiceController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.base.CirculateStateHolder
import dagger.hilt.android.scopes.ActivityScoped
import com.miui.circulate.world.ui.devicelist.ServiceManager
import app.circulate.model.DeviceServicePair
import circulate.logutil.CirculateLog
import quasanix.api.MileRioService
import app.service.CirculateSession
import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.function.BiConsumer
import javax.inject.Inject

/**
 * Dependencies arrive by field injection after the constructor, so the lateinit fields must not be
 * read during construction; the lifecycle callbacks below do all setup and teardown.
 */
@ActivityScoped
class MileRioDeviceManager @Inject constructor() : DefaultLifecycleObserver {
    @Inject
    lateinit var mServiceManagerProvider: CirculateStateHolder

    @Inject
    lateinit var mServiceManager: ServiceManager

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var mMileRioPlugin: MileRioService

    val plugin: MileRioService
        get() = mMileRioPlugin

    /**
     * Run by the exit receiver when the exit broadcast arrives; while it is null the broadcast
     * does nothing.
     */
    var exitCallback: (() -> Unit)? = null
    /**
     * Taken from the connected-device data; it is null before the first emission, after onDestroy,
     * or when null is emitted, and every call made through it is then skipped.
     */
    private var deviceController: CirculateSession? = null
    /**
     * A single map instance lives as long as the manager: entries change in place and the same
     * object is posted again, so observers always get that one map; postValue lets this happen
     * from any thread.
     */
    val statusData = MutableLiveData(ConcurrentHashMap<CirculateDeviceInfo, Int>())

    /**
     * Returns true for the three handled codes even when the protocol type differs, and false for
     * any other code so the Handler's own handleMessage still runs.
     */
    private val messageCallback = Handler.Callback { msg ->
        when (msg.what) {
            // Codes 1003 and 1005 both fetch the device's status again; 1004 drops its entry.
            1003 -> {
                val serviceInfo = msg.obj as DeviceServicePair
                if (196608 == serviceInfo.serviceInfo.protocolType) {
                    val device = serviceInfo.deviceInfo
                    updateDeviceStatus(device)
                }
                true
            }
            1004 -> {
                val serviceInfo = msg.obj as DeviceServicePair
                if (196608 == serviceInfo.serviceInfo.protocolType) {
                    // Removes the entry and posts the map so observers see the change.
                    statusData.value?.remove(serviceInfo.deviceInfo)
                    statusData.postValue(statusData.value)
                }
                true
            }
            1005 -> {
                val serviceInfo = msg.obj as DeviceServicePair
                if (196608 == serviceInfo.serviceInfo.protocolType) {
                    val device = serviceInfo.deviceInfo
                    updateDeviceStatus(device)
                }
                true
            }
            else -> false
        }
    }

    private val deviceListener = object : MileRioCallback {
        // Stores the pushed state as given, without the 201 filter that DeviceStatusConsumer
        // applies.
        override fun onDeviceStatus(device: CirculateDeviceInfo, stateCode: Int) {
            Log.d(TAG, "onDeviceStatus(): device = $device,stateCode = $stateCode")
            statusData.value?.put(device, stateCode)
            statusData.postValue(statusData.value)
        }
    }

    /**
     * Receives the status future's result; because it holds only weak references, the manager and
     * the device can be collected while a fetch is pending, and the result is then dropped.
     */
    class DeviceStatusConsumer(
        private val deviceWeakReference: WeakReference<CirculateDeviceInfo>,
        private val mileRioWeakReference: WeakReference<MileRioDeviceManager>
    ) : BiConsumer<Int?, Any?> {
        override fun accept(integer: Int?, o: Any?) {
            Log.i(TAG, "updateDeviceStatus(): result device = ${deviceWeakReference.get()},statues = $integer")
            // A null result, which is also what a failed future passes, and 201 leave the map
            // unchanged; for example, a result of 3 for device D stores D→3 and posts the map.
            if (integer != null && integer != 201) {
                val device = deviceWeakReference.get() ?: return
                val mileRioManager = mileRioWeakReference.get() ?: return
                mileRioManager.statusData.value?.put(device, integer)
                mileRioManager.statusData.postValue(mileRioManager.statusData.value)
            }
        }
    }

    private fun updateDeviceStatus(device: CirculateDeviceInfo) {
        Log.d(TAG, "updateDeviceStatus(): start fetching device = $device")
        // While the plugin reports ringing, no fetch starts and the entry keeps its old value,
        // whatever the log text says.
        if (mMileRioPlugin.isRinging()) {
            CirculateLog.logDebug(TAG, "deviceServiceController is null, skip update deviceStatus")
            return
        }
        val managerRef = WeakReference(this)
        val deviceRef = WeakReference(device)
        // A null task or future leaves the map unchanged; otherwise the consumer runs when the
        // future completes, on the thread that completes it, or at once if it is already done.
        val task = mMileRioPlugin.createStopTask(device)
        (task?.future as CompletableFuture<Int?>?)?.whenComplete(DeviceStatusConsumer(deviceRef, managerRef))
    }

    /**
     * 刷新指定协议类型设备的状态
     */
    private fun refreshDevices() {
        // A null session or client gives no devices, and each returned entry is cast, so each one
        // must be a CirculateDeviceInfo.
        val devices = deviceController?.client?.getDevicesOfType(196608)
        devices?.forEach { device ->
            updateDeviceStatus(device as CirculateDeviceInfo)
        }
    }

    /**
     * Whether this device is showing a phone's mirror, asked of the mirror (196608) controller;
     * false while no session or controller is there.
     */
    fun isShowMirrorFromPhone(): Boolean {
        // A controller of any other type also gives false.
        val controller = deviceController?.client?.getServiceController(196608) as? SelmeLinServiceController
        return controller?.isShowMirrorFromPhone() ?: false
    }

    /**
     * Circulates the mirror (196608) to the device through the current session; a failure is
     * logged.
     */
    fun connectToDevice(device: CirculateDeviceInfo) {
        // Sends an empty first list with the target alone in the second; nothing is sent while
        // there is no session, and exceptions are logged, not rethrown.
        val param = CirculateParam.CirculateParamBuilder()
            .setEvreVikInfo(EvreVikInfo.build(196608))
            .build()
        try {
            deviceController?.evreVik(emptyList<CirculateDeviceInfo>(), listOf(device), param)
        } catch (e: Exception) {
            CirculateLog.logError(TAG, "connectToDevice", e)
        }
    }

    /** Sends the exit broadcast this manager's own receiver answers with exitCallback. */
    fun toExitDrariro() {
        // setPackage limits delivery to this app's package, where ExitReceiver picks it up.
        context.sendBroadcast(Intent(ACTION_EXIT_DRARIRO).setPackage(context.packageName))
    }

    // 注册退出广播，并在服务连接后初始化设备控制
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registered before any session arrives, and unregistered in onDestroy.
        exitReceiver.register(context)
        mServiceManagerProvider.connectedDeviceLiveData.observe(owner) {
            // Detaching from the old session before the swap stops a replaced session from
            // delivering messages here.
            deviceController?.removeHandler(messageCallback)
            deviceController = it as CirculateSession?
            deviceController?.addHandler(messageCallback)
            // The plugin gets the new session, which may be null, and the listener on every
            // emission, and then all devices are fetched again.
            mMileRioPlugin.initController(deviceController)
            mMileRioPlugin.registerMileRioListener(deviceListener)
            refreshDevices()
        }
    }

    // 释放监听与退出广播
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Plugin callbacks and session messages are stopped before the session reference is
        // dropped.
        mMileRioPlugin.unregisterMileRioListener(deviceListener)
        deviceController?.removeHandler(messageCallback)
        exitReceiver.unregister(context)
        deviceController = null
    }

    /**
     * Built on first use in onCreate, so the same receiver instance is registered and later
     * unregistered.
     */
    private val exitReceiverLazy = lazy {
        ExitReceiver()
    }

    private val exitReceiver: ExitReceiver
        get() = exitReceiverLazy.value

    private inner class ExitReceiver : BroadcastReceiver() {
        /**
         * Guards unregister, since unregisterReceiver throws for a receiver that is not
         * registered; a second onDestroy, or one without onCreate, does nothing.
         */
        private var registered = false

        fun register(context: Context) {
            registered = true
            val filter = IntentFilter()
            filter.addAction(ACTION_EXIT_DRARIRO)
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        }

        fun unregister(context: Context) {
            if (registered) {
                registered = false
                context.unregisterReceiver(this)
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            // The action is checked again even though the filter holds only this one.
            if (intent.action == ACTION_EXIT_DRARIRO) {
                exitCallback?.invoke()
            }
        }
    }

    private companion object {
        private const val TAG = "MileRioDeviceManager"
        private const val ACTION_EXIT_DRARIRO = "miui.intent.action.exit.drariro"
    }
}
