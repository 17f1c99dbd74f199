/*
 * Tracks the headset and glasses balls that hang off device balls in the circulate device list. It
 * keeps one HeadsetContentController per headset, keyed by the headset's service deviceId in
 * lowercase. Each session emitted after onCreate gets messageCallback registered, and cached
 * services are loaded for every device through initFromCache. Later found, update, lost and
 * connect-state messages pass through messageCallback, which adds, refreshes, rolls back or
 * removes headset controllers and their views in rootLayout. A finished drag reaches onStopDrag,
 * which checks the headset and target, may ask through a duplicate dialog, and calls
 * connectAndAttachToTarget; that method asks the session to move the service and, on success,
 * moves the headset between DeviceControllers. pendingLocalMove is shared between onStopDrag and
 * onServiceLost, and release unregisters the handler and destroys the plugin.
 */
package com.miui.circulate.world.headset

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import ball.DeviceController
import app.error.AppException
import circulate.logutil.CirculateLog
import quasanix.api.DeviceSynergyService
import app.service.CirculateSession
import session.GlassesUtil
import app.tracking.CirculateEventTracker
import app.tracking.getCirculateDeviceType
import app.tracking.buildDeviceStats
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaceholder
import app.tracking.getPlaybackStatus
import app.tracking.getStatisticsId

import com.miui.circulate.api.bean.CirculateParam
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.controller.AbsController
import com.miui.circulate.world.controller.ControllerViewManager
import com.miui.circulate.world.headset.ui.BackToBoxFragment
import com.miui.circulate.world.headset.service.BluetoothHeadsetService
import com.miui.circulate.world.headset.ui.HeadsetContentController
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo
import app.circulate.model.DeviceServicePair
import com.miui.circulate.world.ui.devicelist.ConnectStrategy
import com.miui.circulate.world.ui.devicelist.DeviceContentManager
import com.miui.circulate.world.ui.devicelist.DeviceItem
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import com.miui.circulate.world.ui.drag.BallViewAnchor
import com.miui.circulate.world.utils.DeviceTypeUtils
import session.MiuiBuildUtil
import com.miui.circulate.world.view.ball.NamedView
import com.miui.circulate.world.view.ball.RootLayout

import dagger.hilt.android.scopes.FragmentScoped

import java.util.Collections
import java.util.concurrent.CompletableFuture

import javax.inject.Inject

import miuix.appcompat.R as MiuixR
import miuix.appcompat.app.AlertDialog

/**
 * Hilt gives one instance per fragment scope, and the constructor takes nothing. context, the
 * managers, the plugin and fragmentManager are lateinit fields that the owner must assign before
 * onCreate runs or a drag arrives, because reading any of them earlier throws
 * UninitializedPropertyAccessException.
 */
@FragmentScoped
class HeadsetContentManager @Inject constructor() : DefaultLifecycleObserver {
    companion object {
        private const val TAG = "HeadsetContentManager"
        private const val HEADSET_CONTROLLER = "headset"
        /**
         * Marks the local device. LE services are handled only when their device has this id, and
         * local-only mode keeps headsets only on a device whose first entry has it.
         */
        private const val LOCAL_DEVICE_ID = "local_device_id"
        /**
         * These are the message what codes handled in messageCallback. Any other what returns
         * false, so the handler's own dispatch still runs.
         */
        private const val MSG_SERVICE_FOUND = 1003
        private const val MSG_SERVICE_LOST = 1004
        private const val MSG_SERVICE_UPDATE = 1005
        private const val MSG_CONNECT_STATE_CHANGE = 1007
        /**
         * Compared against protocolType. Bluetooth services pass for any device, LE services pass
         * only for the local device, and every other protocol is dropped.
         */
        private const val PROTOCOL_BLUETOOTH = 393216
        private const val PROTOCOL_LE = 524288
    }

    /**
     * Incremented on each added headset and decremented on each removal. Because it starts at -1,
     * the first headset added reports card position 0, the second position 1, and so on.
     */
    private var headsetCount: Int = -1
    /**
     * The session from connectedDeviceLiveData. It is null until the first emission, and every
     * call made on it through ?. is skipped while it is null.
     */
    private var evreVik: CirculateSession? = null
    /**
     * Used only as the ref parameter of the not-supported stream event sent from onStopDrag.
     */
    lateinit var ref: String
    lateinit var context: Context
    /**
     * Every read and write lowercases the service deviceId, so "AA:BB" and "aa:bb" share one
     * entry. A headset is therefore attached to at most one device at a time.
     */
    private val headsetControllers: HashMap<String, HeadsetContentController> = HashMap()
    lateinit var mTreeRoot: DeviceListViewTreeRoot
    /**
     * Evaluated on each access, so it needs mTreeRoot to be assigned first.
     */
    private val rootLayout: RootLayout get() = mTreeRoot.rootLayout()
    /**
     * Set by onStopDrag when the drag starts from the local device. Each failure or cancel path
     * clears it, and onServiceLost consumes it the first time a local LE lost event arrives.
     */
    private var pendingLocalMove: Boolean = false

    /**
     * Creates the controller for one service and attaches it to controller. It then stores the
     * controller in the map, adds the view to rootLayout and sends a card-show event. It returns
     * null only in local-only mode when the device's first entry is not the local one; in that
     * case nothing is added.
     */
    private fun addHeadsetController(controller: DeviceController, service: EvreVikInfo): HeadsetContentController? {
        val id = service.deviceId
        if (DeviceTypeUtils.isLocalDeviceOnly && controller.targetInfo.devices[0]?.id != LOCAL_DEVICE_ID) {
            return null
        }
        // The factory is asked for the HEADSET_CONTROLLER kind, and the result is cast to
        // HeadsetContentController.
        val headsetController = controllerViewManager.createDeviceController<Any?, AbsController<Any?>>(HEADSET_CONTROLLER, id, service) as HeadsetContentController
        // The current device is set before onMediaAttach, the same set-then-attach order used in
        // connectAndAttachToTarget and moveToLastDevice, so findHeadsetFor sees this device as the
        // owner.
        headsetController.updateCurrentDevice(controller)
        controller.onMediaAttach(headsetController, false)
        // The controller is stored before addHeadsetView, so the size passed there counts the new
        // headset. For the first headset the size is 1.
        headsetControllers[service.deviceId!!.lowercase()] = headsetController
        rootLayout.addHeadsetView(
            headsetController.rootView(),
            service,
            controller.rootView(),
            deviceContentManager,
            headsetControllers.size
        )
        // The tracker lambda below runs inside the isMmaHeadset callback, so setPosition reads
        // headsetCount at the moment that callback fires.
        headsetCount ++
        controller.targetInfo.devices.firstOrNull()?.let { item ->
            isMmaHeadset(item, service) { isMmaHeadset ->
                CirculateEventTracker.cardShow {
                    withParams {
                        setHeadsetType("tws")
                        setGlassesDeviceModel(GlassesUtil.getModelName(service.deviceType))
                        setHeadsetMacId(id)
                        setRefDeviceType(getCirculateDeviceType(controller))
                        setHeadsetDeviceId(headsetController.headsetVid)
                        setRefPlatformNumber(getPlaceholder(item))
                        setRefDeviceStatus(getPlaybackStatus(item))
                        setRefDeviceModel(getDeviceModel(item))
                        setPosition(headsetCount)
                        setGroup("headset_card")
                        setIsMmaHeadset(isMmaHeadset)
                        setRefDeviceId(getStatisticsId(item))
                    }
                }
            }
        }

        return headsetController
    }

    lateinit var serviceProvider: CirculateStateHolder
    /**
     * For found, update and lost messages the protocol filter matches initFromCache: Bluetooth
     * always passes, and LE passes only for the local device. Connect-state messages accept
     * Bluetooth only.
     */
    private val messageCallback: Handler.Callback = Handler.Callback {
        // Inside this lambda, this is the enclosing HeadsetContentManager, not the callback.
        val manager = this
        when (it.what) {
            MSG_SERVICE_FOUND -> {
                (it.obj as DeviceServicePair).let { serviceInfo ->
                    when (serviceInfo.serviceInfo.protocolType) {
                        // The empty branch falls through to the log and the dispatch below.
                        PROTOCOL_BLUETOOTH -> {}
                        PROTOCOL_LE -> {
                            if (getDeviceId4(serviceInfo.deviceInfo) != LOCAL_DEVICE_ID) {
                                // return@let leaves only the let block, so the callback still
                                // reaches the final true.
                                return@let
                            }
                        }
                        else -> return@let
                    }
                    CirculateLog.logInfo(TAG, "MSG_SERVICE_FOUND protocolType:${serviceInfo.serviceInfo.protocolType},name:${serviceInfo.deviceInfo.devicesName}")
                    manager.onServiceFound(serviceInfo.deviceInfo, serviceInfo.serviceInfo)
                }
            }
            // Uses the same filter as found. The service is passed first, matching
            // onServiceUpdate's parameter order.
            MSG_SERVICE_UPDATE -> {
                (it.obj as DeviceServicePair).let { serviceInfo ->
                    when (serviceInfo.serviceInfo.protocolType) {
                        PROTOCOL_BLUETOOTH -> {}
                        PROTOCOL_LE -> {
                            if (getDeviceId4(serviceInfo.deviceInfo) != LOCAL_DEVICE_ID) {
                                return@let
                            }
                        }
                        else -> return@let
                    }
                    CirculateLog.logInfo(TAG, "MSG_SERVICE_UPDATE protocolType:${serviceInfo.serviceInfo.protocolType},name:${serviceInfo.deviceInfo.devicesName}")
                    manager.onServiceUpdate(serviceInfo.serviceInfo, serviceInfo.deviceInfo)
                }
            }
            // Uses the same filter. onServiceLost applies the pendingLocalMove exception to local
            // LE losses that pass here.
            MSG_SERVICE_LOST -> {
                (it.obj as DeviceServicePair).let { serviceInfo ->
                    when (serviceInfo.serviceInfo.protocolType) {
                        PROTOCOL_BLUETOOTH -> {}
                        PROTOCOL_LE -> {
                            if (getDeviceId4(serviceInfo.deviceInfo) != LOCAL_DEVICE_ID) {
                                return@let
                            }
                        }
                        else -> return@let
                    }
                    CirculateLog.logInfo(TAG, "MSG_SERVICE_LOST protocolType:${serviceInfo.serviceInfo.protocolType},name:${serviceInfo.deviceInfo.devicesName}")
                    manager.onServiceLost(serviceInfo.serviceInfo, serviceInfo.deviceInfo)
                }
            }
            // LE connect-state changes are dropped here, even for the local device.
            MSG_CONNECT_STATE_CHANGE -> {
                val info = it.obj as ConnectStateInfo
                if (PROTOCOL_BLUETOOTH == info.evreVikInfo.protocolType) {
                    CirculateLog.logInfo(TAG, "MSG_CONNECT_STATE_CHANGE protocolType:${info.evreVikInfo.protocolType},name:${info.circulateDeviceInfo.devicesName},state:${info.state}")
                    manager.onConnectStateChange(info.state, info.circulateDeviceInfo, info.evreVikInfo)
                }
            }
            else -> return@Callback false
        }
        // True marks the message as consumed for all four handled codes, including those the
        // protocol filter dropped.
        true
    }
    // 命令设备操作
    fun circulateToTarget(
        evreVikInfo: EvreVikInfo?,
        from: DeviceController?,
        target: DeviceController
    ): Int {
        // Builds a param holding only the service info and asks the session to move it from the
        // devices of from to those of target. A null from becomes an empty source list. The result
        // is 0 when the call returns and -12 when it throws.
        val param: CirculateParam =
            CirculateParam.CirculateParamBuilder().setEvreVikInfo(evreVikInfo)
                .build()
        val source: List<CirculateDeviceInfo> =
            from?.targetInfo?.devices ?: Collections.emptyList()
        val targetList = target.targetInfo.devices
        // Stays -12 when either catch runs. Callers treat any non-zero value as failure and hand
        // it to showConnectErrorToast.
        var ret: Int = -12
        try {
            evreVik?.evreVik(source, targetList, param)
            ret = 0
        } catch (e: AppException) {
            // AppException is logged under its own message. Both catch paths keep -12.
            CirculateLog.logError(TAG, "evreVik e : ", e)
        } catch (e: Exception) {
            CirculateLog.logError(TAG, "evreVik", e)
        }
        return ret
    }

    /**
     * Returns 0 without calling the session when from and target are the same controller.
     * Otherwise it moves the headset's cameraGlassesInfo to target. Only a 0 result updates the
     * model, so on failure the controllers are unchanged and callers restore the views themselves.
     */
    private fun connectAndAttachToTarget(
        from: DeviceController,
        target: DeviceController,
        headset: HeadsetContentController,
        fromUser: Boolean
    ): Int {
        CirculateLog.logDebug(
            TAG,
            "connectAndAttachedToTarget, from:${CirculateLog.sanitize(from.id)}," +
                    " target:${CirculateLog.sanitize(target.id)}," +
                    " headset:${CirculateLog.sanitize(headset.id)}"
        )
        if (from == target) {
            CirculateLog.logDebug(
                TAG,
                "${CirculateLog.sanitize(headset.id)} already connect to ${CirculateLog.sanitize(target.id)}, ignore to call circulate api"
            )
            return 0
        }
        // connect
        val connectRet =
            circulateToTarget(headset.cameraGlassesInfo, headset.currentDevice, target)
        CirculateLog.logDebug(TAG, "connectAndAttachedToTarget, ret:${connectRet}")
        // 检测连接
        if (connectRet == 0) {
            // Order: detach from the old device, update current (which feeds previousDevice for
            // moveToLastDevice), then attach to the new one.
            from.onMediaDetach(headset, fromUser)
            headset.updateCurrentDevice(target)
            target.onMediaAttach(headset, fromUser)
        }
        return connectRet
    }

    /**
     * Gives the key used for deviceContentManager.getController and for every LOCAL_DEVICE_ID
     * comparison.
     */
    private fun getDeviceId4(device: CirculateDeviceInfo): String = DeviceUtils.getDeviceId(device)

    /**
     * The label for the local device depends on isTablet, because its devicesType is not used
     * here. Unknown remote types return an empty string, which is then formatted into the
     * duplicate dialog text as is.
     */
    private fun getDeviceTypeName(info: CirculateDeviceInfo): String? {
        if (info.id == LOCAL_DEVICE_ID) {
            return if (MiuiBuildUtil.isTablet) {
                context.resources.getString(R.string.circulate_device_type_name_pad)
            } else {
                context.resources.getString(R.string.circulate_device_type_name_phone)
            }
        }
        return when (info.devicesType) {
            "AndroidPad" -> context.resources.getString(R.string.circulate_device_type_name_pad)
            "TV" -> context.resources.getString(R.string.circulate_device_type_name_tv)
            "AndroidPhone" -> context.resources.getString(R.string.circulate_device_type_name_phone)
            "Sound" -> context.resources.getString(R.string.circulate_device_type_name_wifi_speaker)
            "Windows" -> context.resources.getString(R.string.circulate_device_type_name_pc)
            "ScreenSound" -> context.resources.getString(
                R.string.circulate_device_type_name_wifi_speaker_with_screen
            )
            else -> ""
        }
    }

    /**
     * Maps a failing connect state to a toast string. For example, 20212 falls in 20211..20213 and
     * gives timeout, -2 gives retry later, 219 gives account mismatch, and 230 gives the default.
     */
    private fun getConnectErrorRes(code: Int): Int {
        return if (code == -3
            || code == -2
            || code == -1
        ) {
            R.string.err_toast_msg_retry_later
        } else when (code) {
            205 -> R.string.circulate_headset_error_headset_not_support
            204 -> R.string.circulate_headset_error_self_upgrade
            221 -> R.string.circulate_headset_error_upgrade
            20222,
            20223,
            in 20201..20203,
            in 20211..20213,
            202 -> R.string.circulate_headset_error_timeout

            216 -> R.string.circulate_headset_error_acquired_by_other_host
            218,
            219,
            220 ->
                R.string.circulate_headset_error_account_not_match

            222 -> R.string.err_toast_msg_state_not_support
            217 -> R.string.circulate_headset_error_remote_host_bluetooth_unenable
            else -> R.string.circulate_headset_error_default
        }
    }

    /**
     * Maps a code to a fixed Chinese reason text. For example, 20212 gives the timeout text. For
     * 304 the text depends on devicesType: a phone gets the phone text, a pad gets the pad text,
     * and "Windows" gets the generic not-supported text. Unlisted codes get the unknown text.
     */
    fun getFailureMessage(code: Int, target: CirculateDeviceInfo): String {
        return when (code) {
            in 20201..20203,
            in 20211..20213,
            202 -> "连接超时"

            218,
            219,
            220 -> "目标tv非同账号或未登录"
            304 -> if (target.devicesType == "AndroidPhone")
                "目标手机版本不支持"
            else if (target.devicesType == "AndroidPad") "目标pad版本不支持"
            else "目标设备不支持流转"
            309 -> "在目标tv未操作导致超时"
            216 -> "其他设备正在操作"
            20222, 20223 -> "连接超时"
            else -> "未知原因"
        }
    }

    /**
     * Only 304 maps to "not_support"; every other code, 0 included, maps to "fail".
     */
    fun getFailureCode(code: Int): String {
        return if (code == 304) "not_support" else "fail"
    }

    /**
     * Delegates to the plugin, so headsetPlugin must be assigned first.
     */
    fun getHeadsetServiceState(bluetoothService: EvreVikInfo): Int {
        return headsetPlugin.getServiceState(bluetoothService)
    }

    /**
     * Looks up a string named prefix plus "_tv", "_phone" or "_pad" by the device type, with the
     * local device treated as pad or phone. For example, a TV and prefix "x" look up "x_tv". Any
     * other type, or a null device, yields defStr.
     */
    private fun getDeviceTypeString(
        device: CirculateDeviceInfo?,
        strPrefix: String,
        defStr: Int
    ): String {
        device ?: return context.resources.getString(defStr)
        // The local device has no reliable devicesType, so pad or phone is decided from
        // MiuiBuildUtil.isTablet.
        val deviceType = if (device.id == LOCAL_DEVICE_ID) {
            if (MiuiBuildUtil.isTablet) "AndroidPad" else "AndroidPhone"
        } else {
            device.devicesType
        }
        val type = when (deviceType) {
            "TV" -> context.resources.getIdentifier(
                "${strPrefix}_tv",
                "string",
                context.packageName
            )

            "AndroidPhone" -> context.resources.getIdentifier(
                "${strPrefix}_phone",
                "string",
                context.packageName
            )

            "AndroidPad" -> context.resources.getIdentifier(
                "${strPrefix}_pad",
                "string",
                context.packageName
            )

            else -> {
                // defStr is itself a resource id, so the type > 0 test below passes and resolves
                // to the same string.
                defStr
            }
        }
        // getIdentifier returns 0 when no resource has that name, and such misses fall back to
        // defStr.
        return if (type > 0) {
            context.resources.getString(type)
        } else {
            context.resources.getString(defStr)
        }
    }

    /**
     * The default is the string named exactly prefix. For types other than TV, phone and pad, that
     * resource must exist, because getIdentifier gives 0 for a missing name and getString(0)
     * throws.
     */
    private fun getDeviceStringByPrefix(device: CirculateDeviceInfo, prefix: String): String {
        return getDeviceTypeString(
            device,
            prefix,
            context.resources.getIdentifier(prefix, "string", context.packageName)
        )
    }

    /**
     * Scans every headset for one whose current device equals device, and returns null when none
     * matches. HashMap order is unspecified, so if two matched, either could be returned.
     */
    private fun findHeadsetFor(device: DeviceController): HeadsetContentController? {
        return headsetControllers.values.find { it.currentDevice == device }
    }

    /**
     * Completes block with a paired or unpaired label. A result of 306 gives paired; any other
     * value, null or a failure gives unpaired. block runs on whichever thread completes the
     * future, or on the caller's thread if the future is already done.
     */
    fun checkBondStatus(
        deviceInfo: CirculateDeviceInfo,
        serviceInfo: EvreVikInfo,
        block: (String) -> Unit
    ) {
        @Suppress("UNCHECKED_CAST")
        (headsetPlugin.connectAsync(deviceInfo, serviceInfo) as CompletableFuture<Int?>?)?.exceptionally { err: Throwable? ->
            CirculateLog.logError(TAG, "getTargetBondStatus, failed", err)
            // A failed future is mapped to 201, which is not 306, so it reports unpaired.
            201
        }?.thenAccept { ret: Int? ->
            block(
                if (ret != null && ret == 306) {
                    "已配对"
                } else {
                    "未配对"
                }
            )
        } ?: run {
            // Reached only when connectAsync returned null, because thenAccept on a real future
            // never yields null. block then runs synchronously.
            CirculateLog.logDebug(TAG, "getTargetBondStatus, failed, empty future")
            block("未配对")
        }
    }

    /**
     * This runs for every device on each new session, so it must stay idempotent. Headsets
     * already in the map are skipped, not added again.
     */
    private fun initFromCache(deviceController: DeviceController) {
        // Only DeviceItem targets carry deviceInfo with cached services; other target kinds add
        // nothing.
        if (deviceController.targetInfo is DeviceItem) {
            val item = deviceController.targetInfo as DeviceItem
            item.deviceInfo.let {
                for (service in it.circulateServices) {
                    CirculateLog.logDebug(
                        TAG,
                        "initFromCache, service.deviceId:${CirculateLog.maskMacAddress(service.deviceId)},type:${service.protocolType}"
                    )
                    // Keeps Bluetooth services and keeps LE services only on the local device. An
                    // LE service cached on a remote TV is skipped.
                    if (PROTOCOL_BLUETOOTH != service.protocolType &&
                        (PROTOCOL_LE != service.protocolType ||
                                LOCAL_DEVICE_ID != getDeviceId4(it))
                    ) {
                        continue
                    }
                    // An empty or null deviceId cannot serve as a map key.
                    if (TextUtils.isEmpty(service.deviceId)) {
                        CirculateLog.logDebug(
                            TAG,
                            "initFromCache, ${CirculateLog.sanitize(deviceController.id)}, deviceId is empty"
                        )
                        continue
                    }
                    CirculateLog.logDebug(
                        TAG,
                        "initFromCache, ${CirculateLog.sanitize(deviceController.id)}, ${CirculateLog.sanitize(service.deviceId!!)}"
                    )
                    // Also skips a headset already attached to another device, so the first device
                    // whose rootViewAsync callback runs keeps it.
                    if (headsetControllers.keys.contains(
                            service.deviceId.lowercase()
                        )
                    ) {
                        CirculateLog.logDebug(
                            TAG,
                            "duplicate ${CirculateLog.sanitize(service.deviceId)}, ignore this headset"
                        )
                        continue
                    }
                    val controller = addHeadsetController(deviceController, service)
                    // Skipped when addHeadsetController returned null in local-only mode.
                    controller?.onHeadsetUpdate(service, it)
                }
            }
        }
    }

    private fun isGlassesType(type: String): Boolean {
        return setOf("CameraGlasses", "AudioGlasses").contains(type)
    }

    /**
     * connectState 1 or 3 counts as loading. onStopDrag refuses to move a loading headset and
     * refuses to replace a loading headset on the target.
     */
    private fun isLoading(service: EvreVikInfo): Boolean {
        return service.connectState == 3 || service.connectState == 1
    }

    /**
     * Rolls the headset back to previousDevice in the model and the view only; the session is not
     * called. It does nothing when the headset or its previous device is unknown.
     */
    private fun moveToLastDevice(headset: HeadsetContentController?, service: EvreVikInfo) {
        if (headset == null) {
            CirculateLog.logDebug(
                TAG,
                "${CirculateLog.sanitize(service.deviceId)} need to connect last device, but can't find exist headset controller"
            )
            return
        }
        val last = headset.previousDevice
        if (last == null) {
            CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(service.deviceId)} doesn't has last attached device")
            return
        }
        // When no current device is set, only the attach to last happens.
        headset.currentDevice?.onMediaDetach(headset, false)
        headset.updateCurrentDevice(last)
        last.onMediaAttach(headset, false)
        CirculateLog.logDebug(TAG, "moveToLastDevice, ${CirculateLog.sanitize(headset.headsetServiceInfo.deviceId)} move to ${CirculateLog.sanitize(last.id)}")
        rootLayout.attachItem(headset.rootView(), last.rootView())
    }

    /**
     * Ignores services without an id and devices that deviceContentManager cannot resolve; both
     * early returns skip the pre and post hooks. Otherwise it notifies the headset, runs the
     * device pre hook, refreshes the headset, handles the state, and finally runs the post hook.
     */
    private fun onConnectStateChange(
        state: Int,
        device: CirculateDeviceInfo,
        service: EvreVikInfo
    ) {
        if (TextUtils.isEmpty(service.deviceId)) {
            CirculateLog.logDebug(TAG, "onConnectStateChange, but deviceId is empty, just ignore")
            return
        }
        CirculateLog.logDebug(
            TAG,
            "state:$state, d: ${CirculateLog.sanitize(getDeviceId4(device))}, s:${CirculateLog.sanitize(service.deviceId!!)}(state=${service.connectState})"
        )
        val deviceController = deviceContentManager.getController(getDeviceId4(device))
        if (deviceController == null) {
            CirculateLog.logDebug(TAG, "onConnectStateChange, can't find device ${CirculateLog.sanitize(getDeviceId4(device))}")
            return
        }
        val headset = headsetControllers[service.deviceId!!.lowercase()]
        headset?.onConnectStateChange(state, device, service, HEADSET_CONTROLLER)
        deviceController.onConnectStateChangePre(state, device, service, HEADSET_CONTROLLER)
        headset?.onHeadsetUpdate(service, device)

        // The reference device for popup events is the headset's previous device, or the self
        // controller when there is no headset or no previous device.
        val refDeviceController = headset?.previousDevice ?: deviceContentManager.selfController
        when (state) {
            // 304, 302 and 310 share one path: roll back to the previous device and show the
            // back-to-box popup. Only the log text differs for 310.
            304 -> {
                moveToLastDevice(headset, service)
                showBackToBoxPopup(headset, refDeviceController, device, service, state)
                CirculateLog.logDebug(TAG, "show back to box popup, $state")
            }
            302 -> {
                moveToLastDevice(headset, service)
                showBackToBoxPopup(headset, refDeviceController, device, service, state)
                CirculateLog.logDebug(TAG, "show back to box popup, $state")
            }
            310 -> {
                moveToLastDevice(headset, service)
                showBackToBoxPopup(headset, refDeviceController, device, service, state)
                CirculateLog.logDebug(TAG, "The TV is in speaker mode, $state")
            }
            // 308 shows the popup and removes the headset entirely instead of rolling back. The
            // removal mirrors the 0 branch, but without checking which device reported.
            308 -> {
                showBackToBoxPopup(headset, refDeviceController, device, service, state)
                CirculateLog.logDebug(TAG, "show tv manual bond popup, $state")
                val tmpHeadset: HeadsetContentController? = headsetControllers[service.deviceId!!.lowercase()]
                val controller = tmpHeadset?.currentDevice
                if (tmpHeadset != null && controller != null) {
                    // remove returns the same controller as tmpHeadset, and that controller is
                    // what removeController receives.
                    val r = headsetControllers.remove(service.deviceId!!.lowercase())
                    controller.onMediaDetach(tmpHeadset, false)
                    headsetCount --
                    rootLayout.removeHeadsetView(tmpHeadset.rootView(), controller.rootView(), headsetControllers.size)
                    controllerViewManager.removeController(r)
                    CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(service.deviceId)} TargetHeadsetManualBond, remove headset")
                } else {
                    CirculateLog.logDebug(TAG, "can't find exit headset when receive TargetHeadsetManualBond")
                }
            }
            // The timeout toast appears only when a back-to-box popup was actually open and got
            // dismissed. The headset is then added if it is not already tracked.
            2 -> {
                when (BackToBoxFragment.dismissBackToBox(fragmentManager, device, service)) {
                    true -> {
                        CirculateLog.logDebug(TAG, "dismissResult true, send the toast")
                        Toast.makeText(context, R.string.circulate_headset_error_timeout, Toast.LENGTH_SHORT).show()
                    }

                    false -> {
                    }
                }

                if (headsetControllers[service.deviceId!!.lowercase()] == null) {
                    CirculateLog.logDebug(
                        TAG,
                        "connected, add new headset ${CirculateLog.sanitize(service.deviceId)}"
                    )
                    val controller = addHeadsetController(deviceController, service)
                    controller?.onHeadsetUpdate(service, device)
                } else {
                    CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(service.deviceId)} already connected, ignore this state")
                }
            }
            // Removes the headset only when the reporting device is the one it is attached to. For
            // example, if the headset sits on a TV and the phone reports 0, the headset stays.
            0 -> {
                val tmp = headsetControllers[service.deviceId!!.lowercase()]
                if (tmp == null) {
                    CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(service.deviceId)} disconnected, just ignore")
                } else {
                    val controller = tmp.currentDevice
                    if (controller != deviceController) {
                        CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(service.deviceId)} disconnected, but ${CirculateLog.sanitize(getDeviceId4(device))} is not current attached(${CirculateLog.sanitize(controller?.id)})")
                    } else {
                        val r = headsetControllers.remove(service.deviceId!!.lowercase())
                        controller.onMediaDetach(tmp, false)
                        headsetCount --
                        rootLayout.removeHeadsetView(tmp.rootView(), controller.rootView(), headsetControllers.size)
                        controllerViewManager.removeController(r)
                        CirculateLog.logDebug(TAG, "${CirculateLog
                            .sanitize(service.deviceId)} disconnected, remove headset")
                    }
                }
            }
            // 205 sits before the 201..399 range because when takes the first matching branch. The
            // toast text depends on whether the service is glasses.
            205 -> {
                CirculateLog.logDebug(TAG, "OpNotSupport, move to last device")
                moveToLastDevice(headset, service)
                Toast.makeText(
                    context,
                    if (isGlassesType(service.deviceType)) {
                        R.string.circulate_camera_glasses_error_device_not_support
                    } else {
                        R.string.circulate_headset_error_headset_not_support
                    },
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            -3, -2, -1,
            in 2010..2014,
            in 20201..20203,
            in 20211..20213,
            20222,
            20223,
            in 201..399 -> {
                // Gets the codes that earlier branches did not take, such as 306 or 2012. States
                // outside every branch, such as 1 or 500, only reach the post hook below.
                CirculateLog.logDebug(TAG, "connect error:$state, move to last device")
                moveToLastDevice(headset, service)
                Toast.makeText(context, getConnectErrorRes(state), Toast.LENGTH_SHORT).show()
            }
        }
        // Runs after the branch for every state once the device controller was found.
        deviceController.onConnectStateChangePost(state, device, service, HEADSET_CONTROLLER)
    }

    /**
     * Hosts the back-to-box fragment for show and dismiss.
     */
    lateinit var fragmentManager: FragmentManager

    /**
     * An already tracked headset only gets its info refreshed. Otherwise the owning device must
     * already be known to deviceContentManager, or the found event is dropped.
     */
    private fun onServiceFound(device: CirculateDeviceInfo, service: EvreVikInfo) {
        if (TextUtils.isEmpty(service.deviceId)) {
            CirculateLog.logDebug(
                TAG,
                "${CirculateLog.sanitize(service.deviceId)} found, deviceId is empty, ignore"
            )
            return
        }
        val tmp = headsetControllers[service.deviceId!!.lowercase()]
        if (tmp != null) {
            CirculateLog.logDebug(
                TAG,
                "${CirculateLog.sanitize(service.deviceId)} exist, update info only"
            )
            tmp.onHeadsetUpdate(service, device)
            return
        }
        val d = getDeviceId4(device)
        val deviceController = deviceContentManager.getController(d)
        if (deviceController == null) {
            CirculateLog.logWarning(
                TAG,
                "onServiceFound ${CirculateLog.sanitize(service.deviceId)}, but can't find attached device controller, ${CirculateLog.sanitize(getDeviceId4(device))}"
            )
            return
        }
        val controller = addHeadsetController(deviceController, service)
        controller?.onHeadsetUpdate(service, device)
    }

    /**
     * Removes the headset from the device it is currently attached to, whichever device reported
     * the loss. The exception is a local LE loss while pendingLocalMove is set, which is absorbed
     * once and keeps the headset.
     */
    private fun onServiceLost(devServInfo: EvreVikInfo, deviceInfo: CirculateDeviceInfo) {
        val tmp: HeadsetContentController?
        if (TextUtils.isEmpty(devServInfo.deviceId)) {
            CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(devServInfo.deviceId)} lost, deviceId is empty, ignore")
        } else {
            tmp = headsetControllers[devServInfo.deviceId!!.lowercase()]
            if (tmp == null) {
                CirculateLog.logWarning(
                    TAG,
                    "onServiceLost ${CirculateLog.sanitize(devServInfo.deviceId)}, but can't find exist headset controller"
                )
            } else {
                val controller = tmp.currentDevice
                if (controller == null) {
                    CirculateLog.logDebug(
                        TAG,
                        "onServiceLost ${CirculateLog.sanitize(devServInfo.deviceId)}, but attached device is null"
                    )
                } else {
                    if (pendingLocalMove && PROTOCOL_LE == devServInfo.protocolType &&
                        LOCAL_DEVICE_ID == getDeviceId4(deviceInfo)
                    ) {
                        // The flag is cleared, so only the first matching loss is absorbed.
                        pendingLocalMove = false
                        return
                    }
                    // Order: detach, remove the controller, drop the map entry, then remove the
                    // view with the size after removal.
                    controller.onMediaDetach(tmp, false)
                    CirculateLog.logDebug(TAG, "onServiceLost, remove headset:${CirculateLog.sanitize(devServInfo.deviceId)}, attached: ${
                        CirculateLog.sanitize(controller.id) }")
                    headsetCount --
                    controllerViewManager.removeController(tmp)
                    headsetControllers.remove(devServInfo.deviceId!!.lowercase())
                    rootLayout.removeHeadsetView(tmp.rootView(), controller.rootView(), headsetControllers.size)
                }
            }
        }
    }

    /**
     * Refreshes only tracked headsets; an update never creates one.
     */
    private fun onServiceUpdate(service: EvreVikInfo, deviceInfo: CirculateDeviceInfo) {
        if (TextUtils.isEmpty(service.deviceId)) {
            CirculateLog.logDebug(
                TAG,
                "${CirculateLog.sanitize(service.deviceId)} update, deviceId is empty, ignore"
            )
            return
        }
        val tmp = headsetControllers[service.deviceId!!.lowercase()]
        if (tmp == null) {
            CirculateLog.logWarning(
                TAG,
                "can't find exist headset controller for ${CirculateLog.sanitize(service.deviceId)}"
            )
            return
        }
        tmp.onHeadsetUpdate(service, deviceInfo)
    }

    /**
     * Shows the back-to-box fragment and sends a card event. The group names cover 302, 304 and
     * 308; 310 and any other code report "unknown".
     */
    private fun showBackToBoxPopup(
        headsetController: HeadsetContentController?,
        refDeviceController: DeviceController,
        device: CirculateDeviceInfo,
        headset: EvreVikInfo,
        errCode: Int
    ) {
        BackToBoxFragment.showBackToBox(fragmentManager, device, headset, errCode)
        CirculateEventTracker.cardShow {
            withParams {
                setHeadsetType("tws")
                setGlassesDeviceModel(GlassesUtil.getModelName(headset.deviceType))
                setHeadsetMacId(headset.deviceId)
                // Empty when no headset controller exists for the service.
                setHeadsetDeviceId(headsetController?.headsetVid ?: "")
                setTargetDeviceType(getDeviceType6(device))
                setTargetDeviceId(getStatisticsId(device))
                setGroup(
                    when (errCode) {
                        302 -> "paired_prompt"
                        304 -> "versions_prompt"
                        308 -> "tv_answer_prompt"
                        else -> "unknown"
                    }
                )
                setRefDeviceType(getCirculateDeviceType(refDeviceController))
                setRefDeviceId(buildDeviceStats(refDeviceController))
                setRefPlatformNumber(getPlaceholder(device))
                setRefDeviceStatus(getPlaybackStatus(device))
                setRefDeviceModel(getDeviceModel(device))
                setIsMmaHeadset(true)
            }
        }
    }

    /**
     * Chooses the title from the old headset's type. It chooses the message from the four old/new
     * combinations: headset/headset uses the default text, and glasses/glasses, glasses/headset
     * and headset/glasses each use their own prefix. The dialog is not cancelable, so only its
     * buttons close it.
     */
    private fun showDuplicateHeadsetDialog(
        newHeadsetService: EvreVikInfo,
        oldHeadsetService: EvreVikInfo,
        deviceController: DeviceController,
        positive: (controller: DeviceController) -> Unit,
        negative: (controller: DeviceController) -> Unit,
    ) {
        CirculateLog.logDebug(
            TAG,
            "showDuplicateHeadsetDialog, target: ${CirculateLog.sanitize(deviceController.id)}")
        // first() needs the target to have at least one device entry; an empty list throws.
        val info = deviceController.targetInfo.devices.first()
        val deviceName = getDeviceTypeName(info)
        // deviceName may be an empty string for an unknown device type.
        var titleRes = context.resources.getString(R.string.circulate_headset_duplicate_dialog_title, deviceName)
        if (isGlassesType(oldHeadsetService.deviceType)) {
            titleRes = getDeviceStringByPrefix(info, "circulate_camera_glasses_duplicate_dialog_title")
        }
        var messageRes = context.resources.getString(
            R.string.circulate_headset_duplicate_dialog_message,
            deviceName
        )
        if (isGlassesType(oldHeadsetService.deviceType)) {
            if (isGlassesType(newHeadsetService.deviceType)) {
                messageRes = getDeviceStringByPrefix(info, "circulate_glasses_duplicate_dialog_message")
            } else {
                messageRes = getDeviceStringByPrefix(info, "circulate_headset_duplicate_glasses_dialog_message")
            }
        } else {
            if (isGlassesType(newHeadsetService.deviceType)) {
                messageRes = getDeviceStringByPrefix(info, "circulate_glasses_duplicate_headset_dialog_message")
            }
        }
        AlertDialog.Builder(context, MiuixR.style.AlertDialog_Theme_DayNight)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setCancelable(false)
            .setPositiveButton(R.string.circulate_headset_duplicate_ok) { _, _ ->
                positive(deviceController)
            }
            .setNegativeButton(R.string.circulate_headset_duplicate_cancel) { d, _ ->
                negative(deviceController)
                d.dismiss()
            }
            .setOnDismissListener {
                it.dismiss()
            }
            .create().show()
    }
    /**
     * Creates and removes the headset controllers.
     */
    lateinit var controllerViewManager: ControllerViewManager
    /**
     * Unregisters from the current session. The plugin is destroyed only if it was ever assigned,
     * so this can run before headsetPlugin is set. onDestroy calls it.
     */
    fun release() {
        evreVik?.removeHandler(messageCallback)
        if (::headsetPlugin.isInitialized) {
            headsetPlugin.onDestroy()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Each new session re-registers the handler and plugin callbacks. Cached headsets are then
        // loaded for every device once its ball's view is ready; the ball keeps its own click.
        serviceProvider.connectedDeviceLiveData.observe(owner) {
            // A null emission leaves evreVik null, so the handler registration is skipped and
            // setController receives null.
            evreVik = it as CirculateSession?
            evreVik?.addHandler(messageCallback)
            headsetPlugin.setController(evreVik)
            // viewModel is lazy, so the same listener instance is passed for every session.
            headsetPlugin.addCallback(viewModel)
            deviceContentManager.allDevices
            deviceContentManager.allDevices.forEach { deviceController ->
                deviceController.rootViewAsync {
                    initFromCache(deviceController)
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        release()
    }
    /**
     * Lazy, so it is created on first use with this manager.
     */
    private val viewModel: HeadsetStateListener  by lazy { HeadsetStateListener(this) }
    lateinit var headsetPlugin: DeviceSynergyService
    lateinit var deviceContentManager: DeviceContentManager
    /**
     * Answers the MMA-headset query used by the card event.
     */
    lateinit var bluetoothService: BluetoothHeadsetService
    lateinit var headsetService: BluetoothHeadsetService

    /**
     * The answer arrives asynchronously through block.
     */
    fun isMmaHeadset(deviceInfo: CirculateDeviceInfo, serviceInfo: EvreVikInfo, block: (Boolean) -> Unit) {
        bluetoothService.isMmaHeadset(deviceInfo, serviceInfo, block)
    }

    /**
     * Checks, in order: connectable, already on target, target capability, has a current device,
     * not loading, then target occupancy. Returns true only when the headset is already on target
     * or a direct connect returned 0. Every refusal, the dialog path (even if later accepted) and
     * any failure return false.
     */
    fun onStopDrag(ball: NamedView, target: DeviceController, headset: HeadsetContentController): Boolean {
        var group = "headset"
        // This is the current device's targetInfo.name, or "empty" when there is none. It is
        // compared with LOCAL_DEVICE_ID further down.
        val origin = headset.currentDevice?.targetInfo?.name ?: "empty"
        CirculateLog.logDebug(
            TAG,
            "onStopDrag, mediaType:BLE, " +
                    "stopAt: ${target.targetInfo.name}, " +
                    "origin: $origin, " +
                    "headset:${CirculateLog.sanitize(headset.id )}"
        )

        if (!headset.isConnectable()) {
            val deviceType = headset.headsetServiceInfo.deviceType
            if (isGlassesType(deviceType)) {
                Toast.makeText(context, R.string.circulate_headset_error_camera_glasses_not_support, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, R.string.circulate_headset_error_ear_phone_not_support, Toast.LENGTH_SHORT).show()
            }

            return false
        }

        if (headset.currentDevice == target) {
            CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(target.id)} already attached this headset(${CirculateLog.sanitize(headset.id)})")
            return true
        }
        // 检验是否支持本能力
        if (target.queryDeviceIndex(HEADSET_CONTROLLER) != 0) {
            // Any capability index other than 0 refuses the move. The toast is chosen for glasses,
            // a "composeTV" group or a plain headset, and the event group becomes "glasses" only
            // for glasses.
            val deviceType = headset.headsetServiceInfo.deviceType
            if (isGlassesType(deviceType)) {
                CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(target.id)} doesn't support glasses circulate")
                Toast.makeText(context, R.string.circulate_camera_glasses_error_device_not_support, Toast.LENGTH_SHORT).show()
                group = "glasses"
            } else if (target.targetInfo.id == "composeTV") {
                Toast.makeText(context, R.string.circulate_headset_error_group_device_not_support, Toast.LENGTH_SHORT).show()
            } else {
                CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(target.id)} doesn't support headset circulate")
                Toast.makeText(context, R.string.circulate_headset_error_device_not_support, Toast.LENGTH_SHORT).show()
            }
            // The bond status is fetched only to fill the stream event, which is sent once the
            // future completes.
            target.targetInfo.devices.first().let { targetDevice ->
                checkBondStatus(targetDevice, headset.headsetServiceInfo) { boundStatus ->
                    CirculateEventTracker.worldStream(true) {
                        withParams {
                            setGroup(group)
                            setHeadsetMacId(headset.id)
                            setHeadsetDeviceId(headset.headsetVid)
                            setHeadsetType("tws")
                            setGlassesDeviceModel(GlassesUtil.getModelName(headset.headsetServiceInfo.deviceType))
                            setRef(ref)
                            val refDevice = headset.previousDevice ?: deviceContentManager.selfController
                            setRefDeviceType(getCirculateDeviceType(refDevice))
                            // When the device list is empty, toString on the null result gives the
                            // text "null".
                            setRefDeviceId(refDevice.targetInfo.devices.firstOrNull()?.let { d-> getStatisticsId(d) }.toString())
                            setTargetDeviceType(getCirculateDeviceType(target))
                            setTargetDeviceId(target.targetInfo.devices.firstOrNull()?.let { d-> getStatisticsId(d) }.toString())
                            setTargetStatus(boundStatus)
                            setStreamResult("not_support")
                            setStreamResultReason("目标设备不支持流转")
                            setFailBackStatus(false)
                        }
                    }
                }
            }
            return false
        }

        val from = headset.currentDevice
        from ?: run {
            CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(target.id)} doesn't has a attached device")
            return false
        }
        val headsetInfo = headset.headsetServiceInfo
        if (isLoading(headsetInfo)) {
            CirculateLog.logDebug(TAG,
                "${CirculateLog.sanitize(headsetInfo.deviceId)} is loading, " +
                        "state: ${headsetInfo.connectState}"
            )
            return false
        }
        // Set before the connect or dialog, so a local LE loss during the move is absorbed. Every
        // failure or cancel path below clears it.
        if (LOCAL_DEVICE_ID == origin) {
            pendingLocalMove = true
        }
        // last holds the ball's current anchor view, so a failed or cancelled move can put the
        // ball back. The cast requires the anchor to be a BallViewAnchor.
        val parent = rootLayout.draggableViewContainer.findAnchorOf(ball.view) as BallViewAnchor
        val last = parent.view as View
        // When the target already has a headset, that headset is hidden, the dragged ball is shown
        // on the target and the user is asked. The method returns false at once because the answer
        // comes later.
        findHeadsetFor(target)?.let {// if the target device is already attached a headset
            if (isLoading(it.headsetServiceInfo)) {
                CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(target.id)} is loading")
                pendingLocalMove = false
                return false
            }
            CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(target.id)} already has a headset")
            CirculateLog.logDebug(TAG, "hide ${CirculateLog.sanitize(it.headsetServiceInfo.deviceId)} at ${CirculateLog.sanitize(target.id)}")
            rootLayout.hideHeadsetView(it.rootView(), target.rootView())
            CirculateLog.logDebug(TAG, "${CirculateLog.sanitize(headsetInfo.deviceId)} move to ${CirculateLog.sanitize(target.id)}")
            rootLayout.attachAnchor(ball.view, target.rootView(), false)
            showDuplicateHeadsetDialog(
                headset.headsetServiceInfo,
                it.headsetServiceInfo,
                target,
                positive = { refDevice ->
                    CirculateLog.logDebug(TAG, "click ok")
                    val ret = connectAndAttachToTarget(from, refDevice, headset, true)
                    if (ret != 0) {
                        // On failure the dragged ball returns to last and the hidden headset is
                        // re-attached to target. On success this block leaves the hidden headset
                        // as it is.
                        pendingLocalMove = false
                        rootLayout.attachAnchor(ball.view, last, false)
                        rootLayout.attachAnchor(it.rootView(), target.rootView(), false)
                        showConnectErrorToast(ret)
                    }
                },
                negative = { refDevice ->
                    pendingLocalMove = false
                    CirculateLog.logDebug(TAG, "click cancel, " +
                            "${CirculateLog.sanitize(headsetInfo.deviceId)} move to last")
                    rootLayout.attachAnchor(ball.view, last, false)
                    CirculateLog.logDebug(TAG, "click cancel, " +
                            "${CirculateLog.sanitize(it.headsetServiceInfo.deviceId)} move to ${CirculateLog.sanitize(target.id)}")
                    rootLayout.attachAnchor(it.rootView(), target.rootView(), false)
                }
            )
            return false
        }

        CirculateLog.logDebug(TAG,
            "${CirculateLog.sanitize(headsetInfo.deviceId)} move to ${CirculateLog.sanitize(target.id)}"
        )
        // The view moves before the connect so the ball sits on target during the call. A non-zero
        // result puts it back at last.
        rootLayout.attachItem(ball.view, target.rootView())
        val ret = connectAndAttachToTarget(from, target, headset, true)
        if (ret != 0) {
            pendingLocalMove = false
            rootLayout.attachItem(ball.view, last)
            showConnectErrorToast(ret)
        }
        return ret == 0
    }

    /**
     * No toast is shown when ConnectStrategy returns null or a non-positive id.
     */
    private fun showConnectErrorToast(ret: Int) {
        ConnectStrategy.getErrorToastRes(context, ret)?.let {
            if (it > 0) {
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
