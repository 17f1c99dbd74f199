/*
 * Keeps the stored list of nearby Bluetooth, headset, glasses and camera devices in step with what
 * a CirculateSession reports and with live Bluetooth connections. start() requests A2DP and
 * HEADSET profile proxies, sets up the DeviceControl client with the session, registers this
 * object for session messages and battery callbacks, scans three protocol types, registers a
 * disconnect receiver and posts two delayed purges. Session messages reach handleMessage, which
 * turns found services into DeviceMeta rows through foundOrUpdateDevice and removes lost ones.
 * Database writes run as tasks on opCtx.worker and are followed by opCtx.notify changes and
 * supervisor evaluations. The profile proxies, the cached headset controller and the client map
 * are shared state; while a proxy is unbound, its connection checks count as connected.
 */
package com.miui.circulate.device.service.search.impl

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.miui.circulate.api.bean.ExtraBundle
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.api.protocol.headset.HeadsetServiceController
import com.miui.circulate.device.api.BatteryInfo
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.service.R
import com.miui.circulate.device.service.base.DeviceEvaluator
import com.miui.circulate.device.service.base.OperationContext
import com.miui.circulate.device.service.search.DeviceControl
import com.miui.circulate.device.service.tool.OneTrackTracker
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.device.service.tool.isA2dpConnected
import com.miui.circulate.device.service.tool.isDeviceConnected
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo
import app.circulate.model.DeviceServicePair
import norrovel.DeviceType
import circulate.logutil.CirculateLog.logDebug
import circulate.logutil.CirculateLog.logError
import circulate.logutil.CirculateLog.logVerbose
import circulate.logutil.CirculateLog.logWarning
import device.meta.DeviceMeta
import app.service.CirculateSession
import session.MiuiBuildUtil
import java.util.ServiceLoader

/**
 * Acts as the Handler.Callback for session messages and as the ServiceNotify listener for battery
 * changes; the state that start() sets up is torn down by stop().
 */
class BluetoothDeviceObserver(private val opCtx: OperationContext) : Handler.Callback, ServiceNotify {
    companion object {
        private const val TAG = "BluetoothDeviceObserver"
        /**
         * Milliseconds after start() at which purgeInvalidDevices runs. Running it twice means a
         * second pass happens after the proxies have had more time to bind; before they bind, the
         * A2DP and headset checks return true and keep rows.
         */
        private const val TYPE_PURGE_FIRST_DELAY = 1500L
        private const val TYPE_PURGE_SECOND_DELAY = 2500L
    }

    /**
     * Session passed to start(); it is used to fetch the headset service controller and is null
     * again after stop().
     */
    private var service: CirculateSession? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Filled and cleared by profileListener. While it is null, isA2dpConnected returns true, so
     * purges keep car and camera-glasses rows.
     */
    private var a2dpProfile: BluetoothA2dp? = null
    /**
     * While null, isHeadsetConnected returns true, so found 393216 services pass the connection
     * gate and 524288 loss messages never delete.
     */
    private var headsetProfile: BluetoothHeadset? = null
    /**
     * Assigned only in the 393216 branch of foundOrUpdateDevice. Until then, getHeadsetIconRes
     * falls back to the generic headset icon for unknown device types.
     */
    private var headsetService : HeadsetServiceController? = null
    /**
     * DeviceControl implementations keyed by clientType. getClient fills this lazily from
     * ServiceLoader, and stop() clears it.
     */
    private val clientMap = mutableMapOf<String, DeviceControl>()
    private val bluetoothManager = opCtx.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    /**
     * Receives each proxy from getProfileProxy on its own. A purge is queued only when both
     * proxies are held, so it runs once at binding and again each time either proxy reconnects
     * while the other is still held.
     */
    private val profileListener: BluetoothProfile.ServiceListener = object : BluetoothProfile.ServiceListener {
        private fun onProfileConnected(ins: BluetoothDeviceObserver) {
            logDebug(TAG, "profile connected finish, start purge bluetooth cache")
            ins.purgeInvalidDevices()
        }

        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
            when (profile) {
                BluetoothProfile.A2DP -> {
                    logDebug(TAG, "A2DP connect")
                    a2dpProfile = proxy as BluetoothA2dp
                }
                BluetoothProfile.HEADSET -> {
                    logDebug(TAG, "HEADSET connect")
                    headsetProfile = proxy as BluetoothHeadset
                }
            }
            // Example: A2DP binds first, headsetProfile is still null and nothing runs; when
            // HEADSET binds, both fields are set and the purge is queued on the worker.
            if (a2dpProfile != null && headsetProfile != null) {
                opCtx.worker.execute { onProfileConnected(this@BluetoothDeviceObserver) }
            }
        }

        // After a proxy is cleared, its connection checks report true until the service
        // reconnects.
        override fun onServiceDisconnected(profile: Int) {
            when (profile) {
                BluetoothProfile.A2DP -> {
                    logDebug(TAG, "A2DP disconnect")
                    a2dpProfile = null
                }
                BluetoothProfile.HEADSET -> {
                    logDebug(TAG, "HEADSET disconnect")
                    headsetProfile = null
                }
            }
        }
    }

    /**
     * Builds at most one DeviceMeta from a service entry, chosen by its protocol type, then queues
     * it on the worker. Other protocol types produce nothing. A 393216 entry produces nothing
     * unless it has a MAC and comes from "local_device_id".
     */
    private fun foundOrUpdateDevice(circulateDeviceInfo: CirculateDeviceInfo, evreVikInfo: EvreVikInfo) {
        logDebug(TAG, "foundOrUpdateDevice, circulateDeviceInfo.id = ${CipherFormatter.format(circulateDeviceInfo.id)}, " +
            "evreVikInfo = $evreVikInfo")
        var nearbyDevice: DeviceMeta? = null
        when (evreVikInfo.protocolType) {
            // Becomes a "Camera" row named after the device. Its state is the connect-state flag:
            // 64 when connectState is 2, otherwise 1. A card_show event is also tracked.
            655360 -> {
                reportCardShow(evreVikInfo)
                nearbyDevice = DeviceMeta(
                    circulateDeviceInfo.id,
                    "nearby",
                    "Camera",
                    circulateDeviceInfo.devicesName,
                    "",
                    DeviceIcon.Default.build(opCtx.context.packageName,
                        R.drawable.circulate_device_camera).uri(),
                    getConnectStateFlag(evreVikInfo),
                    null,
                    null,
                    "",
                    null,
                    "",
                    System.currentTimeMillis(),
                )
            }
            524288 -> {
                val deviceId: String
                val deviceType: String
                val category = "nearby"
                val iconRes: Int
                val title: String
                // The "local_device_id" placeholder has no real id of its own, so the id and title
                // come from the service info and the icon comes from its headset_type extra.
                if (circulateDeviceInfo.id == "local_device_id") {
                    // 本机默认设备，使用服务信息中的 deviceId 与名称
                    deviceId = evreVikInfo.deviceId
                    iconRes = getHeadsetIconFromExtras(evreVikInfo)
                    deviceType = "third_headset"
                    title = evreVikInfo.serviceId ?: ""
                } else {
                    deviceId = circulateDeviceInfo.id
                    // Other devices keep their own id and name. Type and icon come from
                    // devicesType; for example, "btSpeaker" gives type "third_speaker" and the bt
                    // speaker icon.
                    deviceType = getDeviceTypeForProtocol(circulateDeviceInfo)
                    iconRes = getDeviceIcon(circulateDeviceInfo, evreVikInfo)
                    title = circulateDeviceInfo.devicesName ?: ""
                }
                val iconUri = DeviceIcon.Default.build(opCtx.context.packageName, iconRes).uri()
                // Null for Sound and ScreenSound under this protocol, and also when no
                // DeviceControl client or battery source is available.
                val battery = getBattery(evreVikInfo)
                val privateData = getDeviceExtra(evreVikInfo)
                nearbyDevice = DeviceMeta(
                    deviceId,
                    category,
                    deviceType,
                    title,
                    "",
                    iconUri,
                    1,
                    null,
                    null,
                    battery,
                    null,
                    privateData,
                    System.currentTimeMillis(),
                )
            }
            393216 -> {
                val rpcMac = evreVikInfo.deviceId
                if (!rpcMac.isNullOrEmpty() && circulateDeviceInfo.id == "local_device_id") {
                    // Cached in the field so that later icon lookups, including those for
                    // connect-state messages, can ask the controller for the headset type.
                    headsetService = service?.getClient()?.getServiceController(393216) as HeadsetServiceController?
                    var title = headsetService?.getDeviceName(evreVikInfo) ?: ""
                    // Falls back to serviceId when there is no controller or it returns an empty
                    // name.
                    if (title.isNullOrEmpty()) {
                        title = evreVikInfo.serviceId ?: ""
                    }
                    val deviceType: String = resolveHeadsetType(evreVikInfo)
                    val icon = DeviceIcon.Default.build(opCtx.context.packageName,
                        getHeadsetIconRes(evreVikInfo)).uri()
                    // Defaults to 1. Camera glasses get 4 when the DeviceControl client marks
                    // their MAC as a camera synergy device.
                    var state = 1
                    if (BleGlassesHelper.isCameraGlasses(evreVikInfo)) {
                        state = getCameraGlassesState(getDeviceId(evreVikInfo))
                    }
                    nearbyDevice = DeviceMeta(
                        getDeviceId(evreVikInfo),
                        "nearby",
                        deviceType,
                        title,
                        "",
                        icon,
                        state,
                        null,
                        null,
                        getBattery(evreVikInfo),
                        null,
                        getDeviceExtra(evreVikInfo),
                        System.currentTimeMillis(),
                    )
                }
            }
        }
        // Read before the worker hop so the lambda carries only plain values.
        val protocolType = evreVikInfo.protocolType
        if (null != nearbyDevice) {
            logDebug(TAG, "foundOrUpdateDevice,device:$nearbyDevice")
            // Copied into a val so the lambda captures a stable non-null reference.
            val device = nearbyDevice
            opCtx.worker.execute { doDeviceFoundForProtocol(device, this, device, protocolType) }
        }
    }

    /**
     * Runs on the worker; the caller passes the same DeviceMeta as both nearbyDevice and device.
     * If no stored row matches, the device is inserted through addDevice. Stored "headset" rows,
     * and glasses rows under 393216, only get a battery refresh. Stored Camera rows are left as
     * they are. Any other stored type goes through addDevice again.
     */
    private fun doDeviceFoundForProtocol(nearbyDevice: DeviceMeta, that: BluetoothDeviceObserver, device: DeviceMeta, protocolType: Int) {
        // Bluetooth-nearby entries purge stale rows first, so a disconnected leftover is deleted
        // before matching instead of being updated.
        if (nearbyDevice.isBluetoothNearby) {
            that.purgeInvalidDevices()
        }
        val foundDevice = that.opCtx.db.deviceListDao().findMatchedDevice(nearbyDevice)
        if (foundDevice == null) {
            that.addDevice(device)
            return
        }
        when {
            foundDevice.deviceType == "headset" -> {
                updateExistingDevice(nearbyDevice, device, foundDevice)
            }
            protocolType == 393216 &&
                (foundDevice.deviceType == "AudioGlasses" ||
                    foundDevice.deviceType == "CameraGlasses") -> {
                updateAudioGlassesDevice(nearbyDevice, device, foundDevice)
            }
            foundDevice.deviceType == "Camera" -> logDebug(TAG, "Camera is already exist，nothing need to do")
            else -> {
                that.addDevice(device)
            }
        }
    }

    /**
     * Asks the DeviceControl client for the raw battery list and turns it into a string through
     * BatteryInfo. It returns null when the protocol and type rule excludes the device, when there
     * is no client or when the client returns no list.
     */
    private fun getBattery(evreVikInfo: EvreVikInfo): String? {
        logDebug(TAG, "getBattery, in protocol: ${evreVikInfo.protocolType}")
        if (evreVikInfo.protocolType == 524288
            && (evreVikInfo.deviceType == "Sound"
                || evreVikInfo.deviceType == "ScreenSound")
        ) {
            return null
        }
        val client = getClient()
        val batterySource = client?.getBluetoothDeviceBattery(evreVikInfo)
        val battery = batterySource?.let { toBatteryInfo(it)?.battery() }
        logDebug(TAG, "getBattery: client is null? :$client batterySource is null? :" +
            "${batterySource} battery value:${battery}")
        return battery
    }

    /**
     * Loads providers only while the map is empty and prefers "deviceControl" over "default". If
     * no provider is registered, the map stays empty, each call reloads, and the result is null.
     */
    private fun getClient(): DeviceControl? {
        if (clientMap.isEmpty()) {
            ServiceLoader.load(DeviceControl::class.java).forEach {
                clientMap[it.clientType] = it
            }
        }
        return clientMap["deviceControl"] ?: clientMap["default"]
    }

    /**
     * Glasses and sound types keep their names. Anything else, including null, becomes "headset",
     * the type that doDeviceFoundForProtocol refreshes in place.
     */
    private fun resolveHeadsetType(evreVikInfo: EvreVikInfo): String {
        return when (evreVikInfo.deviceType) {
            "AudioGlasses" -> "AudioGlasses"
            "CameraGlasses" -> "CameraGlasses"
            "Sound" -> "Sound"
            "ScreenSound" -> "ScreenSound"
            else -> "headset"
        }
    }

    /**
     * Explicit device types are checked first and need no controller; for example, "airPods"
     * returns at once. For other types the controller's type code decides, so code 7 gives the
     * headphones icon, and an unknown code gives the generic icon.
     */
    private fun getHeadsetIconRes(evreVikInfo: EvreVikInfo): Int {
        when (evreVikInfo.deviceType) {
            "airPods" -> return R.drawable.circulate_airpods_headset_icon
            "airPodsHeadPhones" -> return R.drawable.circulate_airpods_headphones_headset_icon
            "AudioGlasses" -> return R.drawable.circulate_device_glasses
            "CameraGlasses" -> return R.drawable.circulate_device_camera_glasses_small
        }
        // Generic icon while no 393216 service has been processed yet.
        val headsetCtl: HeadsetServiceController = headsetService ?: return R.drawable.circulate_headset_icon
        val headsetInfo = headsetCtl.getDeviceInfo(evreVikInfo)
        return when (headsetInfo?.type) {
            2 -> R.drawable.circulate_single_battery_headset_icon
            4 -> R.drawable.circulate_device_headset_openwear
            5 -> R.drawable.circulate_airpods_headset_icon
            6 -> R.drawable.circulate_airpods_headphones_headset_icon
            7 -> R.drawable.circulate_device_headset_headphones
            else -> R.drawable.circulate_headset_icon
        }
    }

    /**
     * Reads the "headset_type" int from serviceProperties with the same codes as
     * getHeadsetIconRes, but without code 7. Missing properties or the default 0 give the generic
     * headset icon.
     */
    private fun getHeadsetIconFromExtras(evreVikInfo: EvreVikInfo): Int {
        val extras = evreVikInfo.serviceProperties
                ?: return R.drawable.circulate_headset_icon
        val headsetType = extras.getInt("headset_type", 0)
        return when (headsetType) {
            2 -> R.drawable.circulate_single_battery_headset_icon
            4 -> R.drawable.circulate_device_headset_openwear
            5 -> R.drawable.circulate_airpods_headset_icon
            6 -> R.drawable.circulate_airpods_headphones_headset_icon
            else -> R.drawable.circulate_headset_icon
        }
    }

    /**
     * Picks the screen-speaker image by the "device_model" property. "X08E" reuses the X08C image,
     * and empty or unknown models get the generic speaker-with-screen image.
     */
    private fun getScreenSoundIcon(extra: ExtraBundle): Int {
        val deviceModel = extra.getString("device_model", "")
        return when(deviceModel) {
            "X4B" ->
                R.drawable.circulate_device_screen_sound_x4b
            "X8F" ->
                R.drawable.circulate_device_screen_sound_x8f
            "OH11" ->
                R.drawable.circulate_device_screen_sound_oh11
            "OH27" ->
                R.drawable.circulate_device_screen_sound_oh27
            "X06A" ->
                R.drawable.circulate_device_screen_sound_x06a
            "X08A" ->
                R.drawable.circulate_device_screen_sound_x08a
            "X08C" ->
                R.drawable.circulate_device_screen_sound_x08c
            "X08E" ->
                R.drawable.circulate_device_screen_sound_x08c
            "X10A" ->
                R.drawable.circulate_device_screen_sound_x10a
            else -> R.drawable.circulate_device_speaker_withscreen
        }
    }

    /**
     * Picks the speaker image by "device_model". Several models share an image: L09A and L09B
     * share one, and L16A and L16B use the plain sound icon. Unknown models get the generic
     * speaker.
     */
    private fun getSoundIcon(extra: ExtraBundle): Int {
        val deviceModel = extra.getString("device_model", "")
        return when(deviceModel) {
            "OH2" -> R.drawable.circulate_device_sound_pro_oh2
            "L06A" -> R.drawable.circulate_device_sound_xiaoaipro_l06a
            "L09A" -> R.drawable.circulate_device_sound_xiaoaipro_art
            "L09B" -> R.drawable.circulate_device_sound_xiaoaipro_art
            "L15A" -> R.drawable.circulate_device_sound_xiaoaipro_l15a
            "L16A" -> R.drawable.circulate_device_sound
            "L16B" -> R.drawable.circulate_device_sound
            "L17A" -> R.drawable.circulate_device_soundpro
            "M03A" -> R.drawable.circulate_device_sound_move
            "M11A" -> R.drawable.circulate_device_sound_m11a
            "LX06" -> R.drawable.circulate_device_sound_xiaoaipro
            "OH1M" -> R.drawable.circulate_device_sound_oh1m
            "OH2P" -> R.drawable.circulate_device_sound_pro_oh2p
            "OH3R" -> R.drawable.circulate_device_sound_oh3r
            "OH3S" -> R.drawable.circulate_device_sound_oh3s
            "OH31P" -> R.drawable.circulate_device_sound_oh31p
            else -> R.drawable.circulate_device_speaker
        }
    }

    /**
     * Glasses rows get the same battery-only refresh as headset rows.
     */
    private fun updateAudioGlassesDevice(nearbyDevice: DeviceMeta, device: DeviceMeta, foundDevice: DeviceMeta) {
        updateExistingDevice(nearbyDevice, device, foundDevice)
    }

    /**
     * Writes the new meta only when its battery string is non-empty and does not contain the
     * literal "[-1,-1,-1,0,0,0]"; otherwise the stored row and its observers are left unchanged.
     * The change is signalled on the per-device URI.
     */
    private fun updateExistingDevice(nearbyDevice: DeviceMeta, device: DeviceMeta, foundDevice: DeviceMeta) {
        if (!nearbyDevice.battery.isNullOrEmpty() && !nearbyDevice.battery!!.contains("[-1,-1,-1,0,0,0]")) {
            logDebug(TAG, "already found ${CipherFormatter.format(device.deviceId)}, update battery: ${nearbyDevice.battery}")
            opCtx.db.deviceListDao().updateDeviceMeta(nearbyDevice)
            opCtx.notify.onChange(Uri.withAppendedPath(Constant.DEVICE_URI, nearbyDevice.deviceId))
        }
    }

    /**
     * Icon for devices that are not local under protocol 524288, chosen by devicesType. Sound and
     * ScreenSound read the model from deviceProperties, Headset reads the service extras, and
     * unknown types get the generic Bluetooth icon.
     */
    private fun getDeviceIcon(circulateDeviceInfo: CirculateDeviceInfo, evreVikInfo: EvreVikInfo): Int {
        return when (circulateDeviceInfo.devicesType) {
            "glasses" -> R.drawable.circulate_device_glasses
            "AudioGlasses" -> R.drawable.circulate_device_glasses
            "CameraGlasses" -> R.drawable.circulate_device_camera_glasses_small
            "btWatch" -> R.drawable.circulate_device_watch
            "btCarKit" -> R.drawable.circulate_device_bt_car_kit
            "btHeadset" -> R.drawable.circulate_device_bt_headset
            "btSpeaker" -> R.drawable.circulate_device_bt_speaker
            "Sound" -> getSoundIcon(circulateDeviceInfo.deviceProperties)
            "ScreenSound" -> getScreenSoundIcon(circulateDeviceInfo.deviceProperties)
            "Headset" -> getHeadsetIconFromExtras(evreVikInfo)
            "AndroidCar" -> R.drawable.circulate_device_bluetooth
            else -> R.drawable.circulate_device_bluetooth
        }
    }

    /**
     * Of the ServiceNotify callbacks here, only onDevicesChanged acts; this one and the ones below
     * are empty.
     */
    override fun onConnectionChanged(evreVikInfo: EvreVikInfo?, status: Int) {}

    /**
     * Handles a battery change for a service with a non-empty deviceId and a non-null value list.
     * On the worker it loads the stored "headset" row for that id and replaces its battery. A
     * missing row ends the task without a write.
     */
    override fun onDevicesChanged(deviceInfo: EvreVikInfo?, devices: List<*>?) {
        if (deviceInfo != null
            && !deviceInfo.deviceId.isNullOrEmpty()
            && devices != null
        ) {
            logDebug(TAG, "${CipherFormatter.format(deviceInfo.deviceId)}, battery change: $devices")
            opCtx.worker.execute {
                val dao = opCtx.db.deviceListDao()
                val foundDevice = dao.findDeviceMetaSafely(
                    getDeviceId(deviceInfo), "headset") ?: run {
                    logDebug(TAG, "device meta is null, skip update battery")
                    return@execute
                }
                // Converted as in toBatteryInfo; for example, [80, 90.5] becomes 80.0 and 90.0,
                // because each value is truncated to Int first.
                val batteryInfo = toBatteryInfo(devices)
                if (null != batteryInfo) {
                    foundDevice.battery = batteryInfo.battery()
                    dao.updateDeviceMeta(foundDevice)
                    opCtx.notify.onChange(Uri.withAppendedPath(Constant.DEVICE_URI, foundDevice.deviceId))
                }
            }
        }
    }

    override fun onPowerChanged(evreVikInfo: EvreVikInfo?, typePower: Int) {}

    override fun onStateChanged(evreVikInfo: EvreVikInfo?, typeState: Int) {}

    override fun onBatteryChanged(evreVikInfo: EvreVikInfo?, battery: Int) {}

    override fun onNameChanged(evreVikInfo: EvreVikInfo?, name: String?) {}

    /**
     * Dispatches session messages by what; every path returns false, so the message is never
     * reported as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Service lost. A 524288 row is kept while the HEADSET profile still lists its
            // address; otherwise it is deleted on the worker and the nearby category is notified
            // at once. 655360 and 393216 rows are deleted with no connection check and no category
            // notification.
            1004 -> {
                logDebug(TAG, "MSG_SERVICE_LOST")
                val deviceInfo = msg.obj as? DeviceServicePair
                val protocolType = deviceInfo?.serviceInfo?.protocolType
                if (protocolType == 524288) {
                    // A protocolType of 524288 can only be read from a non-null deviceInfo, so the
                    // non-null assertion holds here.
                    val deviceId = getDeviceId(deviceInfo!!.serviceInfo)
                    if (deviceId != null) {
                        if (isHeadsetConnected(deviceId)) {
                            logDebug(TAG, "try remove bluetooth, but in hfp")
                        } else {
                            removeBluetoothDeviceAsync(deviceId)
                            opCtx.notify.onChange(Uri.withAppendedPath(Constant.CATEGORY_URI, "nearby"))
                        }
                    }
                } else if (protocolType == 655360
                    || protocolType == 393216) {
                    deviceInfo?.serviceInfo?.deviceId?.let {
                        removeBluetoothDeviceAsync(it)
                    } ?: logVerbose(TAG ,"deviceId is null for protocolType: ${deviceInfo?.serviceInfo?.protocolType}")
                }
            }
            // Service found or updated. A 393216 service is dropped unless the HEADSET proxy lists
            // its deviceId, or the proxy is still unbound, which counts as connected.
            1003, 1005 -> {
                logDebug(TAG, "MSG_SERVICE_FOUND_UPDATE")
                val deviceInfo = msg.obj as? DeviceServicePair
                if (deviceInfo != null) {
                    if (deviceInfo.serviceInfo.protocolType == 393216
                        && !isHeadsetConnected(deviceInfo.serviceInfo.deviceId)
                    ) {
                        return false
                    }
                    foundOrUpdateDevice(deviceInfo.deviceInfo, deviceInfo.serviceInfo)
                }
            }
            // Connect-state change, acted on only for 393216 services from "local_device_id".
            // State 0 rewrites the stored type to "third_headset" with a fresh icon and refreshes
            // the battery; state 2 rebuilds the row as if newly found. Other states are ignored.
            1007 -> {
                logDebug(TAG, "MSG_CONNECT_STATE_CHANGE")
                val state = msg.obj as ConnectStateInfo
                if (393216 == state.evreVikInfo.protocolType
                        && state.circulateDeviceInfo.id == "local_device_id") {
                    when (state.state) {
                        0 -> {
                            val iconRes = getHeadsetIconRes(state.evreVikInfo)
                            val deviceId = getDeviceId(state.evreVikInfo)
                            val packageName = opCtx.context.packageName
                            updateDeviceType(deviceId, "third_headset",
                                DeviceIcon.Default.build(packageName, iconRes))
                            updateBatteryAsync(state.evreVikInfo)
                        }
                        2 -> {
                            foundOrUpdateDevice(state.circulateDeviceInfo, state.evreVikInfo)
                        }
                    }
                }

            }
        }

        return false
    }

    /**
     * True while no HEADSET proxy is bound, or when any connected device's address equals the one
     * given. False when the list is null or the query throws.
     */
    private fun isHeadsetConnected(address: String): Boolean {
        try {
            if (null == headsetProfile) {
                return true
            }
            return headsetProfile?.connectedDevices?.any {
                TextUtils.equals(it.address, address)
            } ?: false
        } catch (e: Exception) {
            logWarning(TAG, "isHeadsetDeviceConnected error: ${e.message}")
        }
        return false
    }

    /**
     * Uses each stored Bluetooth or headset row's deviceId as a Bluetooth address. Car types stay
     * only while A2DP is connected. Other rows need isDeviceConnected, and camera glasses also
     * need A2DP or HEADSET. The nearby category is notified once if anything was deleted, and a
     * delayed evaluation is always requested.
     */
    private fun purgeInvalidDevices() {
        val bleAdapter = bluetoothManager.adapter
        val deviceDao = opCtx.db.deviceListDao()
        var edited = false
        for (device in deviceDao.queryDevicesOfTypes((DeviceMeta.bluetoothTypes +
            DeviceMeta.headsetTypes).toTypedArray())) {
            val bleDevice = bleAdapter.getRemoteDevice(device.deviceId)

            val purged = when (device.deviceType) {
                in listOf("bluetooth_car", "third_car_kit") -> {
                    !isA2dpConnected(bleDevice)
                }
                else -> {
                    // Example: a camera-glasses row whose device passes isDeviceConnected but is
                    // listed by neither A2DP nor HEADSET is purged. A plain headset row in the
                    // same state is kept.
                    !isDeviceConnected(bleDevice) || (BleGlassesHelper.isCameraGlassesDevice(device)
                            && !isA2dpConnected(bleDevice) && !isHeadsetConnected(device.deviceId))
                }
            }

            if (!purged) {
                logDebug(TAG, "Keep connected ${device.deviceType}, id=${CipherFormatter.format(device.deviceId)}")
                continue
            }

            logDebug(TAG, "Purge invalid ${device.deviceType} device, id=${CipherFormatter.format(device.deviceId)}")
            opCtx.db.deviceListDao().deleteDeviceById(device.deviceId)
            edited = true
        }
        if (edited) {
            opCtx.notify.onChange(Uri.withAppendedPath(Constant.CATEGORY_URI, "nearby"))
        }

        opCtx.supervisor.evaluate(DeviceEvaluator.presets.delayed())
    }

    /**
     * Returns true while no A2DP proxy is bound; otherwise it asks the bound proxy through the
     * imported isA2dpConnected.
     */
    private fun isA2dpConnected(bleDevice: BluetoothDevice): Boolean {
        val a2dpService = a2dpProfile ?: return true
        return a2dpService.isA2dpConnected(bleDevice)
    }

    /**
     * Returns 4 when the client marks this MAC as a camera synergy device. It returns 1 otherwise,
     * including when no DeviceControl client exists.
     */
    private fun getCameraGlassesState(bleDeviceMac: String): Int {
        val clientLocal = getClient()
        if (clientLocal == null) {
            logDebug(TAG, "reformCameraGlassesState getClient is null")
            return 1
        }
        val isCameraGlasses = clientLocal.isCameraSynergyDeviceByBtMac(bleDeviceMac)
        logDebug(TAG, "reformCameraGlassesState camera:${isCameraGlasses}")
        return if (isCameraGlasses) 4 else 1
    }

    /**
     * Deletes on the worker and then requests a delayed evaluation; any category notification is
     * left to the caller.
     */
    private fun removeBluetoothDeviceAsync(deviceId: String) {
        opCtx.worker.execute { removeBluetoothDeviceNow(deviceId) }
    }

    private fun removeBluetoothDeviceNow(deviceId: String) {
        logDebug(TAG, "remove bluetooth device, id = ${CipherFormatter.format(deviceId)}")
        opCtx.db.deviceListDao().deleteDeviceById(deviceId)
        opCtx.supervisor.evaluate(DeviceEvaluator.presets.delayed())
    }

    /**
     * Maps connectState 2 to 64 and anything else to 1. The same flag is used as the Camera row
     * state and to pick the card_show status label.
     */
    private fun getConnectStateFlag(evreVikInfo: EvreVikInfo): Int {
        return if (2 == evreVikInfo.connectState)
            64
        else 1
    }

    private fun dispatchProtocols(protocols: List<Int>, service: CirculateSession) {
        opCtx.worker.execute { dispatchNow(protocols, service) }
    }

    /**
     * For each protocol in order, takes the session client's devices of that type and keeps only
     * CirculateDeviceInfo items. For 655360 only, stored camera rows whose ids are not among them
     * are deleted first. Each device then goes through foundOrUpdateDevice, and a default
     * evaluation is requested once per protocol.
     */
    private fun dispatchNow(protocols: List<Int>, service: CirculateSession) {
        protocols.forEach { protocolType ->
            val found = service.getClient().getDevicesOfType(protocolType).filterIsInstance<CirculateDeviceInfo>()
            logDebug(TAG, "protocol:$protocolType devices:$found")
            val existed = if(protocolType == 655360) {
                opCtx.db.deviceListDao().queryDevicesOfTypes(DeviceMeta.cameraTypes.toTypedArray())
            } else {
                listOf<DeviceMeta>()
            }

            existed.forEach {
                logDebug(TAG, "device protocol:$protocolType title:${it.title}")
                if (!containsDevice(it, found, protocolType)) {
                    opCtx.db.deviceListDao().deleteDeviceById(it.deviceId)
                }
            }
            found.forEach { circulateDeviceInfo ->
                val serviceInfo = circulateDeviceInfo.find(protocolType)
                serviceInfo?.let {
                    foundOrUpdateDevice(circulateDeviceInfo, it)
                } ?: logVerbose(TAG, "device protocol:$protocolType is null")
            }
            opCtx.supervisor.evaluate(DeviceEvaluator.presets.defaults())
        }
    }

    /**
     * Tracks a card_show event. The status property takes the first label when the connect-state
     * flag is 64, and the second label otherwise.
     */
    private fun reportCardShow(evreVikInfo: EvreVikInfo) {
        val properties: MutableMap<String, String> = HashMap<String, String>()
        properties["page"] = "control_center" //页面
        properties["group"] = "scenarioized_entrance"  //卡片分组
        val status = getConnectStateFlag(evreVikInfo)
        properties["ref_device_status"] = if (status == 64) {
            "使用中"
        } else {
            "可使用"
        } //状态
        properties["expose_source"] = "控制中心" //来源
        properties["is_tablet"] = MiuiBuildUtil.isTablet.toString() // 是否为平板
        OneTrackTracker.instance.track("card_show", properties)
    }

    /**
     * Stored type for devices that are not local. Headset, btHeadset and all glasses kinds except
     * "glasses" collapse into "third_headset", and unknown or null types become "bluetooth".
     */
    private fun getDeviceTypeForProtocol(circulateDeviceInfo: CirculateDeviceInfo): String {
        return when (circulateDeviceInfo.devicesType) {
            "Headset" -> "third_headset"
            "AndroidCar" -> "bluetooth_car"
            "AudioGlasses" -> "third_headset"
            "btSpeaker" -> "third_speaker"
            "CameraGlasses" -> "third_headset"
            "glasses" -> "glasses"
            "btOther" -> "third_other"
            "btWatch" -> "third_watch"
            "btCarKit" -> "third_car_kit"
            "btHearingAid" -> "third_hearing_aid"
            "btHeadset" -> "third_headset"
            else -> "bluetooth"
        }
    }

    private fun getDeviceId(evreVikInfo: EvreVikInfo): String {
        return evreVikInfo.deviceId
    }

    /**
     * Notifies the device's own category URI, not always "nearby", and requests an evaluation with
     * explicit parameters instead of a preset.
     */
    private fun addDevice(device: DeviceMeta) {
        logDebug(TAG, "add bluetooth device, id = ${CipherFormatter.format(device.deviceId)}, type = ${device.deviceType}")
        opCtx.db.deviceListDao().containsDevice(device)
        opCtx.notify.onChange(Uri.withAppendedPath(Constant.CATEGORY_URI, device.category))
        opCtx.supervisor.evaluate(DeviceEvaluator.EvaluateParams(true, true, 86400000L, 0L))
    }

    /**
     * On the worker, stores a DeviceType record for the id, using a null icon URI when no icon is
     * given, then requests a delayed evaluation.
     */
    private fun updateDeviceType(deviceId: String, deviceType: String, iconUri: DeviceIcon?) {
        opCtx.worker.execute {
            logDebug(TAG, "update bluetooth device type, id = ${CipherFormatter.format(deviceId)}, $deviceType")
            opCtx.db.deviceListDao().insertDeviceType(
                DeviceType(deviceId, deviceType, iconUri?.uri()))
            opCtx.supervisor.evaluate(DeviceEvaluator.presets.delayed())
        }
    }

    /**
     * The battery is read on the calling thread, which may query DeviceControl; only the DAO write
     * is queued on the worker.
     */
    private fun updateBatteryAsync(evreVikInfo: EvreVikInfo) {
        val battery = getBattery(evreVikInfo)
        opCtx.worker.execute {
            opCtx.db.deviceListDao().updateDeviceName(getDeviceId(evreVikInfo), battery)
        }
    }

    /**
     * Matches only under protocol 655360, by comparing the stored deviceId with each found id. Any
     * other protocol gives false, though dispatchNow only calls this for 655360.
     */
    private fun containsDevice(existed: DeviceMeta, found: List<CirculateDeviceInfo>, protocol: Int): Boolean {
        found.forEach { circulateDeviceInfo ->
            if (protocol == 655360) {
                if (existed.deviceId == circulateDeviceInfo.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Glasses get the JSON built by BleGlassesHelper; every other device gets an empty string.
     */
    private fun getDeviceExtra(evreVikInfo: EvreVikInfo): String {
        return if (BleGlassesHelper.isGlasses(evreVikInfo)) {
            BleGlassesHelper.buildBleGlassesJson(evreVikInfo)
        } else ""
    }

    /**
     * Each element must be a Number and is truncated to Int before widening; for example, [75,
     * 60.9] gives [75.0, 60.0]. A null list gives null.
     */
    private fun toBatteryInfo(battery: List<*>?): BatteryInfo? {
        if (battery == null) {
            return null
        }
        return BatteryInfo(battery.map { (it as Number).toInt().toDouble() }.toTypedArray())
    }

    /**
     * All three protocols are scanned in this fixed order within a single worker task.
     */
    private fun scanProtocols(service: CirculateSession) {
        dispatchProtocols(listOf(
            655360,
            524288,
            393216), service)
    }

    /**
     * Proxy requests return at once, and their results arrive later through profileListener. The
     * DeviceControl client is set up and this listener registered before the session handler is
     * added and the scan is queued. A failure to register the receiver is logged, and start still
     * schedules the purges.
     */
    fun start(service: CirculateSession) {
        this.service = service
        bluetoothManager.adapter.getProfileProxy(opCtx.context, profileListener, BluetoothProfile.A2DP)
        bluetoothManager.adapter.getProfileProxy(opCtx.context, profileListener, BluetoothProfile.HEADSET)
        getClient()?.initHeadsetServiceController(service)
        getClient()?.registerServiceNotify(this)
        getClient()?.initSynergyController(service)
        getClient()?.initBluetoothServiceController(service)
        service.addHandler(this)
        scanProtocols(service)
        try {
            receiver = object : BroadcastReceiver() {

                // Acts only when EXTRA_STATE is STATE_DISCONNECTED; a missing state reads as -1
                // and is ignored. The same handling covers both the A2DP and the LE audio
                // connection broadcasts.
                override fun onReceive(context: Context?, intent: Intent?) {
                    logDebug(TAG, "receive action: ${intent?.action}")
                    intent?.let {
                        when (it.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)) {
                            BluetoothProfile.STATE_DISCONNECTED -> {
                                val device = it.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                                if (null != device) {
                                    opCtx.worker.execute { removeDevice(this@BluetoothDeviceObserver,device) }
                                }
                            }
                        }
                    }
                }

                // Runs on the worker. It deletes the row keyed by the device's address, notifies
                // the nearby category and requests a delayed evaluation.
                private fun removeDevice(that: BluetoothDeviceObserver,device: BluetoothDevice) {
                    val deviceDao = that.opCtx.db.deviceListDao()
                    deviceDao.deleteDeviceById(device.address)
                    that.opCtx.notify.onChange(Uri.withAppendedPath(Constant.CATEGORY_URI, "nearby"))
                    that.opCtx.supervisor.evaluate(DeviceEvaluator.presets.delayed())
                }
            }
            val filter = IntentFilter()
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            // LE audio connection-state action, given as a literal string.
            filter.addAction("android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED")
            opCtx.context.applicationContext.registerReceiver(receiver, filter)
        } catch (e : Exception) {
            logError(TAG, "register receiver failed", e)
        }

        // Purges posted at both delays, counted from this call.
        opCtx.worker.postDelayed(TYPE_PURGE_FIRST_DELAY) { purgeInvalidDevices() }
        opCtx.worker.postDelayed(TYPE_PURGE_SECOND_DELAY) { purgeInvalidDevices() }
    }

    /**
     * Unregisters from the session and the DeviceControl client before clearing the cache. After
     * clear(), getClient() would load fresh instances rather than the one that registered this
     * listener. The proxies are then closed and nulled, and a failure to unregister the receiver
     * is only logged.
     */
    fun stop() {
        service?.removeHandler(this)
        getClient()?.unRegisterServiceNotify(this)
        service = null
        clientMap.clear()

        if(a2dpProfile != null) {
            bluetoothManager.adapter?.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile)
            a2dpProfile = null
        }

        if(headsetProfile != null) {
            bluetoothManager.adapter?.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile)
            headsetProfile = null
        }
        try {
            receiver?.let {
                opCtx.context.applicationContext.unregisterReceiver(it)
            }
        }catch (e : Exception) {
            logError(TAG, "unregister receiver failed", e)
        }
    }
}
