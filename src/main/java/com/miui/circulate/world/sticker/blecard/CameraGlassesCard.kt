/*
 * Drives a card view for camera glasses reachable over a headset protocol or a bluetooth protocol,
 * showing the device name, battery, a camera-use row, a more-settings button and a disconnect
 * button. setDeviceData picks the protocol from the device's services before handing the chosen
 * device info to the base view. initCameraGlassFlag then resolves the service controllers, the
 * bonded BluetoothDevice and the battery, and initCameraGlassView wires the buttons. Later,
 * updateState and the headset callback refresh name and battery only for events matching the
 * resolved device address and protocol. protocolType, bluetoothDevice and the two service fields
 * are shared state for the click, update and battery code, so the init steps must run before
 * clicks or updates arrive.
 */
package com.miui.circulate.world.sticker.blecard

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import circulate.logutil.CirculateLog
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.bean.ExtraBundle
import com.miui.circulate.api.protocol.bluetooth.BluetoothServiceController
import com.miui.circulate.api.protocol.headset.HeadsetServiceCallback
import com.miui.circulate.api.protocol.headset.HeadsetServiceController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.device.service.R.drawable
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.utils.FolmeAnimUtils
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.utils.ScreenUtils
import com.miui.circulate.world.view.MLBatteryView
import com.xiaomi.mxbluetoothsdk.manager.MxBluetoothManager
import app.circulate.model.DeviceServicePair
import app.executors.ViewState
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import session.GlassesUtil
import java.util.Collections

/**
 * Extends BleView, whose inherited members (mUseCam, mProvider, mInfo, cameraStatus, mHandler and
 * the other m-prefixed fields) are used throughout. It also acts as the click listener for its own
 * more-settings, disconnect and blank views through onClick.
 */
class CameraGlassesCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BleView(context, attrs, defStyleAttr),
    View.OnClickListener {

    /**
     * Running target height of the card. It starts at the control-card height and grows or shrinks
     * by the use-cam group height in showUseCam and hideUseCam, so those calls must stay paired to
     * get back to the base height.
     */
    private var cardHeight: Int

    /**
     * Resolved on first use; initCameraGlassView touches the two buttons and the blank view, and
     * updateBatteryView touches the battery view.
     */
    private val cardBlankView: View by lazy { findViewById(R.id.card_blank_view) }
    private val glassesMoreBtn: Button by lazy { findViewById(R.id.circulate_camera_glasses_card_more_setting) }
    private val disconnectBtn: Button by lazy { findViewById(R.id.circulate_camera_glasses_card_disconnect) }
    private val batteryView: MLBatteryView by lazy { findViewById(R.id.device_battery_view) }

    private var mainCardView: MainCardView? = null
    var mGlassesDeviceInfo: CirculateDeviceInfo? = null
    /**
     * Stays -1 until initDeviceInfo runs, and remains -1 when the device has neither service. In
     * that case initBattery does nothing, updateState drops every event and both click branches
     * skip their protocol work.
     */
    private var protocolType = -1
    /**
     * The device info exactly as passed in. Its id is compared with "local_device_id" to decide
     * whether the disconnect button shows and how more-settings navigates for a headset.
     */
    var mAttachedDeviceInfo: CirculateDeviceInfo? = null
    /**
     * Last battery list applied. The first three entries being -1 makes updateBatteryView hide the
     * battery, so this default starts hidden.
     */
    private var batteryData: List<Int> = mutableListOf(-1, -1, -1, 0, 0, 0)
    var headsetServiceController: HeadsetServiceController? = null
    var headsetService: EvreVikInfo? = null
    /**
     * Created once and kept for the card's lifetime, so the instance added in initBattery is the
     * same one removed in destroy.
     */
    private val headsetServiceNotify: HeadsetServiceNotify by lazy { HeadsetServiceNotify(this) }
    var bluetoothServiceController: BluetoothServiceController? = null
    var bluetoothService: EvreVikInfo? = null
    private var bluetoothManager: MxBluetoothManager? = null
    /**
     * Resolved in initServiceControllers. Its address is the key that updateState filters on and
     * that the remote more-settings path looks up among bonded devices.
     */
    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * Only read for its bonded device set, in the remote headset more-settings path.
     */
    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    init {
        cardHeight = getDimensionSize(R.dimen.glasses_control_card_height)
    }

    /**
     * Checks the headset service first, so a device offering both services is treated as headset.
     * For a headset, a new device info is built from the service's id and type, with that service
     * added and a model name looked up from the type; otherwise the incoming info is used
     * unchanged. Every branch assigns mGlassesDeviceInfo, which setDeviceData relies on.
     */
    private fun initDeviceInfo(deviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug(TAG, "initDeviceInfo, deviceInfo: $deviceInfo")

        // 393216: headset protocol, 524288: bluetooth protocol
        mAttachedDeviceInfo = deviceInfo
        bluetoothService = deviceInfo.find(524288)
        headsetService = deviceInfo.find(393216)

        when {
            headsetService != null -> {
                mGlassesDeviceInfo = CirculateDeviceInfo().apply {
                    id = headsetService!!.deviceId
                    devicesType = headsetService!!.deviceType
                    circulateServices.add(headsetService)
                    deviceProperties = ExtraBundle.ExtraBundleBuilder()
                        .putString("device_model", GlassesUtil.getModelName(devicesType))
                        .build()
                }
                protocolType = 393216
            }

            bluetoothService != null -> {
                mGlassesDeviceInfo = deviceInfo
                protocolType = 524288
            }

            else -> {
                CirculateLog.logWarning(TAG, "no valid headset or bluetooth service")
                mGlassesDeviceInfo = deviceInfo
                protocolType = -1
            }
        }
    }

    /**
     * Does anything only when the local side supports the camera. Statuses 0, 1 and 3 set the
     * row's state and title, set an icon for 0 and 1, and install one click listener. Any other
     * status, such as 2, leaves the row and its listener as they were.
     */
    private fun updateCameraButton() {
        if (isLocalSupCam) {
            var changClickListener = false
            // camera status 0: not in use, 1: in use, 3: building
            when (cameraStatus) {
                0 -> {
                    mUseCam.setState(ViewState.NORMAL)
                    mUseCam.setIcon(useCameraPicList[0])
                    mUseCam.setTitle(R.string.circulate_camera_glasses_card_use_camera)
                    changClickListener = true
                }

                1 -> {
                    mUseCam.setState(ViewState.SUCCESS)
                    mUseCam.setIcon(useCameraPicList[1])
                    mUseCam.setTitle(R.string.circulate_camera_glasses_card_using_camera)
                    changClickListener = true
                }

                // The loading state keeps whichever icon was set before.
                3 -> {
                    mUseCam.setState(ViewState.LOADING)
                    mUseCam.setTitle(R.string.circulate_camera_glasses_card_using_camera)
                    changClickListener = true
                }
            }
            if (changClickListener) {
                // The listener reads cameraStatus at click time, not when it is installed. It sets
                // the status to 3 after calling setSynergyFlag or notifySynergy, so a second tap
                // while building only logs. It does not redraw the row; the new state shows only
                // when updateCameraButton runs again.
                mUseCam.setOnClickListener { view ->
                    CirculateLog.logDebug(
                        TAG,
                        "Camera click，cameraStatus:$cameraStatus"
                    )
                    HapticUtils.performHaptic(view)
                    when (cameraStatus) {
                        0 -> {
                            // 开启使用摄像头
                            mProvider.deviceManager.setSynergyFlag(mDhId, mInfo.id)
                            cameraStatus = 3
                            clickContent = mUseCam.getResources()
                                .getString(R.string.circulate_camera_glasses_card_use_camera)
                            trackClick(clickContent)
                        }
                        1 -> {
                            mProvider.deviceManager.notifySynergy(mDhId, mInfo.id)
                            cameraStatus = 3
                            clickContent = mUseCam.getResources()
                                .getString(R.string.circulate_camera_glasses_card_using_camera)
                            trackClick(clickContent)
                        }
                        3 -> {
                            CirculateLog.logDebug(TAG, "cameraStatus:CAMERA_STATUS_BUILDING")
                        }
                    }
                }
            }
            // Posts message 2 to the inherited handler whenever cameraUsed is set, whichever
            // status branch ran above.
            if (cameraUsed) {
                mHandler.sendEmptyMessage(2)
            }
        }
    }

    /**
     * Makes this card the listener for both buttons and gives each a touch style with unchanged
     * scale on press and release plus a light tint. The two styles differ in tint colour, and only
     * the more-settings button also gets a tint mode and a touch radius taken from resources.
     */
    private fun setButtonClickListener() {
        CirculateLog.logDebug(TAG, "setButtonClickListener: ")
        glassesMoreBtn.setOnClickListener(this)

        Folme.useAt(this.glassesMoreBtn).touch().setTintMode(3)
            .setTouchRadius(context.getResources()
                .getDimensionPixelSize(R.dimen.circulate_more_device_radius).toFloat())
            .setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(this.glassesMoreBtn)

        disconnectBtn.setOnClickListener(this)

        Folme.useAt(this.disconnectBtn).touch()
            .setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 0f, 0f, 0f)
            .handleTouchOf(this.disconnectBtn)
    }

    /**
     * Skips work when the list equals the one already applied, unless isInit forces a redraw. An
     * empty list is replaced by the all-unknown default, and a list shorter than six entries, or
     * one whose first three entries are all -1, hides the battery. Otherwise entry 1 is the level
     * and entry 4 equal to 1 sets the flag; for example, [-1, 80, -1, 0, 1, 0] calls
     * setBattery(80, true), while [] becomes the default and hides.
     */
    private fun updateBatteryView(batteryData: List<Int>, isInit: Boolean) {
        CirculateLog.logDebug(
            TAG, "updateBatteryView, is Init: $isInit" +
                    ", batteryData: $batteryData"
        )

        // The equality test compares the incoming list before the empty substitution, and the
        // stored list is never empty, so an empty input is never skipped here.
        if (batteryData == this.batteryData && !isInit) return

        this.batteryData = batteryData.ifEmpty { listOf(-1, -1, -1, 0, 0, 0) }
        CirculateLog.logDebug(TAG, "updateBatteryView, battery: ${this.batteryData}")

        if (this.batteryData.size < 6
            || this.batteryData[0] == -1 && this.batteryData[1] == -1 && this.batteryData[2] == -1
        ) {
            hideBattery()
        } else {
            batteryView.setBattery(this.batteryData[1], this.batteryData[4] == 1)
            showBattery()
        }
    }

    /**
     * For the headset protocol, reads the current battery with a forced redraw and then registers
     * the headset callback; a null controller gives an empty list, which hides the battery. The
     * callback is registered only when headsetService is non-null. The bluetooth protocol hides
     * the battery, and -1 does nothing. initServiceControllers must have run first.
     */
    private fun initBattery() {
        CirculateLog.logDebug(TAG, "initBattery")
        when (protocolType) {
            393216 -> {
                headsetService?.let { serviceInfo ->
                    CirculateLog.logDebug(TAG, "headsetServiceController is null :  ${headsetServiceController == null}")
                    val batteryLevel = headsetServiceController?.getBatteryPower(serviceInfo) as List<Int>? ?: Collections.emptyList()
                    updateBatteryView(batteryLevel, true)
                    headsetServiceController?.addListener(headsetServiceNotify)
                }
            }
            524288 -> {
                CirculateLog.logDebug(TAG, "no battery for bluetooth type")
                hideBattery()
            }
        }
    }

    /**
     * Fetches both controllers from the inherited service manager's client; each is null when the
     * manager or client is missing. bluetoothDevice is then resolved through the controller
     * matching protocolType: the bonded device for a headset, or the service's device for
     * bluetooth. With protocol -1 bluetoothDevice stays null, so updateState later drops every
     * event.
     */
    private fun initServiceControllers() {
        CirculateLog.logDebug(TAG, "protocolType is $protocolType")

        bluetoothServiceController =
            mServiceManager?.client?.getServiceController(524288) as BluetoothServiceController?
        headsetServiceController =
            mServiceManager?.client?.getServiceController(393216) as HeadsetServiceController?

        when (protocolType) {
            393216 -> {
                bluetoothDevice = headsetServiceController?.findBondedDevice(headsetService)
            }
            524288 -> {
                bluetoothDevice =
                    bluetoothServiceController?.getBluetoothDevice(bluetoothService)
            }
            else -> {
                CirculateLog.logWarning(TAG, "invalid protocolType $protocolType")
            }
        }
    }

    /**
     * Gives both camera rows the same unchanged-scale press tint after the base styling.
     */
    override fun initCameraGlassStyle() {
        super.initCameraGlassStyle()
        Folme.useAt(mUseCam).touch().setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(mUseCam)

        Folme.useAt(mInUseCam).touch().setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(mInUseCam)
    }

    /**
     * Shows the subtitle as the name and the small glasses icon. The disconnect button is shown
     * only for the local device or the bluetooth protocol, so a remote headset hides it. The
     * camera row and the click listeners are then set up.
     */
    override fun initCameraGlassView() {
        super.initCameraGlassView()
        mDeviceName.setText(mSubTitle)
        mDeviceIcon.setImageResource(drawable.circulate_device_camera_glasses_small)
        if ("local_device_id" == mAttachedDeviceInfo?.id || 524288 == protocolType) {
            disconnectBtn.visibility = View.VISIBLE
        } else {
            disconnectBtn.visibility = View.GONE
        }
        updateCameraButton()

        cardBlankView.setOnClickListener(this)
        this.setButtonClickListener()
    }

    /**
     * Removes the headset callback added in initBattery and clears the bluetooth manager. Each
     * call is skipped by its safe call if its target was never set.
     */
    override fun destroy() {
        super.destroy()
        CirculateLog.logDebug(TAG, "destroy")
        CirculateLog.logDebug(TAG, "unregisterServiceNotify")
        headsetServiceController?.removeListener(headsetServiceNotify)
        bluetoothManager?.clear()
    }

    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        // initDeviceInfo must come first: it picks the protocol and fills mGlassesDeviceInfo,
        // which the base class receives instead of the raw info. For a headset, the base therefore
        // sees the rebuilt info.
        initDeviceInfo(deviceInfo)
        super.setDeviceData(
            mGlassesDeviceInfo!!, title, subTitle, isLandscape, serviceProvider,
            mileRioDeviceManager
        )
        // The bluetooth manager exists only after setDeviceData. The more-settings paths reach it
        // through a safe call, so a click before this opens nothing there.
        bluetoothManager = MxBluetoothManager.getInstanceForIsMiTWS(context)
    }

    /**
     * Grows the card by the use-cam group height and animates to the new total; for example, a
     * base of 300 plus a group of 120 animates to 420. The use-cam row expands to one device-item
     * height.
     */
    override fun showUseCam() {
        cardHeight += getDimensionSize(R.dimen.glasses_use_cam_group_height)
        CirculateLog.logDebug(
            TAG, "showUseCam," +
                    "screenH: ${ScreenUtils.getScreenHeight(context.applicationContext)}" +
                    " , totalH: $cardHeight"
        )
        mSynergyTv.visibility = View.VISIBLE
        FolmeAnimUtils.animateCardHeight(this, cardHeight.toFloat())
        FolmeAnimUtils.expandAndShow(mUseCam, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
    }

    /**
     * Gives the using-camera string for the base class; the disconnect title below maps to the
     * use-camera string.
     */
    override val cameraTitle: Int get() {
        return R.string.circulate_camera_glasses_card_using_camera
    }

    override val disConnectCameraTitle: Int get() {
        return R.string.circulate_camera_glasses_card_use_camera
    }

    /**
     * Every click gives haptic feedback first. More settings navigates by protocol and then hides
     * the card. Disconnect dismisses the main card only on a true result, and the blank area
     * always dismisses. Both button branches record a click with the button's label, even when
     * protocolType is -1 and nothing else happened.
     */
    override fun onClick(view: View) {
        CirculateLog.logDebug(TAG, "onClick: ")
        HapticUtils.performHaptic(view)
        when (view.id) {
            R.id.circulate_camera_glasses_card_more_setting -> {
                CirculateLog.logDebug(TAG, "click on More Settings, Jump to ...")
                when (protocolType) {
                    393216 -> {
                        // For the local device, the headset controller opens its page
                        // asynchronously.
                        if ("local_device_id" == mAttachedDeviceInfo?.id) {
                            CirculateLog.logDebug(TAG, "headset protocol, Jump to camera glasses bluetooth page")
                            CirculateLog.logDebug(TAG, "headsetServiceController is null : ${headsetServiceController == null}")
                            CirculateLog.logDebug(TAG, "headsetService is $headsetService")
                            headsetServiceController?.switchToHeadsetActivityAsync(
                                headsetService
                            )
                            MLCardManagerHost.requestHideCard(0, 0, true)
                        } else {
                            // For a remote device, the headset counts as bonded only when an entry
                            // in the adapter's bonded set has the same address as bluetoothDevice.
                            val bonded = bluetoothAdapter.bondedDevices?.find {
                                it.address == bluetoothDevice?.address
                            }
                            CirculateLog.logDebug(TAG, "Bonded state of remote headset, ret is $bonded")

                            if (bonded == null) {
                                CirculateLog.logDebug(TAG, "remote headset, Jump to bluetooth setting")
                                context.startActivity(
                                    Intent(Settings.ACTION_BLUETOOTH_SETTINGS).apply {
                                        // NEW_TASK lets the start succeed when context is not an
                                        // activity. CLEAR_TOP clears activities above an existing
                                        // settings instance in that task.
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    }
                                )
                                MLCardManagerHost.requestHideCard(0, 0, true)
                            } else {
                                CirculateLog.logDebug(TAG, "remote headset, Jump to camera glasses bluetooth page")
                                bluetoothDevice?.let { bluetoothManager?.switchToHeadsetActivity(it) }
                                MLCardManagerHost.requestHideCard(0, 0, true)
                            }
                        }
                    }
                    524288 -> {
                        CirculateLog.logDebug(TAG, "bluetooth protocol, Jump to camera glasses bluetooth page")
                        CirculateLog.logDebug(TAG, "bluetoothDevice is $bluetoothDevice")
                        bluetoothDevice?.let { bluetoothManager?.switchToHeadsetActivity(it) }
                        MLCardManagerHost.requestHideCard(0, 0, true)
                    }
                }
                clickContent = resources.getString(R.string.circulate_more_setting)
                trackClick(clickContent)
            }
            R.id.circulate_camera_glasses_card_disconnect -> {
                CirculateLog.logDebug(TAG, "click on Disconnect")
                when (protocolType) {
                    393216 -> {
                        // A null controller or a false result leaves the card open.
                        headsetServiceController?.disconnectBluetoothDevice(
                            headsetService
                        )?.let { result ->
                            if (result) {
                                mainCardView!!.dismiss()
                            }
                        }
                    }
                    524288 -> {
                        // ret is null when the controller is null, and only an explicit true
                        // dismisses.
                        val serviceController = bluetoothServiceController
                        val ret = serviceController?.disconnectBluetoothDevice(bluetoothService)
                        if (ret == true) {
                            mainCardView!!.dismiss()
                        }
                    }
                    else -> {
                        CirculateLog.logDebug(TAG, "protocolType error, $protocolType")
                    }
                }

                clickContent = resources.getString(R.string.circulate_card_disconnect)
                trackClick(clickContent)
            }
            R.id.card_blank_view -> {
                CirculateLog.logDebug(TAG, "click on Card blank view, close card")
                mainCardView!!.dismiss()
            }
        }
    }

    override fun setMainCardView(mainCardView: MainCardView) {
        super.setMainCardView(mainCardView)
        this.mainCardView = mainCardView
    }

    /**
     * Events are accepted only when the service's device id equals the resolved device address and
     * the protocol equals a known protocolType. For the headset protocol, the name falls back to
     * the subtitle when the controller gives none. The battery goes through the equality check, so
     * unchanged data is not redrawn. Bluetooth events are only logged.
     */
    override fun updateState(info: DeviceServicePair) {
        CirculateLog.logDebug(
            TAG, "updateState, deviceName : ${info.deviceInfo.devicesName}" +
                    ", serviceInfo.deviceId : ${info.serviceInfo.deviceId}" +
                    ", protocolType : ${info.serviceInfo.protocolType}"
        )

        if (info.serviceInfo.deviceId == null || info.serviceInfo.deviceId != bluetoothDevice?.address) {
            CirculateLog.logDebug(TAG, "deviceId is null or not equal")
            return
        }

        if (protocolType == -1 || info.serviceInfo.protocolType != protocolType) {
            CirculateLog.logDebug(TAG, "protocolType is -1 or not equal")
            return
        }

        when (info.serviceInfo.protocolType) {
            393216 -> {
                CirculateLog.logDebug(TAG, "Headset Protocol, updateState")
                mDeviceName.setText(
                    headsetServiceController?.getDeviceName(headsetService)
                        ?: mSubTitle
                )
                updateBatteryView(
                    headsetServiceController?.getBatteryPower(headsetService) as List<Int>?
                        ?: Collections.emptyList(),
                    false
                )
            }
            524288 -> {
                CirculateLog.logDebug(TAG, "Bluetooth Protocol, updateState")
            }
        }
    }

    /**
     * Mirrors showUseCam: the base hide runs first, then the card shrinks by the same amount,
     * collapses the row and hides the synergy label.
     */
    override fun hideUseCam() {
        super.hideUseCam()
        cardHeight -= getDimensionSize(R.dimen.glasses_use_cam_group_height)
        FolmeAnimUtils.animateCardHeight(this, cardHeight.toFloat())
        FolmeAnimUtils.collapseAndHide(
            mUseCam,
            getDimensionSize(R.dimen.circulate_device_item_height).toFloat()
        )
        mSynergyTv.visibility = View.GONE
    }

    /**
     * Order matters here: controllers and bluetoothDevice are resolved before initBattery uses the
     * headset controller. After resetting the synergy state, it derives the flags that
     * updateCameraButton reads later. Local support means a device identity exists, remote support
     * means the reported status is 2, and cameraUsed mirrors whether the service is ready.
     */
    override fun initCameraGlassFlag() {
        super.initCameraGlassFlag()
        initServiceControllers()
        initBattery()
        mProvider.deviceManager.resetSynergy()
        mDhId = mProvider.deviceManager.getDeviceIdentity(mInfo)
        cameraStatus = mProvider.deviceManager.isCameraSynergyDeviceByBtMac(mInfo.id)
        CirculateLog.logDebug(TAG, "cameraStatus: $cameraStatus")
        isLocalSupCam = mDhId != null
        isRemoteSupCam = cameraStatus == 2
        cameraUsed = mProvider.deviceManager.isServiceReady
        CirculateLog.logDebug(TAG, "isLocalSupCam: ${isLocalSupCam}")
        CirculateLog.logDebug(TAG, "isRemoteSupCam: ${isRemoteSupCam}")
        CirculateLog.logDebug(TAG, "cameraUsed: $cameraUsed")
    }

    /**
     * Forwards only battery changes, and only for the card's own headset service with a non-null
     * list. Name and volume changes are just logged, and the other events are ignored. It passes
     * isInit as false, so updateBatteryView skips a list equal to the one already applied.
     */
    private class HeadsetServiceNotify(val card: CameraGlassesCard) : HeadsetServiceCallback {
        override fun onBatteryChanged(device: EvreVikInfo?, batteryLevel: List<*>?) {
            CirculateLog.logDebug(TAG, "onBluetoothBatteryChanged: $device batteryData: $batteryLevel")
            if (device == card.headsetService && batteryLevel != null) card.updateBatteryView(batteryLevel as List<Int>, isInit = false)
        }

        override fun onDeviceNameChanged(device: EvreVikInfo?, name: String?) {
            CirculateLog.logDebug(TAG, "onBluetoothNameChanged: $device  name: $name")
        }

        override fun onAncModeChanged(device: EvreVikInfo?, anc: Int) {
        }

        override fun onVolumeChanged(device: EvreVikInfo?, volume: Int) {
            CirculateLog.logDebug(TAG, "onBluetoothVolumeChanged: $device  volume: $volume")
        }

        override fun onFindRingChanged(device: EvreVikInfo?, status: Int) {
        }

        override fun onAudioEffectChanged(device: EvreVikInfo?, effect: Int) {
        }
    }

    companion object {
        private const val TAG = "CameraGlassesCard"
    }
}
