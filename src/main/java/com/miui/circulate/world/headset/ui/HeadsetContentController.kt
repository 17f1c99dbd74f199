/*
 * Builds the headset card and keeps it in step with the latest service info. The host must assign
 * fragmentManager, headsetManager, headsetPlugin, headsetBackgroundColorStrategy and
 * bluetoothHeadsetService before use. onCreateView must run before onResume or any refresh, since
 * both use rootView and headsetInfoView. Service info reaches refreshData from
 * onConnectStateChange, from onHeadsetUpdate, or from bindServiceInfo followed by onResume.
 * refreshData then reads the plugin status and redraws the icon. A click opens a glasses, headset
 * or sticker dialog for the first device of currentDevice, then sends tracking events that read
 * headsetServiceInfo. For that reason refreshData must have run before the first click, before
 * onViewDestroy and before initCameraSynergy.
 */
package com.miui.circulate.world.headset.ui

import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import quasanix.api.DeviceSynergyService
import app.service.CirculateSession
import app.tracking.CirculateEventTracker
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaceholder
import app.tracking.getPlaybackStatus
import app.tracking.getStatisticsId
import ball.ActivityController
import ball.DeviceController
import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.bluetooth.BluetoothDeviceInfo
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.headset.HeadsetContentManager
import com.miui.circulate.world.headset.service.BluetoothHeadsetService
import com.miui.circulate.world.sticker.StickerPopupFragment
import com.miui.circulate.world.utils.HapticUtils

class HeadsetContentController(
    ctx: ComponentActivity
) : ActivityController(ctx) {

    /**
     * These lateinit fields are set from outside; reading one before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragmentManager: FragmentManager
    lateinit var headsetManager: HeadsetContentManager
    /**
     * Only refreshData writes this, so any reader that runs before the first refresh throws.
     */
    lateinit var headsetServiceInfo: EvreVikInfo
        private set
    lateinit var headsetPlugin: DeviceSynergyService

    /**
     * Holds the last headsetPlugin.getStatus() value; refreshUI passes it to HeadsetInfoView as
     * the icon type.
     */
    private var headsetType = 0
    /**
     * Stays -1 until refreshData sets it from headsetManager.getHeadsetServiceState.
     */
    private var contentType = -1

    private lateinit var rootView: View
    private lateinit var headsetInfoView: HeadsetInfoView
    lateinit var headsetBackgroundColorStrategy: HeadsetBackgroundColorStrategy
    lateinit var bluetoothHeadsetService: BluetoothHeadsetService

    /**
     * Changed only by updateCurrentDevice, which moves the old value into previousDevice first.
     */
    var currentDevice: DeviceController? = null
        private set
    var previousDevice: DeviceController? = null
        private set
    /**
     * Set by bindServiceInfo and replayed on every onResume; its deviceId also picks the
     * background.
     */
    private var pendingServiceInfo: EvreVikInfo? = null
    /**
     * Null until onHeadsetUpdate runs; while it is null, isConnectable can only return false and
     * click tracking skips the model, platform and status fields.
     */
    private var deviceInfo: CirculateDeviceInfo? = null
    private var wiredState = false
    private var cameraSynergyState = false
    val headsetVid: String
        get() = headsetPlugin.getSynergyName()

    val isCameraSynergyOn: Boolean
        get() = cameraSynergyState

    val isWired: Boolean
        get() = wiredState

    /**
     * Uses the same lookup as isConnectable, so it is null until onHeadsetUpdate has stored
     * deviceInfo.
     */
    val cameraGlassesInfo: EvreVikInfo?
        get() = deviceInfo?.find(393216)

    override fun onCreateView(inflater: LayoutInflater): View {
        // Inflated with no parent and attachToRoot false, so the caller attaches the returned
        // view.
        rootView = inflater.inflate(R.layout.circulate_card_bluetooth_headset_layout, null, false)
        headsetInfoView = rootView.findViewById<HeadsetInfoView>(R.id.headset_info_view)
        return rootView
    }

    override fun onViewCreated(data: Any?) {
        // A null value passes the cast; any other non-EvreVikInfo type throws
        // ClassCastException.
        bindServiceInfo(data as EvreVikInfo?)
    }

    override fun getLabel(): String = "headset"

    override fun onConnectStateChange(
        type: Int,
        device: CirculateDeviceInfo?,
        serviceInfo: EvreVikInfo?,
        deviceId: String?
    ) {
        // Only a non-null serviceInfo triggers a refresh; type, device and deviceId are ignored.
        serviceInfo?.let {
            refreshData(serviceInfo)
        }
    }
    override fun onResume() {
        super.onResume()
        // When nothing is pending, no refresh happens and the background lookup below receives
        // null.
        pendingServiceInfo?.let {
            refreshData(it)
        }
        // Each resume installs a new listener that replaces the previous one.
        rootView.setOnClickListener{ view ->
            HapticUtils.performHaptic(view)
            currentDevice?.run {
                // Only the first device of the target info is used; with no devices the click does
                // nothing and sends no events.
                getTargetInfo()?.getDevices()?.firstOrNull()?.run {
                    // 393216: headset service, 524288: sticker service
                    val headset = find(393216)
                    val stickerInfo = find(524288)
                    // connectState 2: connected
                    if (null != headset && headset.connectState == 2) {
                        if (headset.deviceType == "CameraGlasses" || headset.deviceType == "AudioGlasses") {
                            showGlassesCard(headset, this)
                        } else {
                            showHeadsetCard(headset, this)
                        }
                    } else if (stickerInfo != null) {
                        showStickerCard(stickerInfo, this)
                    }
                    // Tracking runs whichever card was shown. Inside the callback, it is the MMA
                    // flag that the callback delivers.
                    headsetManager.isMmaHeadset(this, headsetServiceInfo) {
                        CirculateEventTracker.trackActionEvent {
                            withParams {
                                setHeadsetType("tws")
                                setHeadsetMacId(headsetServiceInfo.deviceId)
                                setHeadsetDeviceId(headsetPlugin.getSynergyName())
                                setGroup("headset_card")
                                // this@run is the innermost run receiver, the CirculateDeviceInfo,
                                // not the DeviceController.
                                setRefDeviceType(getDeviceType6(this@run) ?: "unknown")
                                setIsMmaHeadset(it)
                                setRefDeviceId(getStatisticsId(this@run).toString())
                                // Model, platform and status are set only once deviceInfo has been
                                // stored through onHeadsetUpdate; currentDevice must be non-null.
                                deviceInfo?.let { info ->
                                    setRefDeviceModel(getDeviceModel(info))
                                    setRefPlatformNumber(getPlaceholder(info))
                                    setRefDeviceStatus(getPlaybackStatus(info))
                                }
                                setPosition(currentDevice!!.getPosition())
                            }
                        }
                        // The card-show event carries the headset_control group and omits the
                        // model, status and position fields.
                        CirculateEventTracker.cardShow {
                            withParams {
                                setHeadsetType("tws")
                                setHeadsetMacId(headsetServiceInfo.deviceId)
                                setHeadsetDeviceId(headsetPlugin.getSynergyName())
                                setGroup("headset_control")
                                setRefDeviceType(getDeviceType6(this@run) ?: "unknown")
                                setIsMmaHeadset(it)
                                setRefDeviceId(getStatisticsId(this@run).toString())
                            }
                        }
                    }
                }
            }
        }
        // The same device id always gets the same background from the strategy, and a null id gets
        // the default.
        headsetInfoView.setHeadsetBackground(headsetBackgroundColorStrategy.getBackgroundColor(
            pendingServiceInfo?.let { BluetoothDeviceInfo().apply { deviceId = it.deviceId } }))
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        CirculateLog.logDebug(TAG, "onViewDestroy, try dismiss ${CirculateLog.sanitize(headsetServiceInfo.deviceId)}")
        // Any sticker popup is dismissed first; then the plugin's showDialog gets the last
        // refreshed service info.
        StickerPopupFragment.dismiss(fragmentManager)
        headsetPlugin.showDialog(fragmentManager, headsetServiceInfo)
    }

    fun initCameraSynergy(serviceManager: CirculateSession?): Boolean {
        // With no session, this returns false and leaves cameraSynergyState unchanged.
        if (serviceManager == null) {
            CirculateLog.logWarning(TAG, "serviceManager is null")
            return false
        }
        headsetPlugin.initSynergyController(serviceManager)
        cameraSynergyState = headsetPlugin.checkSupport(headsetServiceInfo)
        CirculateLog.logDebug(TAG, "mCameraSynergyState is $cameraSynergyState")
        return cameraSynergyState
    }

    fun updateWiredState(): Boolean {
        // True only for exactly one connection; for example, a count of 0 or 2 gives false.
        wiredState = headsetPlugin.getConnectionCount() == 1
        CirculateLog.logDebug(TAG, "mWiredState of device is $wiredState")
        return wiredState
    }

    /**
     * For example, CameraGlasses on a non-TV device with headset_switch_state 1 gives true, and a
     * missing key gives 0 and so false. On a TV, a null deviceId falls through to false. Any other
     * glasses type is connectable when its deviceId is non-null.
     */
    fun isConnectable(): Boolean {
        // 5 and 6 are the AirPods types (see HeadsetInfoView.setHeadsetInfo)
        if (headsetPlugin.getStatus() == 5 ||
            headsetPlugin.getStatus() == 6
        ) {
            return false
        }

        val glassesInfo = deviceInfo?.find(393216)
        if (glassesInfo != null && "CameraGlasses" == glassesInfo.deviceType) {
            if (deviceInfo?.devicesType == "TV") {
                if (glassesInfo.deviceId != null) {
                    return true
                }
            } else {
                val switchState: Int = glassesInfo.serviceProperties.getInt("headset_switch_state", 0)
                CirculateLog.logDebug(TAG, "switchState is $switchState")
                return switchState == 1
            }
        } else if (glassesInfo != null && glassesInfo.deviceId != null) {
            return true
        }

        return false
    }

    fun updateCurrentDevice(device: DeviceController) {
        // previousDevice must be saved before currentDevice is overwritten.
        previousDevice = currentDevice
        currentDevice = device
    }
    fun onDeviceStopDrag(device: DeviceController) {
        CirculateLog.logInfo(TAG, "onStopDrag: $headsetServiceInfo, stopAt: ${device.getTitle()}")
    }

    fun onHeadsetUpdate(data: EvreVikInfo, deviceInfo: CirculateDeviceInfo) {
        // deviceInfo is stored before refreshing, so isConnectable and click tracking see the new
        // device.
        this.deviceInfo = deviceInfo
        CirculateLog.logDebug(TAG, "onHeadsetUpdate, deviceInfo:" + deviceInfo.devicesName + ", " + deviceInfo.devicesType)
        refreshData(data)
    }

    fun bindServiceInfo(data: EvreVikInfo?) {
        // Calls the superclass method directly; calling the overridden onViewCreated would loop
        // back here. The data is only stored and is applied on the next onResume.
        super.onViewCreated(data)
        pendingServiceInfo = data
    }
    private fun refreshData(serviceInfo: EvreVikInfo) {
        headsetServiceInfo = serviceInfo
        // The plugin's dialog for this info is dismissed before the state is recomputed.
        headsetPlugin.dismissDialog(headsetServiceInfo)
        // contentType is only logged in this code.
        contentType = headsetManager.getHeadsetServiceState(headsetServiceInfo)
        headsetType = headsetPlugin.getStatus()
        CirculateLog.logDebug(TAG, "refresh data: ${CirculateLog.sanitize(serviceInfo.deviceId)}, type: $contentType")
        refreshUI()
    }
    private fun refreshUI() {
        // isConnected goes into the isEmptyInfo parameter; when it is true, the view returns early
        // and keeps its current icon.
        val isConnected = headsetPlugin.isConnected()
        CirculateLog.logDebug(TAG, "refreshUI type: $headsetType")
        headsetInfoView.setHeadsetInfo(isConnected, headsetType)
    }

    private fun showStickerCard(pad: EvreVikInfo, device: CirculateDeviceInfo) {
        // A null or empty serviceId opens nothing; a non-empty id is passed as both of the last
        // two arguments.
        val serviceId = pad.serviceId?.takeIf { it.isNotEmpty() }
        serviceId?.let { StickerPopupFragment.showWithTitle(fragmentManager, device, it, it) }
    }
    private fun showGlassesCard(info: EvreVikInfo, device: CirculateDeviceInfo) {
        CirculateLog.logDebug(TAG, "showGlassesCard")
        CirculateLog.logDebug(TAG, "CirculateDeviceInfo: $device")
        CirculateLog.logDebug(TAG, "EvreVikInfo: $info")
        headsetPlugin.showConnectDialog(fragmentManager, info, device)
    }

    private fun showHeadsetCard(info: EvreVikInfo, device: CirculateDeviceInfo) {
        headsetPlugin.showSelectDialog(fragmentManager, info, device)
    }


    companion object {
        private const val TAG = "HeadsetContentController"
    }

}
