/*
 * Bridges one headset to the wear agent by keeping a local snapshot of its name, volume, battery
 * levels and noise-cancelling mode, and copying that snapshot into outgoing share-device records.
 * resumeDevice looks up a HeadsetServiceController and its service info, stores them, and
 * registers this object as a listener. From then on, callbacks update the snapshot and call
 * sendDeviceUpdate. handleControl runs mode and volume commands through the stored controller,
 * blocking on its futures on the IO dispatcher for at most timeoutMillis. Selection follows the
 * active Bluetooth address reported by WearBluetoothAgent, and createDevice and releaseDevice
 * start and stop searching.
 */
package com.miui.circulate.wear.agent.device.controller

import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.headset.HeadsetServiceCallback
import com.miui.circulate.api.protocol.headset.HeadsetServiceController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.device.api.Constant
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.device.circulate.CirculateDeviceHandler
import com.miui.circulate.wear.agent.device.circulate.ServiceKeyStrategy
import com.miui.circulate.wear.agent.device.media.WearBluetoothAgent
import com.xiaomi.wear.protobuf.nano.FusionCenterProto
import device.keys.DeviceKey
import device.keys.Result2
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HeadsetController(device: DeviceInfo, service: WearAgentManager) :
    SelectableDeviceController(device, service), HeadsetServiceCallback,
    WearBluetoothAgent.ActiveDeviceCallback {
    /**
     * Null until resumeDevice finds both a controller and service info; while it is null, the
     * control handlers return -1003.
     */
    private var controller: HeadsetServiceController? = null
    private var serviceInfo: EvreVikInfo? = null
    /**
     * Last reported volume; fillShareDevice sends a negative value as 0.
     */
    private var volume: Int = 0
    private val stateFlags = 16384

    override val logTag: String = "WearAgent_HeadsetController"
    private val circulateHandler: CirculateDeviceHandler = ServiceKeyStrategy(identity)
    override val deviceType: Int = 7

    /**
     * Upper bound, in milliseconds, for every blocking future get in this class.
     */
    private val timeoutMillis = 10000L
    /**
     * While this is empty, onSelectStateChange ignores selection changes.
     */
    private var deviceName: String = device.title ?: ""
    private var batteryLevels: List<Int> = emptyList()

    /**
     * Stays -1 until a mode is read in refreshDevice or reported through onAncModeChanged.
     */
    private var voiceMode: Int = -1
    private var supportMode: Int = -1
    private var multiConnection: Int = -1

    private val mediaController = WearBluetoothAgent.getInstance(service.context)

    // Battery levels known from the cached device record, falling back to the last reported list
    private fun cacheBattery(): IntArray {
        val battery = manager.deviceManager.getCachedDevice(identity.address)?.battery
        CirculateLog.d(logTag, "cacheBattery:${battery}")
        val bat = battery?.levels
        if (bat != null) {
            // Cached levels are rounded to the nearest whole number, so 72.4 becomes 72.
            return bat.map { it.roundToInt() }.toIntArray()
        }
        return batteryLevels.toIntArray()
    }

    override suspend fun handleControl(control: FusionCenterProto.FusionCenter.DeviceControl): Result2 {
        // Only control type 3 with a headset command is accepted; any other input gives -1001, and
        // an unknown cmd value gives -1002.
        if (control.controlType != 3) return Result2.FACTORY.create(-1001)
        val headsetCmd = control.headsetCmd ?: return Result2.FACTORY.create(-1001)
        return when (headsetCmd.cmd) {
            0 -> handleChangeMode(headsetCmd)
            1 -> handleChangeVolume(headsetCmd)
            else -> Result2.FACTORY.create(-1002)
        }
    }

    private suspend fun handleChangeMode(control: FusionCenterProto.FusionCenter.HeadsetControl): Result2 {
        // The future's get blocks, so it runs on the IO dispatcher. A null controller, a timeout
        // or any thrown error all end as -1003.
        val ret = try {
            withContext(Dispatchers.IO) {
                controller?.setNoiseCancellingAsync(serviceInfo, control.voiceMode)
                    ?.get(timeoutMillis, TimeUnit.MILLISECONDS) ?: -1003
            }
        } catch (e: Throwable) {
            CirculateLog.e(logTag, "handleChangeMode ", e)
            -1003
        }
        CirculateLog.d(logTag, "handleChangeMode, mode:${control.voiceMode} ret:${ret}")
        // The controller reports success as 100, which maps to code 0; any other value, such as
        // -1003, is passed on unchanged.
        return if (ret == 100) Result2.FACTORY.create(0) else Result2.FACTORY.create(ret)
    }

    private suspend fun handleChangeVolume(control: FusionCenterProto.FusionCenter.HeadsetControl): Result2 {
        // Follows the same timeout and error rules as handleChangeMode, but sends the requested
        // volume.
        val ret = try {
            withContext(Dispatchers.IO) {
                controller?.setVolumeAsync(serviceInfo, control.volume)
                    ?.get(timeoutMillis, TimeUnit.MILLISECONDS) ?: -1003
            }
        } catch (e: Throwable) {
            CirculateLog.e(logTag, "handleChangeVolume ", e)
            -1003
        }
        CirculateLog.d(logTag, "handleChangeVolume, v:${control.volume} ret:$ret")
        return if (ret == 100) Result2.FACTORY.create(0) else Result2.FACTORY.create(ret)
    }

    override fun fillShareDevice(outputShareDevice: FusionCenterProto.FusionCenter.ShareDevice) {
        outputShareDevice.apply {
            // Keeps the other bits of the existing state and updates the stateFlags bits according
            // to isSelected.
            state = Constant.DeviceFlags.updateFlag(
                state,
                stateFlags,
                isSelected
            )
            name = deviceName
            headsetInfo = FusionCenterProto.FusionCenter.HeadsetInfo().also {
                it.voiceMode = voiceMode
                it.supportMode = supportMode
                it.multiConnection = 0
                it.battery = FusionCenterProto.FusionCenter.HeadsetInfo.Battery().also { b ->
                    b.bat = if (batteryLevels.isEmpty()) {
                        cacheBattery()
                    } else {
                        batteryLevels.toIntArray()
                    }
                }
                it.volume = if (volume < 0) 0 else volume
            }
        }
    }

    override val circulateDevice: CirculateDeviceHandler
        get() = circulateHandler

    private suspend fun refreshDevice(
        controller: HeadsetServiceController,
        serviceInfo: EvreVikInfo
    ) {
        // Reads each property directly, then sends a single update once every field is set.
        deviceName = controller.getDeviceName(serviceInfo)
        volume = controller.getHeadsetVolume(serviceInfo)
        batteryLevels = controller.getBatteryPower(serviceInfo).filterIsInstance<Int>()
        CirculateLog.d(logTag, "refresh, bat: ${batteryLevels.toIntArray().contentToString()}")
        voiceMode = controller.getAncMode(serviceInfo)
        // The support mode comes from a future, so the wait is moved to the IO dispatcher. A
        // timeout here is not caught and propagates to the caller.
        supportMode = withContext(Dispatchers.IO) {
            controller.getSupportAncModeAsync(serviceInfo).get(timeoutMillis, TimeUnit.MILLISECONDS)
        }
        sendDeviceUpdate()
    }

    override suspend fun createDevice() {
        super.createDevice()
        CirculateLog.d(logTag, "onCreate, startSearchCall")
        // Searching starts here and is stopped in releaseDevice.
        manager.searchManager.startSearch(manager.context)
    }

    override suspend fun pauseDevice() {
        super.pauseDevice()
        // Removes both callbacks that resumeDevice registered, so the snapshot stops changing
        // while the device is paused.
        mediaController.removeCallback(this)
        controller?.removeListener(this)
    }

    override suspend fun resumeDevice() {
        super.resumeDevice()

        // When this is null, nothing is bound or registered, and any earlier controller and
        // serviceInfo stay as they were.
        val service = unbindDevice()
        if (service == null) {
            CirculateLog.d(logTag, "HeadsetController.onResume, service manager is null, skip onResume")
            return
        }
        val c = service.getClient().getServiceController(393216) as HeadsetServiceController?
        val s = bindDevice()?.find(393216, deviceInfo.id)

        // Both lookups must succeed before any state is replaced; if either is missing, the
        // previous controller and serviceInfo are kept.
        if (c == null) {
            CirculateLog.d(logTag, "HeadsetController.onResume, fail to find controller")
            return
        }
        if (s == null) {
            CirculateLog.d(logTag, "HeadsetController.onResume, fail to find service")
            return
        }

        this.controller = c
        this.serviceInfo = s
        CirculateLog.d(logTag, "HeadsetController.onResume, service: $s")

        // Requests the headset properties without waiting for the result, and only then registers
        // the listeners.
        c.getHeadsetPropertyAsync(s)
        mediaController.addCallback(this)
        c.addListener(this)
    }

    override suspend fun releaseDevice() {
        super.releaseDevice()
        // Clears the selection before the search is stopped.
        unselect()
        manager.searchManager.stopSearch(manager.context)
    }

    override fun onDeviceNameChanged(serviceInfo: EvreVikInfo?, name: String?) {
        // A null name is ignored, so the previous name stays.
        name?.let {
            deviceName = it
            sendDeviceUpdate()
        }
    }

    override fun onBatteryChanged(serviceInfo: EvreVikInfo?, batteryDetail: List<*>?) {
        CirculateLog.d(logTag, "onBluetoothBatteryChanged, ${batteryDetail?.filterIsInstance<Int>()?.toIntArray()?.contentToString()}")
        batteryDetail?.let {
            // Entries that are not Int are dropped, so [80, null, 75] becomes [80, 75].
            batteryLevels = it.filterIsInstance<Int>()
            sendDeviceUpdate()
        }
    }

    override suspend fun onServiceRemove(
        manager: CirculateDeviceInfo,
        service: EvreVikInfo
    ) {
        super.onServiceRemove(manager, service)
        // Refreshes only when an earlier resume stored both a controller and service info.
        val c = controller ?: return
        val s = serviceInfo ?: return
        refreshDevice(c, s)
    }

    override fun onVolumeChanged(serviceInfo: EvreVikInfo?, volume: Int) {
        CirculateLog.d(logTag, "onBluetoothVolumeChanged, ${volume}")
        this.volume = volume
        sendDeviceUpdate()
    }

    override fun onAudioEffectChanged(serviceInfo: EvreVikInfo?, effect: Int) {
        TODO("Not yet implemented")
    }

    override fun onAncModeChanged(serviceInfo: EvreVikInfo?, mode: Int) {
        this.voiceMode = mode
        sendDeviceUpdate()
    }

    override fun onFindRingChanged(serviceInfo: EvreVikInfo?, isRinging: Int) {
        multiConnection = isRinging
    }

    override fun onSelectStateChange(isSelected: Boolean, compulsory: Boolean) {
        CirculateLog.d(logTag, "onSelectStateChange, currentName: $deviceName")
        // Selection is ignored until a non-empty name is known, either from the device title or
        // from onDeviceNameChanged.
        if (deviceName.isNotEmpty()) {
            super.onSelectStateChange(isSelected, compulsory)
        }
    }

    override fun onActiveAddressChanged(btMac: String) {
        CirculateLog.d(
            logTag,
            "onHeadsetActiveChange: ${CirculateLog.maskMacAddress(btMac)}"
        )
        // Compares this device's identity with the key built from the active address. A match
        // selects it; any other address, including another headset's, unselects it.
        if (identity == DeviceKey.FACTORY.fromAddress(btMac)) {
            select()
        } else {
            unselect()
        }

    }

    fun isHeadsetActive(): Boolean {
        // Makes the same comparison as onActiveAddressChanged, but reads the active address on
        // demand.
        return identity == DeviceKey.FACTORY.fromAddress(mediaController.getActiveAddress())
    }

}
