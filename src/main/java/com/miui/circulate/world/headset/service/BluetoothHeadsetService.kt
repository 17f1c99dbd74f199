/*
 * Exposes one injected headset service that wraps a HeadsetServiceController obtained from the
 * CirculateClient and forwards its reads, writes and events. initServiceController must run first:
 * until it finds a controller, every query returns a fallback such as -1, null, false or an empty
 * list, and every command does nothing. Controller events reach a private delegate, which passes
 * them to the BluetoothServiceNotify listeners held in a copy-on-write list once
 * registerServiceNotify has added it to the controller. Bond, connection and device-state reports
 * from the controller become "headset" worldStream tracking events, each waiting on an async
 * bond-state lookup before it is sent.
 */
package com.miui.circulate.world.headset.service

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.miui.circulate.api.log.Logger
import com.miui.circulate.api.protocol.headset.HeadsetServiceCallback
import com.miui.circulate.api.protocol.headset.HeadsetServiceController
import com.miui.circulate.api.protocol.headset.HeadsetStatCallback
import com.miui.circulate.api.protocol.bluetooth.BluetoothServiceNotify
import com.miui.circulate.api.service.CirculateClient
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.stat.CirculateEventTracker
import com.miui.circulate.world.stat.getDeviceTypeTrackValue
import com.miui.circulate.world.stat.getStatisticsId
import com.miui.circulate.world.ui.devicelist.EvreVik
import com.miui.circulate.world.ui.devicelist.MainLooper
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A single shared instance per injection graph, so the listener list, the controller and the
 * volume throttle state below are shared by every caller.
 */
@Singleton
class BluetoothHeadsetService @Inject constructor() : EvreVik() {

    companion object {
        const val TAG = "BluetoothHeadsetService"
    }

    /**
     * Set only by initServiceController; it stays null if the client returns nothing or a
     * different controller type.
     */
    private var controller: HeadsetServiceController? = null

    /**
     * Built once with this service and returned unchanged by every getConnectStrategy call.
     */
    private val connectStrategy = BluetoothConnectStrategy(this)

    /**
     * If the controller is missing or not a HeadsetServiceController, controller stays null.
     * Every call below then no-ops or returns its fallback.
     */
    override fun initServiceController(client: CirculateClient) {
        super.initServiceController(client)
        // 393216: headset service controller type
        controller = client.getServiceController(393216)
                as? HeadsetServiceController
        // The stat callback is registered as soon as the controller is found, separately from
        // registerServiceNotify, so tracking runs even while no UI listener is attached.
        controller?.setStatCallback(object : HeadsetStatCallback {
            override fun onBondStateChanged(
                duration: Int,
                fromDevice: Set<*>?,
                toDevice: Set<*>?,
                evreVikInfo: EvreVikInfo?,
            ) {
                // A bond change is always reported as a success with failBackStatus false; the
                // target's bond label comes from getTargetBondStatus, so the event is sent only
                // after that future settles.
                safeTrackHeadsetEvent(
                    duration,
                    fromDevice,
                    toDevice,
                    evreVikInfo
                ) { timeDuration, fromFirst, toFirst, info ->
                    getTargetBondStatus(toFirst, info) { fastPair ->
                        CirculateEventTracker.worldStream(true) {
                            params {
                                group("headset")
                                streamResult("success")
                                failBackStatus(false)
                                refDeviceType(fromFirst.getDeviceTypeTrackValue())
                                refDeviceId(fromFirst.getStatisticsId())
                                targetDeviceType(toFirst.getDeviceTypeTrackValue())
                                targetDeviceId(toFirst.getStatisticsId())
                                targetStatus(fastPair)
                                headsetMacId(info.deviceId)
                                headsetDeviceId(getBluetoothDeviceInfo(info)?.vidPid ?: "")
                                headsetType("tws")
                                ref(ref)
                                duration(timeDuration)
                            }
                        }
                    }
                }
            }

            override fun onConnectionChanged(
                duration: Int,
                stateCode: Int,
                fromDevice: Set<*>?,
                toDevice: Set<*>?,
                evreVikInfo: EvreVikInfo?,
            ) {
                // Example: stateCode 304 gives result "not_support" with the reason chosen by the
                // target's devicesType, and 202 gives "fail" with the timeout reason; the reason
                // is attached only when the result is not "success".
                safeTrackHeadsetEvent(
                    duration,
                    fromDevice,
                    toDevice,
                    evreVikInfo
                ) { timeDuration, fromFirst, toFirst, info ->
                    getTargetBondStatus(toFirst, info) { fastPair ->
                        val reason = stateCode.failReason(toFirst)
                        // state codes 2 and 100 count as a successful return
                        val result = if (stateCode == 2 ||
                            stateCode == 100) {
                            "success"
                        } else {
                            stateCode.failStatus()
                        }
                        CirculateEventTracker.worldStream(true) {
                            params {
                                group("headset")
                                streamResult(result)
                                failBackStatus(true)
                                if (result != "success") {
                                    streamResultReason(reason)
                                }
                                refDeviceType(fromFirst.getDeviceTypeTrackValue())
                                refDeviceId(fromFirst.getStatisticsId())
                                targetDeviceType(toFirst.getDeviceTypeTrackValue())
                                targetDeviceId(toFirst.getStatisticsId())
                                targetStatus(fastPair)
                                headsetMacId(info.deviceId)
                                headsetDeviceId(getBluetoothDeviceInfo(info)?.vidPid ?: "")
                                headsetType("tws")
                                ref(ref)
                                duration(timeDuration)
                            }
                        }
                    }
                }
            }

            override fun onDeviceStateChanged(
                timeDuration: Int,
                stateCode: Int,
                message: String?,
                fromDevice: Set<*>?,
                toDevice: Set<*>?,
                evreVikInfo: EvreVikInfo?,
            ) {
                // Always reported as "fail" with failBackStatus false; the lambda's first argument
                // is the timeDuration passed in here.
                safeTrackHeadsetEvent(
                    timeDuration,
                    fromDevice,
                    toDevice,
                    evreVikInfo
                ) { duration, fromFirst, toFirst, info ->
                    getTargetBondStatus(toFirst, info) { fastPair ->
                        val reason = stateCode.failReason(toFirst)
                        CirculateEventTracker.worldStream(true) {
                            params {
                                group("headset")
                                streamResult("fail")
                                failBackStatus(false)
                                streamResultReason(reason)
                                refDeviceType(fromFirst.getDeviceTypeTrackValue())
                                refDeviceId(fromFirst.getStatisticsId())
                                targetDeviceType(toFirst.getDeviceTypeTrackValue())
                                targetDeviceId(toFirst.getStatisticsId())
                                targetStatus(fastPair)
                                headsetMacId(info.deviceId)
                                headsetDeviceId(getBluetoothDeviceInfo(info)?.vidPid ?: "")
                                headsetType("tws")
                                ref(ref)
                                duration(duration)
                            }
                        }
                    }
                }
            }

            // Shared guard for all three callbacks: the event is dropped when either device set is
            // null or empty, the service info is null, or its deviceId is empty.
            private fun safeTrackHeadsetEvent(
                duration: Int,
                from: Set<*>?,
                to: Set<*>?,
                service: EvreVikInfo?,
                block: (Int, CirculateDeviceInfo, CirculateDeviceInfo, EvreVikInfo) -> Unit
            ) {
                if (from.isNullOrEmpty() || to.isNullOrEmpty() || service == null ||
                    TextUtils.isEmpty(service.deviceId)) {
                    return
                }
                // Only the first element of each set is used; the cast throws ClassCastException
                // if that element is not a CirculateDeviceInfo.
                val fromDeviceInfo = from.first() as CirculateDeviceInfo
                val toDeviceInfo = to.first() as CirculateDeviceInfo
                block(duration, fromDeviceInfo, toDeviceInfo, service)
            }
        })
    }

    /**
     * Member extension, so it can be called only inside this class. It maps a state code to a
     * Chinese reason label; 304 is split by target type ("AndroidPhone", "AndroidPad", anything
     * else), 218, 219 and 220 share one label, and unlisted codes get the unknown-reason label.
     */
    fun Int.failReason(target: CirculateDeviceInfo): String {
        return when (this) {
            202 -> "连接超时"
            304 ->
                if (target.devicesType == "AndroidPhone") {
                    "目标手机版本不支持"
                } else if (target.devicesType == "AndroidPad") {
                    "目标pad版本不支持"
                } else {
                    "目标设备不支持流转"
                }
            216 -> "其他设备正在操作"
            218,
            219,
            220 -> "目标tv非同账号或未登录"
            309 -> "在目标tv未操作导致超时"
            else -> "未知原因"
        }
    }

    /**
     * Only 304 has its own status; every other failing code becomes "fail".
     */
    fun Int.failStatus(): String {
        return when (this) {
            304 -> "not_support"
            else -> "fail"
        }
    }

    /**
     * Inner so it can reach bluetoothServiceNotifies; each callback logs and then forwards to
     * every registered listener under the listener's method name, except onFindRingChanged, which
     * only logs.
     */
    private inner class ServiceNotifyDelegate : HeadsetServiceCallback {
        override fun onDeviceNameChanged(s: EvreVikInfo, name: String) {
            Logger.i(TAG, "onBluetoothNameChanged, s: $s, $name")
            bluetoothServiceNotifies.forEach {
                it.onBluetoothNameChanged(s, name)
            }
        }

        override fun onVolumeChanged(s: EvreVikInfo, volume: Int) {
            Logger.i(TAG, "onBluetoothVolumeChanged, s: $s, volume: $volume")
            bluetoothServiceNotifies.forEach {
                it.onBluetoothVolumeChanged(s, volume)
            }
        }

        override fun onBatteryChanged(s: EvreVikInfo, battery: List<*>) {
            Logger.i(TAG, "onBluetoothBatteryChanged, s: $s, battery: ${battery.toString()}")
            bluetoothServiceNotifies.forEach {
                // The cast is unchecked, so an element that is not an Int fails only when a
                // listener reads it.
                it.onBluetoothBatteryChanged(s, battery as List<Int>)
            }
        }

        override fun onAncModeChanged(s: EvreVikInfo, mode: Int) {
            Logger.i(TAG, "onBluetoothModeChanged, s: $s")
            bluetoothServiceNotifies.forEach {
                it.onBluetoothModeChanged(s, mode)
            }
        }

        override fun onAudioEffectChanged(s: EvreVikInfo, audioEffect: Int) {
            // Example: audioEffect 1 becomes true, and 0 or any other value becomes false.
            val lowDelay = audioEffect == 1
            Logger.i(TAG, "onBluetoothLowDelayModeChanged, s: $s, mode: $lowDelay")
            bluetoothServiceNotifies.forEach {
                it.onBluetoothLowDelayModeChanged(s, lowDelay)
            }
        }

        override fun onFindRingChanged(s: EvreVikInfo, findRing: Int) {
            Logger.i(TAG, "onFindRingChanged, s: $s, findRing: $findRing")
        }
    }

    private val notifyDelegate = ServiceNotifyDelegate()

    /**
     * Call after initServiceController; with a null controller the delegate is never attached, so
     * no events are forwarded.
     */
    override fun registerServiceNotify(looper: MainLooper) {
        super.registerServiceNotify(looper)
        controller?.addListener(notifyDelegate)
    }

    override fun unregisterServiceNotify(looper: MainLooper) {
        super.unregisterServiceNotify(looper)
        controller?.removeListener(notifyDelegate)
    }

    override fun getConnectStrategy() = connectStrategy

    override fun getLocalMediaMeta(): Nothing? {
        return null
    }

    /**
     * Copy-on-write, so a dispatch loop iterates a snapshot and listeners may register or
     * unregister during a callback without affecting that loop. Adding the same listener twice
     * makes it notified twice, and each remove drops one occurrence.
     */
    private val bluetoothServiceNotifies = CopyOnWriteArrayList<BluetoothServiceNotify>()

    fun registerBluetoothServiceNotify(notify: BluetoothServiceNotify) {
        bluetoothServiceNotifies.add(notify)
    }

    fun unregisterBluetoothServiceNotify(notify: BluetoothServiceNotify) {
        bluetoothServiceNotifies.remove(notify)
    }

    /**
     * Returns -1 when there is no controller or the controller returns null.
     */
    fun getBluetoothDeviceMode(bluetoothService: EvreVikInfo) =
        controller?.getAncMode(bluetoothService) ?: -1

    /**
     * A null controller compares null with 1, giving false.
     */
    fun getBluetoothDeviceLowDelayMode(bluetoothService: EvreVikInfo) =
        controller?.getAudioEffectState(bluetoothService) == 1

    fun getBluetoothDeviceVolume(bluetoothService: EvreVikInfo) =
        controller?.getHeadsetVolume(bluetoothService) ?: -1

    /**
     * Unchecked cast of the controller's list; a null controller or null result yields an empty
     * list.
     */
    fun getBluetoothDeviceBattery(bluetoothService: EvreVikInfo): List<Int> =
        controller?.getBatteryPower(bluetoothService) as List<Int>? ?: Collections.emptyList()

    fun getBluetoothDeviceName(bluetoothService: EvreVikInfo) =
        controller?.getDeviceName(bluetoothService)

    fun getBluetoothDeviceInfo(bluetoothService: EvreVikInfo) =
        controller?.getDeviceInfo(bluetoothService)

    fun getBluetoothDeviceType(bluetoothService: EvreVikInfo) =
        controller?.getDeviceType(bluetoothService) ?: -1

    /**
     * get() blocks the calling thread until the future completes and rethrows its failure wrapped
     * in ExecutionException; a null controller or null future returns null.
     */
    fun getSupportAncMode(bluetoothService: EvreVikInfo): Int? =
        controller?.getSupportAncModeAsync(bluetoothService)?.get()

    // 201: failed state
    fun setNoiseCancelling(bluetoothService: EvreVikInfo, mode: Int): CompletableFuture<Int> =
        controller?.setNoiseCancellingAsync(bluetoothService, mode)
            ?: CompletableFuture.completedFuture(201)

    /**
     * Fire-and-forget: the returned future, and any failure in it, is ignored.
     */
    fun setVolume(bluetoothService: EvreVikInfo, volume: Int) {
        controller?.setVolumeAsync(bluetoothService, volume)
    }

    fun switchToHeadsetActivity(bluetoothService: EvreVikInfo) {
        controller?.switchToHeadsetActivityAsync(bluetoothService)
    }

    fun refreshHeadsetProperty(bluetoothService: EvreVikInfo) {
        controller?.getHeadsetPropertyAsync(bluetoothService)
    }

    /**
     * With no controller or no future, block runs at once on the calling thread with "未配对".
     * Otherwise it runs when the future completes, and an exception is first turned into 201, so
     * only code 306 gives "已配对".
     */
    fun getTargetBondStatus(deviceInfo: CirculateDeviceInfo, serviceInfo: EvreVikInfo,
                            block:(String) -> Unit) {
        controller?.getBondStateAsync(deviceInfo, serviceInfo)
            ?.exceptionally {
                Logger.e(TAG, "getTargetBondStatus, failed", it)
                201
            }?.thenAccept {
                // 306: target device is already bonded
                if (it == 306) {
                    block("已配对")
                } else {
                    block("未配对")
                }
            } ?: run {
            Logger.i(TAG, "getTargetBondStatus, failed, empty future")
            block("未配对")
        }
    }

    /**
     * Same shape as getTargetBondStatus: a missing future, an exception or a null result all give
     * false to block.
     */
    fun isMmaHeadset(deviceInfo: CirculateDeviceInfo, serviceInfo: EvreVikInfo,
                            block:(Boolean) -> Unit) {
        controller?.checkMmaHeadsetAsync(deviceInfo, serviceInfo)
            ?.exceptionally {
                Logger.e(TAG, "isMmaHeadset, failed", it)
                false
            }?.thenAccept {
                block(it ?: false)
            } ?: run {
            Logger.i(TAG, "isMmaHeadset, failed, empty future")
            block(false)
        }
    }

    /**
     * Wall-clock time of the last volume actually sent; 0 means the first call always passes the
     * interval check.
     */
    var lastSet = 0L
    /**
     * Minimum spacing in milliseconds between volume sends.
     */
    val INTERVAL = 100
    /**
     * Latest volume waiting for a delayed send; a newer call overwrites it, so only the last value
     * in a burst is applied.
     */
    var pendingVolume: Int? = null


    /**
     * Throttles volume sends to about one per INTERVAL. Example: a send at time 1000 and a call at
     * 1030 gives diff 30, so a task is posted for 70 ms later and sends whatever pendingVolume
     * holds then.
     */
    fun safeSetVolume(bluetoothService: EvreVikInfo, volume: Int) {
        val now = System.currentTimeMillis()
        val diff = now - lastSet

        if (diff >= INTERVAL) {
            // 没有冲突，立即执行
            pendingVolume = null
            // The timestamp is read again rather than reusing now, so the spacing is measured from
            // the moment of the send.
            lastSet = System.currentTimeMillis()
            setVolume(bluetoothService, volume)
        } else {
            // 太快了，等一段时间执行
            pendingVolume = volume

            // The delayed task runs on the main looper. Each fast call posts its own task; the
            // first to run sends and clears pendingVolume, and later tasks find null and do
            // nothing.
            Handler(Looper.getMainLooper()).postDelayed({
                pendingVolume?.let {
                    lastSet = System.currentTimeMillis()
                    setVolume(bluetoothService, it)
                    pendingVolume = null
                }
            }, INTERVAL - diff)
        }
    }
}
