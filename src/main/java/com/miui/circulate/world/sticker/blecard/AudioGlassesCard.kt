/*
 * Shows a pair of connected glasses as a card in a device panel. It picks either a headset-service
 * path or a plain Bluetooth-service path, depending on which service the attached device info
 * carries. setDeviceData must run first: it resolves the protocol and the device info, fills the
 * views and waits for a session. When the session arrives, initServices fetches both controllers,
 * finds the BluetoothDevice, wires the buttons, loads the battery and registers a message handler.
 * On the headset path, battery callbacks and session messages with code 1005 both reach
 * updateBatteryView. Clicks open settings, disconnect or dismiss the card and log tracking events,
 * and destroy unregisters the listeners and sends an exposure event.
 */
package com.miui.circulate.world.sticker.blecard

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.service.CirculateSession
import app.circulate.model.DeviceServicePair
import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import app.tracking.getControlCenterTitle
import app.tracking.getDeviceCategoryLabel
import app.tracking.getDeviceMac
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaybackStatus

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
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.view.MLBatteryView
import com.xiaomi.mxbluetoothsdk.manager.MxBluetoothManager

import miuix.animation.Folme
import miuix.animation.ITouchStyle
import miuix.animation.base.AnimConfig
import miuix.animation.base.AnimSpecialConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

import session.GlassesUtil

import circulate.panel.DeviceCard

/**
 * Card view that also acts as its own click listener for the settings button, the disconnect
 * button and the blank area.
 */
class AudioGlassesCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DeviceCard, View.OnClickListener {

    /**
     * Assigned in setDeviceData from mGlassesDeviceInfo and read by tracking and deviceInfo; as a
     * lateinit, reading it before setDeviceData throws UninitializedPropertyAccessException.
     */
    lateinit var mInfo: CirculateDeviceInfo
    lateinit var mTitle: String
    lateinit var mSubTitle: String
    private lateinit var mProvider: CirculateStateHolder
    private var land = false
    private var mMainCardView: MainCardView? = null
    /**
     * Stays null until the provider hands over a session, and is reset to null if the callback
     * later passes null.
     */
    var mServiceManager: CirculateSession? = null
    /**
     * On the headset path this is a new info built around the headset service alone; otherwise it
     * is the same object as mAttachedDeviceInfo.
     */
    var mGlassesDeviceInfo: CirculateDeviceInfo? = null
    /**
     * The device exactly as passed to setDeviceData; an id of "local_device_id" shows the
     * disconnect button and routes the settings click through the headset controller.
     */
    var mAttachedDeviceInfo: CirculateDeviceInfo? = null
    var headsetServiceController: HeadsetServiceController? = null
    var headsetService: EvreVikInfo? = null
    var bluetoothServiceController: BluetoothServiceController? = null
    var bluetoothService: EvreVikInfo? = null
    private var bluetoothManager: MxBluetoothManager? = null
    /**
     * Its address filters incoming session messages in updateState and is matched against bonded
     * devices in onClick.
     */
    private var bluetoothDevice: BluetoothDevice? = null
    var clickContent: String = ""
    private val mDeviceName by lazy { findViewById<TextView>(R.id.device_name) }
    private val mDeviceIcon by lazy { findViewById<ImageView>(R.id.device_item) }
    private val mCardBlankView by lazy { findViewById<View>(R.id.card_blank_view) }
    private val mGlassesMoreBtn by lazy { findViewById<Button>(R.id.circulate_audio_glasses_card_more_setting) }
    private val mDisconnectBtn by lazy { findViewById<Button>(R.id.circulate_audio_glasses_card_disconnect) }
    private val mBatteryView by lazy { findViewById<MLBatteryView>(R.id.device_battery_view) }
    /**
     * Stays -1 when neither service is present, which turns initBattery, the click actions and
     * updateState into no-ops; otherwise it holds one of the two service codes used in
     * initDeviceInfo.
     */
    private var protocolType: Int = -1
    /**
     * Six slots: updateBatteryView passes slot 1 as the level and slot 4 == 1 as a flag, and
     * treats -1 in slots 0 to 2 as "no battery". The default therefore shows the device name.
     */
    private var batteryData: List<Int?> = listOf(-1, -1, -1, 0, 0, 0)
    /**
     * The same instance is passed to addHandler and removeHandler, so it is stored in a field
     * rather than created at each call.
     */
    private val serviceNotifyCallback = Handler.Callback { msg -> handleServiceMessage(msg) }

    /**
     * Listens to the headset service and refreshes the battery view when the battery changes.
     */
    private val headsetServiceNotify by lazy {
        // Only battery changes update the card; name and volume changes are only logged and the
        // other events are ignored.
        object : HeadsetServiceCallback {
            override fun onDeviceNameChanged(info: EvreVikInfo?, name: String?) {
                CirculateLog.logDebug(
                    TAG, "onBluetoothNameChanged: $info  name: $name"
                )
            }

            override fun onBatteryChanged(info: EvreVikInfo?, batteryData: List<*>?) {
                CirculateLog.logDebug(
                    TAG,
                    "onBluetoothBatteryChanged: $info batteryData: $batteryData"
                )

                // Drops callbacks for other headsets; passing isInit false also skips a redraw
                // when the data equals what is already shown.
                if (info == headsetService && batteryData != null) {
                    updateBatteryView(batteryData as List<Int?>, false)
                }
            }

            override fun onVolumeChanged(info: EvreVikInfo?, volume: Int) {
                CirculateLog.logDebug(
                    TAG, "onBluetoothVolumeChanged: $info  volume: $volume"
                )
            }

            override fun onAncModeChanged(info: EvreVikInfo?, mode: Int) {
            }

            override fun onAudioEffectChanged(info: EvreVikInfo?, audioEffect: Int) {

            }

            override fun onFindRingChanged(info: EvreVikInfo?, status: Int) {
            }

        }
    }
    /**
     * Read once at construction and used only to list bonded devices for the remote-headset
     * settings click.
     */
    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Built on first use by AnimConfigFactory and shared by every animShow call.
     */
    val config: AnimConfig by lazy(AnimConfigFactory)

    fun setLand(land: Boolean) {
        this.land = land
    }

    fun dimenToPixelSize(id: Int): Int {
        return resources.getDimensionPixelSize(id)
    }

    /**
     * The headset service takes precedence: when both services exist, the card runs on the headset
     * protocol and the Bluetooth service is kept only for lookups.
     */
    private fun initDeviceInfo(deviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug(TAG, "initDeviceInfo, deviceInfo: $deviceInfo")
        mAttachedDeviceInfo = deviceInfo
        // 524288: Bluetooth service, 393216: headset service
        bluetoothService = deviceInfo.find(524288)
        headsetService = deviceInfo.find(393216)
        val tmpHeadsetService = headsetService
        if (tmpHeadsetService != null) {
                // The new info carries only the headset service, plus a device_model property that
                // GlassesUtil derives from the headset's device type.
                val info = CirculateDeviceInfo()
                info.id = tmpHeadsetService.deviceId
                info.devicesType = tmpHeadsetService.deviceType
                info.circulateServices.add(tmpHeadsetService)
                info.deviceProperties = ExtraBundle.ExtraBundleBuilder()
                    .putString("device_model", GlassesUtil.getModelName(info.devicesType))
                    .build()
                mGlassesDeviceInfo = info
                protocolType = 393216
        } else if (bluetoothService != null) {
            mGlassesDeviceInfo = deviceInfo
            protocolType = 524288
        } else {
            CirculateLog.logWarning(TAG, "no valid headset or bluetooth service")
            // The attached info is still stored so that the non-null assertion in setDeviceData
            // holds, even though no protocol is usable.
            mGlassesDeviceInfo = deviceInfo
            protocolType = -1
        }
    }

    /**
     * Runs from initServices, after the controllers are fetched; on the headset path it loads the
     * current battery before adding the listener, so later callbacks only refresh the view.
     */
    private fun initBattery() {
        CirculateLog.logDebug(TAG, "initBattery")
        val tmpHeadsetService = headsetService
        when (protocolType) {
            393216 -> {
                if (tmpHeadsetService != null) {
                    CirculateLog.logDebug(
                        TAG,
                        "headsetServiceController is null :  " + (headsetServiceController == null)
                    )
                    // A missing controller or a null result becomes an empty list, which
                    // updateBatteryView replaces with the defaults, so the name is shown instead.
                    val batteryData: List<Int?> =
                        headsetServiceController?.getBatteryPower(tmpHeadsetService) as List<Int?>?
                            ?: emptyList()
                    // isInit true forces a redraw even when the data equals the stored default.
                    updateBatteryView(batteryData, true)
                    headsetServiceController?.addListener(headsetServiceNotify)
                }
            }
            524288 -> {
                CirculateLog.logDebug(TAG, "no battery for bluetooth type")
                showDeviceName()
            }
            else -> return
        }
    }

    /**
     * Runs each time a non-null session arrives. It fetches both controllers no matter which
     * protocol is in use, then resolves bluetoothDevice through the controller matching
     * protocolType.
     */
    private fun initServices() {
        CirculateLog.logDebug(TAG, "protocolType is $protocolType")
        bluetoothServiceController =
            mServiceManager?.getClient()
                ?.getServiceController(524288) as BluetoothServiceController?
        headsetServiceController =
            mServiceManager?.getClient()
                ?.getServiceController(393216) as HeadsetServiceController?
        when (protocolType) {
            393216 -> {
                bluetoothDevice = headsetServiceController?.findBondedDevice(headsetService)
            }
            524288 -> {
                bluetoothDevice = bluetoothServiceController?.getBluetoothDevice(bluetoothService)
            }
            else -> {
                CirculateLog.logWarning(TAG, "invalid protocolType $protocolType")
            }
        }
        // The disconnect button shows for the local device or any Bluetooth-protocol device, and
        // stays hidden for a remote headset.
        if ("local_device_id" == mAttachedDeviceInfo?.id
            || 524288 == protocolType
        ) {
            mDisconnectBtn.visibility = VISIBLE
        } else {
            mDisconnectBtn.visibility = GONE
        }
        mCardBlankView.setOnClickListener(this)
        initBattery()
        initButtons()
    }

    /**
     * Both buttons send clicks to onClick. Their touch styles keep the scale at 1.0 on press and
     * release, so only the tint changes.
     */
    private fun initButtons() {
        mGlassesMoreBtn.setOnClickListener(this)
        Folme.useAt(mGlassesMoreBtn)
            .touch()
            .setTintMode(3)
            .setTouchRadius(context.resources.getDimensionPixelSize(R.dimen.circulate_more_device_radius).toFloat())
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(mGlassesMoreBtn)
        mDisconnectBtn.setOnClickListener(this)
        Folme.useAt(mDisconnectBtn)
            .touch()
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 0f, 0f, 0f)
            .handleTouchOf(mDisconnectBtn)
    }

    /**
     * Shows the subtitle as the name at 18sp and clips the card to a rounded rectangle.
     */
    private fun initView() {
        mDeviceName.text = mSubTitle
        mDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        mDeviceIcon.setImageResource(drawable.circulate_device_glasses)
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            // The radius is read once, when the provider is created, and reused for every outline
            // request.
            private val radius = dimenToPixelSize(R.dimen.circulate_device_item_radius)
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
    }

    private fun showDeviceName() {
        if (mBatteryView.visibility == VISIBLE) {
            mBatteryView.visibility = GONE
        }
        mDeviceName.visibility = VISIBLE
    }

    /**
     * Only animates when the battery view is GONE, so repeated battery updates do not replay the
     * fade-in.
     */
    private fun showBatteryView() {
        if (mBatteryView.visibility == GONE) {
            animShow(mBatteryView)
        }
        mDeviceName.visibility = VISIBLE
    }

    // Fades and scales the view in from 85%.
    private fun animShow(view: View) {
        view.visibility = VISIBLE
        // setTo jumps straight to the transparent, shrunken state, then to animates back with
        // config, whose alpha uses its own ease and a 100 ms delay.
        Folme.useAt(view).state()
            .setTo(
                AnimState().add(ViewProperty.ALPHA, 0.0f)
                    .add(ViewProperty.SCALE_X, 0.85f)
                    .add(ViewProperty.SCALE_Y, 0.85f)
            )
            .to(
                AnimState().add(ViewProperty.ALPHA, 1.0f)
                    .add(ViewProperty.SCALE_X, 1.0f)
                    .add(ViewProperty.SCALE_Y, 1.0f),
                config
            )
    }

    /**
     * Sends a click event on the device_management page, where every device field is derived from
     * mInfo and the key is the button's label.
     */
    private fun trackClick(key: String) {
        CirculateEventTracker.trackActionEvent(true) {
            withParams {
                setEvent("click")
                setPage("device_management")
                setClickContent(key)
                setDeviceClassification(getDeviceCategoryLabel(mInfo))
                setDevice(getDeviceType6(mInfo))
                setRefDeviceId(getDeviceMac(mInfo))
                setRefDeviceModel(getDeviceModel(mInfo))
                setRefDeviceStatus(getPlaybackStatus(mInfo))
                setExposeSource(getControlCenterTitle(mInfo))
            }
        }
    }

    /**
     * Sends a page_show event with the same device fields as trackClick; it is called only from
     * destroy.
     */
    private fun trackExpose() {
        TrackParams.with("page", "device_management")
            .with("device_classification", getDeviceCategoryLabel(mInfo))
            .with("device", getDeviceType6(mInfo))
            .with("ref_device_id", getDeviceMac(mInfo))
            .with("ref_device_model", getDeviceModel(mInfo))
            .with("ref_device_status", getPlaybackStatus(mInfo))
            .with("expose_source", getControlCenterTitle(mInfo))
            .create().let { params ->
                CirculateEventTracker.trackEvent("page_show", params)
            }
    }

    /**
     * Unhooks the session handler, the headset listener and the Bluetooth manager, then logs the
     * exposure event while mInfo is still readable.
     */
    override fun destroy() {
        CirculateLog.logDebug(TAG, "destroy")
        mServiceManager?.removeHandler(serviceNotifyCallback)
        headsetServiceNotify?.let {
            CirculateLog.logDebug(TAG, "unregisterServiceNotify")
            headsetServiceController?.removeListener(it)
        }
        bluetoothManager?.clear()
        trackExpose()
    }

    /**
     * Returns mInfo, so calling it before setDeviceData throws.
     */
    override val deviceInfo: CirculateDeviceInfo? get() {
        return mInfo
    }

    /**
     * Both panel size values are fixed at -1 for this card.
     */
    override val panelLandWidth: Int get() {
        return -1
    }

    override val panelPortHeight: Int get() {
        return -1
    }

    fun getSubTitle(): String {
        return mSubTitle
    }

    override val title: String get() {
        return mTitle
    }

    override val view: View get() {
        return this
    }

    /**
     * Plays haptic feedback for every click, then branches on the view id. Both button branches
     * log their tracking event whatever the protocol, including -1.
     */
    override fun onClick(v: View?) {
        HapticUtils.performHaptic(v)
        val id = v?.id
        if (id != null && id == R.id.circulate_audio_glasses_card_more_setting) {
            when (protocolType) {
                393216 -> {
                    // The local headset opens its activity through the controller; a remote
                    // headset must first be found among this phone's bonded devices.
                    if ("local_device_id" == mAttachedDeviceInfo?.id) {
                        headsetServiceController?.switchToHeadsetActivityAsync(headsetService)
                        MLCardManagerHost.requestHideCard(0, 0L, true)
                    } else {
                        // Scans the adapter's bonded devices for one whose address matches
                        // bluetoothDevice; a match marks the remote headset as paired here.
                        var device: BluetoothDevice? = null
                        val pairedDevices = bluetoothAdapter.bondedDevices
                        pairedDevices?.forEach {
                            if (it.address == bluetoothDevice?.address) {
                                device = it
                                return@forEach
                            }
                        }
                        if (device != null) {
                            CirculateLog.logDebug(TAG, "remote bonded headset")
                            bluetoothDevice?.let { device ->
                                bluetoothManager?.switchToHeadsetActivity(device)
                            }
                            MLCardManagerHost.requestHideCard(0, 0L, true)
                        } else {
                            CirculateLog.logDebug(TAG, "remote not bonded headset")
                            // With no bonded match, the system Bluetooth settings screen opens as
                            // a new task; the card is hidden in either case.
                            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            context.startActivity(intent)
                            MLCardManagerHost.requestHideCard(0, 0L, true)
                        }
                    }
                }
                524288 -> {
                    bluetoothDevice?.let { device ->
                        bluetoothManager?.switchToHeadsetActivity(
                            device
                        )
                    }
                    MLCardManagerHost.requestHideCard(0, 0L, true)
                }
                else -> {
                }
            }
            clickContent = resources.getString(R.string.circulate_more_setting)
            trackClick(clickContent)
        } else if (id != null && id == R.id.circulate_audio_glasses_card_disconnect) {
            CirculateLog.logDebug(TAG, "click on Disconnect")
            when (protocolType) {
                393216 -> {
                    // The card is dismissed only when the controller reports true; on false or a
                    // missing controller it stays open.
                    if (headsetServiceController?.disconnectBluetoothDevice(headsetService) == true) {
                        mMainCardView!!.dismiss()
                    }
                }
                524288 -> {
                    if (bluetoothServiceController?.disconnectBluetoothDevice(bluetoothService) == true) {
                        mMainCardView!!.dismiss()
                    }
                }
                else -> {
                }
            }
            clickContent = resources.getString(R.string.circulate_card_disconnect)
            trackClick(clickContent)
        } else if (id != null && id == R.id.card_blank_view) {
            CirculateLog.logDebug(TAG, "click on Card blank view, close card")
            mMainCardView!!.dismiss()
        }
    }

    /**
     * Applies a service update only when the message's device id equals bluetoothDevice's address
     * and its protocol equals the card's. For example, a headset update for another address
     * returns at the first check. The local protocolType shadows the field, which is why the field
     * is read with this@AudioGlassesCard.
     */
    private fun updateState(pair: DeviceServicePair) {
        val deviceId = pair.serviceInfo.deviceId
        val protocolType = pair.serviceInfo.protocolType
        CirculateLog.logDebug(
            TAG, "updateState, deviceName : " + pair.deviceInfo.devicesName
                    + ", deviceId : " + deviceId
                    + ", protocolType : " + protocolType
        )
        if (deviceId == null || deviceId != bluetoothDevice?.address) {
            CirculateLog.logDebug(TAG, "deviceId is null or not equal")
            return
        }

        if (this@AudioGlassesCard.protocolType == -1 || protocolType != this@AudioGlassesCard.protocolType) {
            CirculateLog.logDebug(TAG, "protocolType is -1 or not equal")
            return
        }

        when (protocolType) {
            393216 -> {
                CirculateLog.logDebug(TAG, "Headset, updateState")
                val name: String? = headsetServiceController?.getDeviceName(headsetService)
                // Falls back to the subtitle when the controller returns no name.
                mDeviceName.text = name?: mSubTitle
                val batteryData: List<Int?> =
                    headsetServiceController?.getBatteryPower(headsetService) as List<Int?>?: emptyList()
                updateBatteryView(batteryData, false)
            }
            524288 -> {
                CirculateLog.logDebug(TAG, "Bluetooth, updateState")
            }
            else -> {
            }
        }
    }

    /**
     * Stores the data, with an empty list replaced by the defaults, then shows the battery or the
     * name. For example, [-1, 60, -1, 0, 1, 0] calls setBattery(60, true) and shows the battery
     * view. [-1, -1, -1, 0, 0, 0], or any list shorter than six, shows only the name.
     */
    private fun updateBatteryView(batteryData: List<Int?>, isInit: Boolean) {
        CirculateLog.logDebug(
            TAG,
            "updateBatteryView, is Init: $isInit, batteryData: $batteryData"
        )
        if (batteryData == this.batteryData && !isInit) return
        this.batteryData =
            if (batteryData.isEmpty()) listOf(-1, -1, -1, 0, 0, 0)
            else batteryData
        CirculateLog.logDebug(TAG, "updateBatteryView, battery: " + this.batteryData)
        if (this.batteryData.size >= 6
            && (this.batteryData[0] != -1 || this.batteryData[1] != -1 || this.batteryData[2] != -1)
        ) {
            mBatteryView.setBattery(
                this.batteryData[1],
                this.batteryData[4]?.toInt() == 1
            )
            showBatteryView()
        } else {
            showDeviceName()
        }
    }

    /**
     * Entry point for the card and the first call it expects. initDeviceInfo must run before mInfo
     * is read, and mSubTitle must be set before initView. serviceProvider must be non-null or the
     * assertion throws.
     */
    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        initDeviceInfo(deviceInfo)
        mInfo = mGlassesDeviceInfo!!
        mTitle = title
        mSubTitle = subTitle
        land = isLandscape
        CirculateLog.logDebug(
            TAG, "deviceType:" + mInfo.devicesType
                    + ",mInfo:" + mInfo
                    + ",,mTitle:" + mTitle
                    + ",mSubTitle:" + mSubTitle
                    + ",isLand:" + land
        )
        initView()
        mProvider = serviceProvider!!
        // The remaining setup (controllers, buttons, battery, handler) happens in
        // onServiceManagerChanged once the provider delivers a session.
        mProvider.awaitConnection { manager: CirculateSession? ->
            onServiceManagerChanged(manager)
        }
        bluetoothManager = MxBluetoothManager.getInstanceForIsMiTWS(context)
    }

    /**
     * A null session only clears mServiceManager; a non-null one runs initServices before adding
     * the handler, so messages arrive after bluetoothDevice and the controllers are set.
     */
    private fun onServiceManagerChanged(manager: CirculateSession?) {
        mServiceManager = manager
        if (manager == null) {
            CirculateLog.logDebug(TAG, "mServiceManager = null")
            return
        } else {
            CirculateLog.logDebug(TAG, "mServiceManager != null,mProvider get:$manager")
            initServices()
            manager.addHandler(serviceNotifyCallback)
        }
    }

    /**
     * Keeps the main card so that disconnect and blank-area clicks can dismiss it.
     */
    override fun setMainCardView(mainCardView: MainCardView) {
        super.setMainCardView(mainCardView)
        mMainCardView = mainCardView
    }

    /**
     * Only logs; the card does not react to size changes.
     */
    override fun updateSize(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean) {
        CirculateLog.logDebug(TAG, "initAnimParam")
    }

    /**
     * Acts only on message code 1005, whose object must be a DeviceServicePair. It returns false
     * in every case, which under Handler.Callback means the message is not consumed.
     */
    private fun handleServiceMessage(msg: Message): Boolean {
        if (msg.what == 1005) {
            val pair = msg.obj as DeviceServicePair
            updateState(pair)
        }
        return false
    }

    companion object {
        private const val TAG = "AudioGlassesCard"

        /**
         * Implements the function type so the object can be handed straight to lazy. It builds a
         * config whose alpha channel has its own easing and a 100 ms delay.
         */
        private object AnimConfigFactory : () -> AnimConfig {
            override fun invoke(): AnimConfig {
                return AnimConfig()
                    .setSpecial(
                        ViewProperty.ALPHA,
                        AnimSpecialConfig().setEase(-2, 0.95f, 0.35f).setDelay(100) as AnimSpecialConfig
                    )
            }
        }
    }
}
