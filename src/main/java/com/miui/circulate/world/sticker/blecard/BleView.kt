/*
 * Shows one device card for a phone, pad, Windows or CameraGlasses device: name, battery and
 * action rows for ringing, desktop, camera, cellular and KM, each driven by events from the device
 * manager. setDeviceData must run first. It fills the lateinit fields and draws the default UI.
 * When the service connection arrives, it registers listeners and runs the per-type init hooks,
 * which subclasses override. Callbacks update state fields, then hand UI work to the main thread
 * through View.post or mHandler, whose show/hide messages are made idempotent by the is*Shown
 * flags. Ring results return as futures read by RingStatusCallback, and destroy and
 * onDetachedFromWindow undo the registration and cancel both coroutine scopes.
 */
package com.miui.circulate.world.sticker.blecard

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Outline
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.ProtocolType
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.FullscreenPopupDialogActivity
import com.miui.circulate.world.sticker.ui.SynergyView
import com.miui.circulate.world.utils.AccessibilityUtils
import com.miui.circulate.world.utils.DeviceTypeUtils
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.utils.MaterialUtils
import com.miui.circulate.world.utils.WindowUiUtils
import com.miui.circulate.world.view.MLBatteryView

import app.service.CirculateSession
import app.executors.ViewState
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
import circulate.panel.DeviceCard
import quasanix.api.DeviceEventListener
import quasanix.api.SynergyDataListener
import quasanix.api.SynergyStateListener

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.function.BiConsumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.appcompat.app.AlertDialog

open class BleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DeviceCard, Observer<ConcurrentHashMap<CirculateDeviceInfo, Int>> {

    companion object {
        private const val TAG = "BleView"
    }

    /**
     * Receives the result of a ring future through CompletableFuture.whenComplete, so state is the
     * future's value and o is its throwable. It holds only a weak reference to the card, so a
     * pending future does not keep the card reachable; once the card is collected, the result is
     * dropped.
     */
    class RingStatusCallback(
        private var bleReference: WeakReference<BleView>,
        private var type: RingEventType
    ) : BiConsumer<Int?, Any?> {
        /**
         * Only RingEventType.TYPE_CHECK_RING_STATUS routes through mHandler. The other two types
         * launch coroutines on the card's uiScope, so they run nothing once onDetachedFromWindow
         * has cancelled that scope.
         */
        override fun accept(state: Int?, o: Any?) {
            CirculateLog.logDebug(TAG, "RingEventType:$type state:$state")
            val ref = bleReference.get() ?: return
            if (type == RingEventType.TYPE_CHECK_RING_STATUS) {
                CirculateLog.logDebug(TAG, "getRingStatus state:$state")
                // 101 becomes handler message 0, which sets mState to 0, and 100 becomes message
                // 1, which sets mState to 1. Any other value, or a failed future, changes nothing.
                if (state != null && state.toInt() == 101) {
                    ref.mHandler.sendEmptyMessage(0)
                } else if (state != null && state.toInt() == 100) {
                    ref.mHandler.sendEmptyMessage(1)
                }
            } else if (type == RingEventType.TYPE_UPDATE_RING_IDLE) {
                if (state != null && state.toInt() == 0) {
                    ref.uiScope.launch { ResumeStateCoroutine(ref).run() }
                } else if (state != null && state.toInt() == 100) {
                    ref.uiScope.launch { RingingErrorToastCoroutine(ref).run() }
                } else if (state != null && state.toInt() == 200 || o != null) {
                    ref.uiScope.launch { StartErrorToastCoroutine(ref).run() }
                }
            } else if (type == RingEventType.TYPE_UPDATE_RING_RINGING) {
                // The ringing-stop request reacts only to 200 or to a thrown error; a successful
                // stop is left to onChanged to reset the ring row.
                if (state != null && state.toInt() == 200 || o != null) {
                    ref.uiScope.launch { StopErrorToastCoroutine(ref).run() }
                }
            }
        }
    }

    enum class RingEventType {
        TYPE_CHECK_RING_STATUS,
        TYPE_UPDATE_RING_IDLE,
        TYPE_UPDATE_RING_RINGING
    }

    /**
     * Each icon list holds the inactive drawable at index 0 and the active one at index 1; the
     * handlers pick [1] for SUCCESS and [0] otherwise.
     */
    val ringingPicList: List<Int> = listOf(R.drawable.circulate_ring_find_icon, R.drawable.circulate_ring_find_icon_active)
    val useCameraPicList: List<Int> = listOf(R.drawable.circulate_use_camera_icon, R.drawable.circulate_use_camera_icon_active)
    val useKMPicList: List<Int> = listOf(R.drawable.circulate_use_km_icon, R.drawable.circulate_use_km_icon_active)
    val cellularPicList: List<Int> = listOf(R.drawable.circulate_cellular_icon, R.drawable.circulate_cellular_icon_active)
    /**
     * Last app and desktop event codes, starting at -1; updateDesktopUi merges the two, so neither
     * alone decides the desktop row.
     */
    private var appEventType = -1
    private var desktopEventType = -1
    /**
     * Read once, on first use, from the display metrics available at that moment.
     */
    val screenH: Int by lazy { context.resources.displayMetrics.heightPixels }
    /**
     * Both scopes are created lazily and cancelled in onDetachedFromWindow; after that, anything
     * launched on them is cancelled at once.
     */
    private val uiScope: CoroutineScope by lazy { MainScope() }
    private val ioScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * One shared weak reference handed to every RingStatusCallback.
     */
    private val bleReference: WeakReference<BleView> by lazy { WeakReference(this) }
    /**
     * Filled by showSubtitle from getSynergyState; an empty value hides the subtitle.
     */
    var secondaryName: String = ""
    var cellularCode: Int = -1
    var clickContent: String = ""
    /**
     * Latest device-state map; updateBattery reads its "mBattery" entry, and a missing entry hides
     * the battery view.
     */
    private var batteryMap: HashMap<String, Any>? = null
    /**
     * Recomputed from checkPermission on every desktop-row refresh, and false when that call
     * throws; it selects sinkDesktopTitle over desktopTitle.
     */
    var isMirrorSink = false
    /**
     * While true, updateRingUi only shows LOADING and does not rebind the click listener, so a
     * second tap cannot start another request.
     */
    private var ringFinding = false

    /**
     * Lets outside code set the flag; updateRingUi is not called here, so the row changes on the
     * next refresh.
     */
    fun setRingFinding(isFinding: Boolean) {
        ringFinding = isFinding
    }
    var cameraUsed = false
    var mDhId: String? = ""
    /**
     * 1 means mirroring is available. Any value of 0 or less makes initUseHomeView show the
     * disconnected row. It is set from the "mirror_status" property or from onReadyChanged.
     */
    var mirrorStatus = 1
    /**
     * While true, checkLocalDeviceStatusAndShowDialog does nothing; the remote flag below does the
     * same for the remote dialog.
     */
    var mIsMirrorDesktopOpen = false
    var mIsMirrorRemoteDesktopOpen = false
    /**
     * Built on the first call to checkRemoteDeviceStatusAndShowDialog and then reused. Its title
     * and message therefore stay those of that first call.
     */
    private lateinit var mAlertDialogRemote: AlertDialog
    /**
     * One AnimConfig shared by every animateShow call.
     */
    val config: AnimConfig by lazy { AnimConfig() }
    var isLand = false
    /**
     * Each duration field is treated as a start time: when its success event arrives, it becomes
     * now minus itself, is tracked, and is reset to 0. A value of 0 skips tracking.
     */
    var mMirrorDeskDuration: Long = 0
    var mConnectCameraDuration: Long = 0
    var mKMConnectDuration: Long = 0
    /**
     * 0 when unused; handleCameraEvent sets 1 for the local camera row and 2 when the remote side
     * supports the camera.
     */
    var cameraStatus = 0
    var kmStatus = 0
    /**
     * mTitle and mSubTitle are lateinit; title, subTitle and initDefaultUi throw if they are read
     * before setDeviceData.
     */
    lateinit var mTitle: String
    lateinit var mSubTitle: String

    private val mContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.container) }
    private val mDeviceContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.device_container) }
    val mDeviceIcon: ImageView by lazy { findViewById<ImageView>(R.id.device_item) }
    val mDeviceName: TextView by lazy { findViewById<TextView>(R.id.device_name) }
    /**
     * Null until awaitConnection delivers a session, and null again if it delivers none. Every
     * service-facing method returns early while it is null.
     */
    var mServiceManager: CirculateSession? = null
    private val mBatteryView: MLBatteryView by lazy { findViewById<MLBatteryView>(R.id.device_battery_view) }
    private val stateDivider: View by lazy { findViewById<View>(R.id.state_divider) }
    /**
     * Set only by setDeviceData, from a non-null provider.
     */
    lateinit var mProvider: CirculateStateHolder
    val mStateRoot: LinearLayout by lazy { findViewById<LinearLayout>(R.id.state_container) }
    val mStateIcon: ImageView by lazy { findViewById<ImageView>(R.id.state_icon) }
    val mStateTv: TextView by lazy { findViewById<TextView>(R.id.state_tv) }
    val mRingView: SynergyView by lazy { findViewById<SynergyView>(R.id.ringing_view) }
    val mRingViewBottom: View by lazy { findViewById<View>(R.id.ringing_view_bottom) }
    val mUseHome: SynergyView by lazy { findViewById<SynergyView>(R.id.use_home_screen) }
    val mUseCamTop: View by lazy { findViewById<View>(R.id.use_cam_top) }
    val mUseCam: SynergyView by lazy { findViewById<SynergyView>(R.id.use_cam) }
    val mInUseTop: View by lazy { findViewById<View>(R.id.in_use_top) }
    val mInUseTv: TextView by lazy { findViewById<TextView>(R.id.in_use) }
    val mInUseCam: SynergyView by lazy { findViewById<SynergyView>(R.id.cam_in_use) }
    val mUseCellularTop: View by lazy { findViewById<View>(R.id.use_cellular_top) }
    val mUseCellular: SynergyView by lazy { findViewById<SynergyView>(R.id.use_cellular) }
    val mSynergyTv: TextView by lazy { findViewById<TextView>(R.id.device_synergy) }
    /**
     * Nullable because findViewById returns null when the inflated layout lacks this id;
     * onAttachedToWindow falls back to the whole card.
     */
    val cameraGlassContainerLandscape: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.camera_glass_container_land) }
    /**
     * Evaluated during construction, so it reads resources before any device data is bound.
     */
    var cardH: Int = getDimensionSize(R.dimen.circulate_card_pc_using_port_height)
    /**
     * Set by setDeviceData. Most handlers read it, so none of them may run earlier.
     */
    lateinit var mInfo: CirculateDeviceInfo
    override val title: String get() = mTitle
    /**
     * Open so subclasses can derive the subtitle differently; by default it returns the stored
     * mSubTitle.
     */
    open val subTitle: String get() = mSubTitle
    var isSecondary: Boolean = false
    /**
     * Chooses which camera UI the camera events drive: true uses the in-use row through messages 4
     * and 5, false updates mUseCam directly.
     */
    var isRemoteSupCam: Boolean = false
    var isLocalSupCam: Boolean = false
    /**
     * The local dialog is also created once and reused. Its button handlers are those bound at
     * creation.
     */
    private lateinit var mAlertDialog: AlertDialog
    /**
     * Shared by the camera and KM handlers. It remembers the last 0 or 2 so that a -1 event can
     * restore the matching look.
     */
    var lastEventType = -1
    /**
     * Holds a start timestamp while ringing and, after the tracking subtraction, the elapsed
     * duration.
     */
    private var ringStartTime: Long = 0
    /**
     * 0 renders the idle ring row and 1 the ringing row; other values leave the row unchanged.
     */
    var mState = 0
    /**
     * Set by a stop tap, so the next idle render tracks how long ending the ring took, then clears
     * it.
     */
    private var isRingEnded = false
    /**
     * Recomputed by updateBatteryInfo and getAndUpdateBattery before every battery redraw.
     */
    private var isCharging = false
    var isAnswering = false
    var isTakingPhoto = false
    var isShowingMirror = false
    var isCellular = false
    /**
     * Last desktop-row state rendered by updateDesktopUi; null at first, so the first render is
     * always announced.
     */
    private var mCurrentStatus: ViewState? = null
    /**
     * Each flag records whether its row is shown, so repeated show or hide messages do nothing.
     */
    private var isRingingItemShown = false
    private var isUseCamShown = false
    private var isInUseCamShown = false
    private var isUseCellularShown = false

    /**
     * Supplied to setDeviceData and used for every ring task and for the statusData observer.
     */
    private lateinit var mRingManager: MileRioDeviceManager

    // 监听器
    private val messageCallback = Handler.Callback { message ->
        if (message.what == 1005) {
            CirculateLog.logDebug(TAG, "callback devicesType:${this.mInfo.devicesType}")
            // Handles only message 1005 from the service session and always returns false.
            // CameraGlasses pass the message object to updateState, which casts it to
            // DeviceServicePair. Pads and phones reread "mirror_status", defaulting to 1, and
            // redraw the desktop row only when isMirrorDisabled is true.
            when (this.mInfo.devicesType) {
                "CameraGlasses" -> {
                    this.updateState(message.obj as DeviceServicePair)
                }
                "AndroidPad", "AndroidPhone" -> {
                    this.mirrorStatus = this.mInfo.deviceProperties.getInt("mirror_status", 1)
                    CirculateLog.logDebug(TAG, "callback mirrorStatus:${this.mirrorStatus}")
                    if (isMirrorDisabled()) {
                        initUseHomeView()
                    }
                }
                else -> {
                    CirculateLog.logDebug(TAG, "initByDeviceType else:${this.mInfo.devicesType}")
                }
            }
        }
        false
    }

    // 0/1: ring status idle/ringing, 2/3: show/hide camera, 4/5: show/hide camera in use, 6/7: show/hide cellular
    val mHandler: Handler by lazy {
        // Bound to the main looper, so the show/hide hooks and updateRingUi run on the main thread
        // whichever thread sent the message. Each case checks and flips its flag first; for
        // example, sending 2 twice calls showUseCam once. Messages 0 and 1 act only on the first
        // ring result ever received; later ring changes come through onChanged and taps.
        Handler(Looper.getMainLooper()) { message ->
            when (message.what) {
                0 -> if (!isRingingItemShown) {
                    isRingingItemShown = true
                    showRingingItem()
                    mState = 0
                    ringFinding = false
                    updateRingUi()
                }
                1 -> if (!isRingingItemShown) {
                    isRingingItemShown = true
                    showRingingItem()
                    mState = 1
                    ringFinding = false
                    updateRingUi()
                }
                2 -> if (!isUseCamShown) {
                    isUseCamShown = true
                    showUseCam()
                }
                3 -> if (isUseCamShown) {
                    isUseCamShown = false
                    hideUseCam()
                }
                4 -> if (!isInUseCamShown) {
                    isInUseCamShown = true
                    showInUseCam()
                }
                5 -> if (isInUseCamShown) {
                    isInUseCamShown = false
                    hideInUseCam()
                }
                6 -> if (!isUseCellularShown) {
                    isUseCellularShown = true
                    showUseCellular()
                }
                7 -> if (isUseCellularShown) {
                    isUseCellularShown = false
                    hideUseCellular()
                }
            }
            true
        }
    }

    /**
     * Reacts to the mirror setting for this device id. Ready maps to mirrorStatus 1 and not ready
     * maps to 0. The row is redrawn through post so the UI work runs on the view's thread.
     */
    private val mHomeSettingListener: SynergyStateListener by lazy {
        object : SynergyStateListener {
            override fun onEnabledChanged(enabled: Boolean) = MirrorDesktopListener(this@BleView).onEnabledChanged(enabled)

            override fun onReadyChanged(value: Boolean) {
                CirculateLog.logDebug(TAG, "mirrorSetting: $value, isSink: $isMirrorSink")
                mirrorStatus = if (value) 1 else 0
                mUseHome.post {
                    initUseHomeView()
                }
            }
        }
    }

    /**
     * Drops events for other devices. CAMERA events tagged "camera_id" are the one exception and
     * reach every card. Matching events are sent to the per-protocol handler by event type, and
     * unknown protocols are ignored.
     */
    private val mSynergyListener: DeviceEventListener by lazy {
        DeviceEventListener { event, eventType, remoteDeviceId ->
            CirculateLog.logDebug(TAG, "SynergyCallBack event:$event,eventType:$eventType,remoteDeviceId:$remoteDeviceId")
            if (this.mInfo.id == remoteDeviceId || (event == ProtocolType.CAMERA && remoteDeviceId == "camera_id")) {
                when (event) {
                    ProtocolType.CAMERA -> this.handleCameraEvent(eventType)
                    ProtocolType.DESKTOP -> this.handleDesktopEvent(eventType)
                    ProtocolType.APP_CONTINUITY -> this.handleAppEvent(eventType)
                    ProtocolType.TELEPHONE -> this.handleTelephoneEvent(eventType)
                    ProtocolType.KM -> this.handleKMEvent(eventType)
                    ProtocolType.TAKE_PHOTO -> this.handleTakePhotoEvent(eventType)
                    ProtocolType.CELLULAR -> this.handleCellularEvent(eventType)
                    else -> {}
                }
            } else {
                CirculateLog.logDebug(TAG, "mInfo.id != remoteDeviceId")
            }
        }
    }

    /**
     * Created on first access, which is the registration in getAndUpdateBattery. It keeps the card
     * only through a weak reference.
     */
    private val batteryListener: SynergyDataListener by lazy {
        BleViewCallback(WeakReference(this))
    }

    // 私有函数
    private fun handleKMEvent(event: Int) {
        CirculateLog.logDebug(TAG, "handleKMEvent eventType:$event")
        // Acts only on a PcCard when the mirror flag is set; for every other card, KM events are
        // ignored.
        if (DeviceTypeUtils.hasXiaomiMirror && this is PcCard) {
            when (event) {
                // 2 marks KM as connected. The row turns SUCCESS, the active icon and KMTitle are
                // shown, and any pending connect time is tracked.
                2 -> {
                    this.mUseHome.post {
                        this.mUseHome.setState(ViewState.SUCCESS)
                        this.mUseHome.setIcon(useKMPicList[1])
                        this.mUseHome.setTitle(this.KMTitle)
                    }
                    this.lastEventType = 2
                    this.kmStatus = 1
                    // Example: a start value of 10_000 and a current time of 12_500 track 2_500
                    // ms, then reset the field to 0.
                    if (this.mKMConnectDuration != 0L) {
                        this.mKMConnectDuration = System.currentTimeMillis() - this.mKMConnectDuration
                        trackFunctionDuration("与笔记本共享键鼠", this.mKMConnectDuration)
                        this.mKMConnectDuration = 0
                    }
                }
                1 -> {
                    this.mUseHome.post { this.mUseHome.setState(ViewState.LOADING) }
                    this.lastEventType = 1
                }
                0 -> {
                    this.mUseHome.post {
                        this.mUseHome.setState(ViewState.NORMAL)
                        this.mUseHome.setIcon(useKMPicList[0])
                        this.mUseHome.setTitle(this.disConnectKMTitle)
                    }
                    this.lastEventType = 0
                    this.kmStatus = 0
                }
                -1 -> {
                    // Captured before the post, because lastEventType is set to -1 right after and
                    // the posted block runs later.
                    val lastEvent = this.lastEventType
                    this.mUseHome.post {
                        if (lastEvent == 2) {
                            this.mUseHome.setState(ViewState.SUCCESS)
                            this.mUseHome.setIcon(useKMPicList[1])
                            this.mUseHome.setTitle(this.KMTitle)
                        } else {
                            this.mUseHome.setState(ViewState.NORMAL)
                            this.mUseHome.setIcon(useKMPicList[0])
                            this.mUseHome.setTitle(this.disConnectKMTitle)
                        }
                    }
                    this.lastEventType = -1
                    // After -1, the KM status is read back from the device manager rather than
                    // inferred from the event.
                    this.kmStatus = mProvider.deviceManager.getSynergyMode(mInfo.id)
                }
            }
        }
    }

    /**
     * Event 2 sets the secondary flag. The code is stored for updateDesktopUi, which combines it
     * with the desktop event code.
     */
    private fun handleAppEvent(event: Int) {
        CirculateLog.logDebug(TAG, "handleAppEvent eventType:$event")
        this.isSecondary = event == 2
        this.appEventType = event
        updateDesktopUi()
    }

    /**
     * Refreshes isCellular and cellularCode for every event. Only PadCard and PhoneCard react to
     * it in the UI.
     */
    private fun handleCellularEvent(event: Int) {
        CirculateLog.logDebug(TAG, "handleCellularEvent eventType:$event")
        this.isCellular = mProvider.deviceManager.isCellularSynergy(this.mInfo.id)
        this.cellularCode = mProvider.deviceManager.getConnectState(this.mInfo.id)
        // A pad only toggles the row: 0 or -2 hides it, 2 shows it. A phone redraws the row for 0,
        // 1 and 2, then sends 6 so the row is visible, and hides it for -2.
        if (this is PadCard) {
            when (event) {
                0, -2 -> mHandler.sendEmptyMessage(7)
                2 -> mHandler.sendEmptyMessage(6)
            }
        } else if (this is PhoneCard) {
            when (event) {
                0 -> {
                    mUseCellular.post {
                        mUseCellular.setState(ViewState.NORMAL)
                        mUseCellular.setIcon(cellularPicList[0])
                        mUseCellular.setTitle(disconnectCellularTitle)
                    }
                    mHandler.sendEmptyMessage(6)
                }
                1 -> {
                    mUseCellular.post {
                        mUseCellular.setState(ViewState.LOADING)
                        mUseCellular.setTitle(cellularTitle)
                    }
                    mHandler.sendEmptyMessage(6)
                }
                2 -> {
                    mUseCellular.post {
                        mUseCellular.setState(ViewState.SUCCESS)
                        mUseCellular.setIcon(cellularPicList[1])
                        mUseCellular.setTitle(cellularTitle)
                    }
                    mHandler.sendEmptyMessage(6)
                }
                -2 -> mHandler.sendEmptyMessage(7)
            }
        }
    }

    /**
     * Event codes: 2 connected, 1 and 3 loading, 0 disconnected, -1 restore from lastEventType, -3
     * hide the use-camera row. The isRemoteSupCam branches switch between the in-use row and
     * mUseCam.
     */
    private fun handleCameraEvent(event: Int) {
        CirculateLog.logDebug(TAG, "handleCameraEvent eventType:$event")
        when (event) {
            2 -> {
                // When the remote side supports the camera, only the in-use row is shown; mUseCam
                // keeps its look.
                if (this.isRemoteSupCam) {
                    mHandler.sendEmptyMessage(4)
                } else {
                    mUseCam.post {
                        mUseCam.setState(ViewState.SUCCESS)
                        mUseCam.setIcon(useCameraPicList[1])
                        mUseCam.setTitle(cameraTitle)
                        mUseCam.sendAccessibilityEvent(8)
                    }
                    // Only the local path tracks the camera connect time; with remote support,
                    // mConnectCameraDuration stays as it is.
                    if (this.mConnectCameraDuration != 0L) {
                        this.mConnectCameraDuration = System.currentTimeMillis() - this.mConnectCameraDuration
                        trackFunctionDuration("使用手机相机", this.mConnectCameraDuration)
                        this.mConnectCameraDuration = 0
                    }
                }
                this.lastEventType = 2
                // Example: with remote support, cameraStatus becomes 2; without it, 1.
                this.cameraStatus = if (this.isRemoteSupCam) 2 else 1
            }
            // Loading is drawn only on the local row; with remote support, a 1 changes nothing.
            1 -> {
                if (!this.isRemoteSupCam) {
                    mUseCam.post {
                        mUseCam.setState(ViewState.LOADING)
                        mUseCam.sendAccessibilityEvent(8)
                    }
                }
            }
            0 -> {
                if (this.isRemoteSupCam) {
                    mHandler.sendEmptyMessage(5)
                } else {
                    mUseCam.post {
                        mUseCam.setState(ViewState.NORMAL)
                        mUseCam.setIcon(useCameraPicList[0])
                        mUseCam.setTitle(disConnectCameraTitle)
                        mUseCam.sendAccessibilityEvent(8)
                    }
                }
                this.lastEventType = 0
                this.cameraStatus = 0
            }
            -1 -> {
                // Snapshot for the posted block, since lastEventType becomes -1 before that block
                // runs.
                val lastEvent = this.lastEventType
                if (this.isRemoteSupCam) {
                    mHandler.sendEmptyMessage(5)
                } else {
                    mUseCam.post {
                        if (lastEvent == 2) {
                            mUseCam.setState(ViewState.SUCCESS)
                            mUseCam.setIcon(useCameraPicList[1])
                            mUseCam.setTitle(cameraTitle)
                        } else {
                            mUseCam.setState(ViewState.NORMAL)
                            mUseCam.setIcon(useCameraPicList[0])
                            mUseCam.setTitle(disConnectCameraTitle)
                        }
                        mUseCam.sendAccessibilityEvent(8)
                    }
                }
                this.lastEventType = -1
                // CameraGlasses are looked up by Bluetooth MAC and other types by device id, and
                // the result becomes cameraStatus.
                this.cameraStatus = if (this.mInfo.devicesType == "CameraGlasses") {
                    mProvider.deviceManager.isCameraSynergyDeviceByBtMac(this.mInfo.id)
                } else {
                    mProvider.deviceManager.isCameraSynergyDevice(this.mInfo.id)
                }
            }
            3 -> {
                if (!this.isRemoteSupCam) {
                    mUseCam.post {
                        mUseCam.setState(ViewState.LOADING)
                        mUseCam.sendAccessibilityEvent(8)
                    }
                }
            }
            -3 -> {
                // Hides the use-camera row through the handler; the isUseCamShown flag stops
                // repeat hides.
                mHandler.sendEmptyMessage(3)
            }
        }
    }

    /**
     * Feeds the desktop row through updateDesktopUi and tracks how long opening took.
     */
    private fun handleDesktopEvent(event: Int) {
        CirculateLog.logDebug(TAG, "handleDesktopEvent eventType:$event")
        // Skipped on a PcCard with the mirror flag, where mUseHome is the KM button driven by
        // handleKMEvent.
        if (DeviceTypeUtils.hasXiaomiMirror && this is PcCard) return
        this.isShowingMirror = event == 2
        this.desktopEventType = event
        updateDesktopUi()
        // Tracking happens only on the first 2 after a start time was stored, and the field is
        // then reset so later 2 events track nothing.
        if (event == 2 && this.mMirrorDeskDuration != 0L) {
            this.mMirrorDeskDuration = System.currentTimeMillis() - this.mMirrorDeskDuration
            // The tracked label depends on the card subclass: pad, PC, or any other card.
            val durationType = when {
                this is PadCard -> "手机桌面共享至平板"
                this is PcCard -> "与笔记本共享桌面"
                else -> "打开手机桌面"
            }
            trackFunctionDuration(durationType, this.mMirrorDeskDuration)
            this.mMirrorDeskDuration = 0
        }
    }

    /**
     * Event 2 shows the status strip with the taking-photo icon and text, -1 or 0 hides it, and
     * other codes leave it as it is. The telephone handler below shares the same strip.
     */
    private fun handleTakePhotoEvent(event: Int) {
        CirculateLog.logDebug(TAG, "handleTakePhotoEvent eventType:$event")
        // Posted so the visibility change runs on the view's thread. Whichever of photo or
        // telephone ran last decides what the strip shows.
        mStateRoot.post {
            when (event) {
                2 -> {
                    mStateRoot.setVisibility(View.VISIBLE)
                    mStateIcon.setImageResource(R.drawable.circulate_device_taking_photo)
                    mStateTv.setText(R.string.circulate_taking_photo)
                }
                -1, 0 -> {
                    mStateRoot.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Like handleTakePhotoEvent, but shows the telephone icon and the subclass's telephoneTitle.
     */
    private fun handleTelephoneEvent(event: Int) {
        CirculateLog.logDebug(TAG, "handleTelephoneEvent eventType:$event")
        mStateRoot.post {
            when (event) {
                2 -> {
                    mStateRoot.setVisibility(View.VISIBLE)
                    mStateIcon.setImageResource(R.drawable.circulate_device_telephone_icon)
                    val newTitle = this.telephoneTitle
                    mStateTv.setText(newTitle)
                }
                -1, 0 -> {
                    mStateRoot.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Sent from destroy, so the camera-collaboration flag reflects mUseCam visibility when the
     * card is torn down.
     */
    private fun trackPageShow() {
        // if_camera_collaboration is true only for an AndroidPhone whose mUseCam row is visible.
        CirculateEventTracker.trackEvent("page_show", TrackParams.with("page", "device_management").with("device_classification", getDeviceCategoryLabel(this.mInfo)).with("device", getDeviceType6(this.mInfo)).with("ref_device_id", getDeviceMac(this.mInfo)).with("ref_device_model", getDeviceModel(this.mInfo)).with("ref_device_status", getPlaybackStatus(this.mInfo)).with("if_camera_collaboration", this.mInfo.devicesType == "AndroidPhone" && mUseCam.getVisibility() == View.VISIBLE).with("expose_source", getControlCenterTitle(this.mInfo)).create())
    }

    /**
     * Shows the formatted subtitle only when the subclass gives appTitle a positive resource and
     * the synergy state is non-empty. The base appTitle of -1 always hides it.
     */
    open fun showSubtitle() {
        this.secondaryName = mProvider.deviceManager.getSynergyState(this.mInfo.id) ?: ""
        CirculateLog.logDebug(TAG, "showSubtitle secondaryName:${this.secondaryName}")
        // Example: appTitle set and secondaryName "Tab" gives getString(appTitle, "Tab"); an empty
        // name hides the subtitle.
        if (this.appTitle > 0 && this.secondaryName.length > 0) {
            val subtitle = context.getString(this.appTitle, this.secondaryName)
            mUseHome.showSubtitle(subtitle)
            return
        }
        mUseHome.hideSubtitle()
    }

    /**
     * Joins the name, the battery description and the visible state text with commas. Missing
     * parts become empty, so a card with no battery and a hidden strip reads "Name,,".
     */
    private fun updateContentDescription() {
        mDeviceContainer.setContentDescription("${mDeviceName.getText()},${if ((batteryMap?.get("mBattery") as Int?) != null) mBatteryView.getContentDescription() else ""},${if (mStateTv.getVisibility() == View.VISIBLE) mStateTv.getText() else ""}")
        CirculateLog.logDebug(TAG, "updateContentDescription:${mDeviceContainer.getContentDescription()}")
    }

    /**
     * The battery value is read on the caller's thread, but the view changes are posted. The
     * accessibility text is rebuilt after the battery view has changed.
     */
    private fun updateBattery(isCharging: Boolean) {
        // A missing map or missing "mBattery" entry gives null, which hides the battery view.
        val battery = batteryMap?.get("mBattery") as Int?
        CirculateLog.logDebug(TAG, "updateBattery: battery:$battery,isCharging:$isCharging")
        this.post {
            if (battery == null) {
                hideBattery()
            } else {
                showBattery()
                mBatteryView.setBattery(battery, isCharging)
            }
            updateContentDescription()
        }
    }

    fun updateBatteryInfo(result: HashMap<String, Any>) {
        batteryMap = result
        // A missing "mChargingState" entry counts as charging. Example: 0 gives false, while 2 or
        // no entry gives true.
        val chargingState = result["mChargingState"] as Int?
        isCharging = chargingState == null || chargingState != 0
        updateBattery(isCharging)
    }

    /**
     * Sends a click event built by ClickEventBlock from the label and this card.
     */
    fun trackClick(clickContent: String) {
        CirculateEventTracker.trackActionEvent(true, block = ClickEventBlock(clickContent, this))
    }

    // MARK: - 私有方法
    private fun trackFunctionDuration(function: String, duration: Long) {
        // Records one elapsed time for the named function under the device_management page.
        CirculateEventTracker.trackEvent("time_delay", TrackParams.with("page", "device_management").with("device", getDeviceType6(this.mInfo)).with("function_type", function).with("duration", duration).create())
    }

    /**
     * Speaks the title only when the state differs from the last rendered one, so repeating the
     * same state is silent. The caller updates mCurrentStatus afterwards.
     */
    private fun announceStatusChange(context: Context, currentStatus: ViewState, titleResId: Int) {
        if (mCurrentStatus != currentStatus) {
            AccessibilityUtils.announceText(context, context.getString(titleResId))
        }
    }

    /**
     * Shows the local mirror prompt only while the card is attached to a window (non-null
     * windowToken) and local mirroring is not open.
     */
    fun checkLocalDeviceStatusAndShowDialog() {
        CirculateLog.logDebug(TAG, "checkLocalDeviceStatusAndShowDialog")
        // 只有在 View 已经 attach 到窗口且不是镜像模式时才显示 Dialog
        if (windowToken != null && !mIsMirrorDesktopOpen) {
            // In a system-window card, a dialog is not shown; the card is hidden and a full-screen
            // activity is started instead, with isLocal true.
            val cardManagerHost = MLCardManagerHost
            if (cardManagerHost.isSystemWindowCard()) {
                cardManagerHost.requestHideCard(0, 0L, true)
                CirculateLog.logDebug(TAG, "local hideCard")
                val intent = Intent(context, FullscreenPopupDialogActivity::class.java).apply {
                    // NEW_TASK is needed because the start comes from a view context, not an
                    // activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("isLocal", true)
                }
                ContextCompat.startActivity(context, intent, null)
                return
            }

            // The builder is filled on every call but used only on the first. Later calls reuse
            // the dialog created then.
            val builder = AlertDialog.Builder(context, miuix.appcompat.R.style.AlertDialog_Theme_DayNight)
            val title = context.getString(R.string.mirror_phone_title)
            val message = context.getString(R.string.mirror_phone_content)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(true)
            builder.setNegativeButton(R.string.cancel_button) { dialog, which ->
                CirculateLog.logDebug(TAG, "local setNegativeButton")
             }
            // The positive button opens mirror settings. With the mirror flag it uses the embedded
            // deep-link intent; without it, the app's connectivity settings page, targeted by the
            // pref key extra.
            builder.setPositiveButton(R.string.set_negative_button) { dialog, which ->
                CirculateLog.logDebug(TAG, "local setPositiveButton")
                if (DeviceTypeUtils.hasXiaomiMirror) {
                    val intent = Intent().apply {
                        setClassName("com.xiaomi.mirror", "com.xiaomi.mirror.settings.SettingsPageActivity")
                        action = "miui.intent.action.MIRROR_SETTING"
                    }
                    // The inner intent is passed both as extras and as a URI string in the
                    // deep-link extra.
                    val intent2 = Intent("android.settings.SETTINGS_EMBED_DEEP_LINK_ACTIVITY").apply {
                        replaceExtras(intent)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("android.provider.extra.SETTINGS_EMBEDDED_DEEP_LINK_INTENT_URI", intent.toUri(1))
                    }
                    context.startActivity(intent2)
                } else {
                    val intent = Intent().apply {
                        setClassName("com.drariro.service", "com.miui.circulate.world.ui.connectivitysettings.GeneralActivity")
                        putExtra("extra_pref_key", "text_pref_key_share_launcher")
                    }
                    ContextCompat.startActivity(context, intent, null)
                }
             }

            // Created once. onConfigurationChanged only dismisses it, so it is shown again from
            // the same instance.
            if (!::mAlertDialog.isInitialized) {
                mAlertDialog = builder.create()
            }

            // Guards against showing an already visible dialog when the row is tapped twice.
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show()
            }
        }
    }

    /**
     * Same gate and system-window path as the local prompt, but it checks the remote-mirror flag
     * and passes the device name and type to the activity.
     */
    fun checkRemoteDeviceStatusAndShowDialog() {
        CirculateLog.logDebug(TAG, "checkRemoteDeviceStatusAndShowDialog")
        // 只有在 View 已经 attach 到窗口且远程镜像未打开时才显示 Dialog
        if (windowToken != null && !mIsMirrorRemoteDesktopOpen) {
            val cardManagerHost = MLCardManagerHost
            if (cardManagerHost.isSystemWindowCard()) {
                cardManagerHost.requestHideCard(0, 0L, true)
                CirculateLog.logDebug(TAG, "remote hideCard")
                val intent = Intent(context, FullscreenPopupDialogActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("isLocal", false)
                    putExtra("device_name", mInfo.devicesName)
                    putExtra("device_type", mInfo.devicesType)
                }
                ContextCompat.startActivity(context, intent, null)
                return
            }

            val builder = AlertDialog.Builder(context, miuix.appcompat.R.style.AlertDialog_Theme_DayNight)
            var title = ""
            var message = ""

            // Only phones and pads get text; for other types the dialog is created with empty
            // title and message.
            when (mInfo.devicesType) {
                "AndroidPhone" -> {
                    title = context.getString(R.string.mirror_phone_title_remote_V1)
                    val name = mInfo.devicesName ?: ""
                    message = context.getString(R.string.mirror_phone_content_remote_V1, name)
                }
                "AndroidPad" -> {
                    title = context.getString(R.string.mirror_remote_pad_title)
                    message = context.getString(R.string.mirror_remote_pad_content)
                }
            }

            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.ok_button) { dialog, which ->
                CirculateLog.logDebug(TAG, "remote setPositiveButton")
            }

            // Cached after the first build, so a later call on a different device still shows the
            // first message.
            if (!::mAlertDialogRemote.isInitialized) {
                mAlertDialogRemote = builder.create()
            }

            if (!mAlertDialogRemote.isShowing()) {
                mAlertDialogRemote.show()
            }
        }
    }

    /**
     * The three camera-glasses hooks only log here; initByDeviceType calls them in flag, view,
     * style order, and subclasses supply the behavior.
     */
    open fun initCameraGlassStyle() {
        CirculateLog.logDebug(TAG, "initCameraGlassStyle")
    }

    open fun initCameraGlassView() {
        CirculateLog.logDebug(TAG, "initCameraGlassView")
    }

    open fun initCameraGlassFlag() {
        CirculateLog.logDebug(TAG, "initCameraGlassFlag")
    }

    /**
     * Base cards are never disabled; subclasses that override this make initUseHomeView draw
     * DISABLE first.
     */
    open fun isMirrorDisabled(): Boolean = false

    /**
     * Runs after the service connects. Each type runs flag, view, style, so state flags exist
     * before views and styles read them.
     */
    private fun initByDeviceType(deviceInfo: CirculateDeviceInfo) {
        // Also bails out if called before a session exists.
        if (this.mServiceManager == null) {
            CirculateLog.logDebug(TAG, "initByDeviceType: mServiceManager = null")
            return
        }
        CirculateLog.logDebug(TAG, "initByDeviceType:${deviceInfo.devicesType}")
        when (deviceInfo.devicesType) {
            "CameraGlasses" -> {
                // Camera glasses read no battery and run no ring check.
                initCameraGlassFlag()
                initCameraGlassView()
                initCameraGlassStyle()
            }
            "AndroidPad" -> {
                // Phones and pads fetch battery first and finish with checkRingStatus, so the ring
                // row appears only after the first ring result.
                getAndUpdateBattery()
                initPadFlag()
                initPadView()
                initPadStyle()
                checkRingStatus()
            }
            "AndroidPhone" -> {
                getAndUpdateBattery()
                initPhoneFlag()
                initPhoneView()
                initPhoneStyle()
                checkRingStatus()
            }
            "Windows" -> {
                // Windows cards get battery but no ring row.
                getAndUpdateBattery()
                initPcFlag()
                initPcView()
                initPcStyle()
            }
            else -> {
                CirculateLog.logDebug(TAG, "initByDeviceType else:${deviceInfo.devicesType}")
            }
        }
    }

    /**
     * Registers the event listener, this device's mirror-setting listener and the ring status
     * observer. It does nothing without a session.
     */
    open fun addListener() {
        if (this.mServiceManager == null) {
            CirculateLog.logDebug(TAG, "addListener: mServiceManager = null")
            return
        }
        CirculateLog.logDebug(TAG, "addListener")
        // 注册回调监听
        this.mProvider.deviceManager.addEventListener(this.mSynergyListener)
        this.mProvider.deviceManager.registerStateListener(this.mHomeSettingListener, mInfo.id)
        // observeForever keeps this card registered until removeListener removes it; without that
        // call, the card stays referenced.
        this.mRingManager.statusData.observeForever(this)
    }

    /**
     * Removes the event listener and ring observer, and pauses synergy for this device.
     */
    open fun removeListener() {
        if (this.mServiceManager == null) {
            CirculateLog.logDebug(TAG, "removeListener: mServiceManager = null")
            return
        }
        CirculateLog.logDebug(TAG, "removeListener")
        // 移除回调
        this.mProvider.deviceManager.removeEventListener(this.mSynergyListener)
        this.mRingManager.statusData.removeObserver(this)
        this.mProvider.deviceManager.pauseSynergy(this.mInfo.id)
    }

    /**
     * Per-type hooks that only log here; subclasses override them, and initByDeviceType calls them
     * in its fixed order.
     */
    open fun initPadFlag() { CirculateLog.logDebug(TAG, "initPadFlag") }
    open fun initPadView() { CirculateLog.logDebug(TAG, "initPadView") }
    open fun initPadStyle() { CirculateLog.logDebug(TAG, "initPadStyle") }
    open fun initPcFlag() { CirculateLog.logDebug(TAG, "initPcFlag") }
    open fun initPcView() { CirculateLog.logDebug(TAG, "initPcView") }
    open fun initPcStyle() { CirculateLog.logDebug(TAG, "initPcStyle") }
    open fun initPhoneFlag() { CirculateLog.logDebug(TAG, "initPhoneFlag") }
    open fun initPhoneView() { CirculateLog.logDebug(TAG, "initPhoneView") }
    open fun initPhoneStyle() { CirculateLog.logDebug(TAG, "initPhoneStyle") }
    /**
     * Called by mHandler messages 0 and 1 just before updateRingUi draws the row.
     */
    open fun showRingingItem() { CirculateLog.logDebug(TAG, "showRingingItem") }

    /**
     * Receives the DeviceServicePair from message 1005 for CameraGlasses; the base class only
     * logs.
     */
    open fun updateState(info: DeviceServicePair) {
        CirculateLog.logDebug(TAG, "updateState")
    }

    /**
     * The work runs on ioScope, so the log after launch usually runs before the coroutine ends.
     */
    open fun getAndUpdateBattery() {
        CirculateLog.logDebug(TAG, "getAndUpdateBattery")
        this.ioScope.launch {
            // The device states are fetched only if no map is held yet. A failed or
            // unexpected-type fetch is logged and leaves the map null.
            if (this@BleView.batteryMap == null) {
                runCatching {
                    mProvider.sessionManager.getDeviceStates(mInfo.id) as HashMap<String, Any>?
                }.onSuccess {
                    this@BleView.batteryMap = it
                }.onFailure {
                    CirculateLog.logDebug(TAG, it.message)
                }
            }
            // isCharging is taken from isSupported() here, then updateBattery posts the redraw.
            this@BleView.isCharging = mProvider.sessionManager.isSupported()
            this@BleView.updateBattery(this@BleView.isCharging)
            // Registration failures are only logged, and the card keeps its current battery view.
            runCatching {
                mProvider.sessionManager.registerDataListener(mInfo.id, this@BleView.batteryListener)
            }.onFailure {
                CirculateLog.logDebug(TAG, it.message)
            }
        }
        CirculateLog.logDebug(TAG, "getAndUpdateBattery isCharging:${this.isCharging}")
    }

    /**
     * Keeps the name visible and removes the divider that sits between name and battery.
     */
    fun hideBattery() {
        CirculateLog.logDebug(TAG, "hideBattery")
        if (mBatteryView.getVisibility() == View.VISIBLE) {
            mBatteryView.setVisibility(View.GONE)
        }
        mDeviceName.setVisibility(View.VISIBLE)
        stateDivider.setVisibility(View.GONE)
    }

    /**
     * Animates only when the battery view is GONE, so repeated calls don't replay the fade-in; the
     * divider reappears every time.
     */
    fun showBattery() {
        CirculateLog.logDebug(TAG, "showBattery")
        if (mBatteryView.getVisibility() == View.GONE) {
            animateShow(mBatteryView)
        }
        mDeviceName.setVisibility(View.VISIBLE)
        stateDivider.setVisibility(View.VISIBLE)
    }

    /**
     * Draws the ring row from mState and binds its click action. Each tap sets ringFinding and
     * calls this method again, so the row shows LOADING until a result resets the flag.
     */
    open fun updateRingUi() {
        CirculateLog.logDebug(TAG, "updateRingUi")
        if (this.ringFinding) {
            mRingView.setState(ViewState.LOADING)
            return
        }

        // Values other than 0 and 1 draw nothing and leave the previous click listener in place.
        val currentState = mState
        CirculateLog.logDebug(TAG, "updateRingUi mState:$currentState")
        when (currentState) {
            0 -> { // IDEL_STATE
                mRingView.setState(ViewState.NORMAL)
                mRingView.setIcon(ringingPicList[0])
                mRingView.setTitle(R.string.circulate_milerio_title)

                // True only after a stop tap; the elapsed time since that tap is tracked once and
                // the flag is cleared.
                if (this.isRingEnded) {
                    this.ringStartTime = System.currentTimeMillis() - this.ringStartTime
                    trackFunctionDuration("结束响铃", this.ringStartTime)
                    this.isRingEnded = false
                }

                // Idle tap: start ringing with this device name, record the start time and wait in
                // LOADING. The future reports through RingStatusCallback with
                // TYPE_UPDATE_RING_IDLE.
                mRingView.setOnClickListener { it2: View ->
                    CirculateLog.logDebug(TAG, "IDLE click")
                    HapticUtils.performHaptic(it2)
                    // A null task or future skips the callback, so ringFinding stays true until
                    // onChanged or a handler message clears it.
                    val task = mRingManager.plugin.startMileRio(this@BleView.mInfo, WindowUiUtils.getDeviceName(mRingView.getContext()), "")
                    (task?.future as CompletableFuture<Int?>?)?.whenComplete(RingStatusCallback(bleReference, RingEventType.TYPE_UPDATE_RING_IDLE))
                    trackClick("响铃查找")
                    ringFinding = true
                    ringStartTime = System.currentTimeMillis()
                    updateRingUi()
                }
            }
            // Ringing state: shows the stop title and tracks how long since the ring started, when
            // a start time exists.
            1 -> { // RINGING_STATE
                mRingView.setState(ViewState.SUCCESS)
                mRingView.setIcon(ringingPicList[1])
                mRingView.setTitle(R.string.circulate_milerio_title_stop)

                if (this.ringStartTime != 0L) {
                    ringStartTime = System.currentTimeMillis() - this.ringStartTime
                    trackFunctionDuration("响铃查找", this.ringStartTime)
                }

                // Stop tap: createRingTask ends the ring here. isRingEnded is set so the next idle
                // render tracks the stop time.
                mRingView.setOnClickListener { it2: View ->
                    CirculateLog.logDebug(TAG, "RINGING click")
                    HapticUtils.performHaptic(it2)
                    val task = mRingManager.plugin.createRingTask(this@BleView.mInfo)
                    (task?.future as CompletableFuture<Int?>?)?.whenComplete(RingStatusCallback(bleReference, RingEventType.TYPE_UPDATE_RING_RINGING))
                    trackClick("结束响铃（主动）")
                    ringFinding = true
                    ringStartTime = System.currentTimeMillis()
                    isRingEnded = true
                    updateRingUi()
                }
            }
        }
    }

    /**
     * Reads the current ring status through a stop task; its result maps to handler message 0 or 1
     * in RingStatusCallback.
     */
    private fun checkRingStatus() {
        val task = mRingManager.plugin.createStopTask(this@BleView.mInfo)
        (task?.future as CompletableFuture<Int?>?)?.whenComplete(RingStatusCallback(bleReference, RingEventType.TYPE_CHECK_RING_STATUS))
    }

    /**
     * Called with every device's ring status. Only this card's entry matters, and a missing entry
     * changes nothing.
     */
    override fun onChanged(hashMap: ConcurrentHashMap<CirculateDeviceInfo, Int>) {
        CirculateLog.logDebug(TAG, "onChanged:${hashMap[this.mInfo]}")
        val state = hashMap[this.mInfo]
        // Any of these five codes returns the row to idle and clears ringFinding; other codes keep
        // the current row.
        if (state == 101 || state == 300 || state == 301 || state == 302 || state == 303) {
            this.mState = 0
            this.ringFinding = false
            updateRingUi()
        }
    }

    /**
     * Returns the dimension in whole pixels.
     */
    fun getDimensionSize(deId: Int): Int = resources.getDimensionPixelSize(deId)

    /**
     * Each of these service calls does nothing without a session and otherwise forwards the device
     * to the device manager.
     */
    fun pullDesktopToLocalDevice(info: CirculateDeviceInfo) {
        if (this.mServiceManager == null) {
            CirculateLog.logDebug(TAG, "pullDesktopToLocalDevice: mServiceManager = null")
            return
        }
        mProvider.deviceManager.addDevice(info)
    }

    fun pushDesktopToRemoteDevice(info: CirculateDeviceInfo) {
        if (this.mServiceManager == null) {
            CirculateLog.logDebug(TAG, "pushDesktopToRemoteDevice: mServiceManager = null")
            return
        }
        mProvider.deviceManager.onDeviceOffline(info)
    }

    /**
     * After the request, the desktop row shows LOADING until a desktop or app event redraws it.
     */
    fun closeMirrorToRemote(info: CirculateDeviceInfo) {
        if (this.mServiceManager == null) {
            CirculateLog.logDebug(TAG, "closeMirrorToRemote: mServiceManager = null")
            return
        }
        mProvider.deviceManager.updateDeviceInfo(info)
        mUseHome.setState(ViewState.LOADING)
    }

    fun closeMirrorFromRemote(info: CirculateDeviceInfo) {
        if (this.mServiceManager == null) {
            CirculateLog.logDebug(TAG, "closeMirrorFromRemote: mServiceManager = null")
            return
        }
        mProvider.deviceManager.unregisterDevice(info)
        mUseHome.setState(ViewState.LOADING)
    }

    fun closeSecondaryFromRemote(info: CirculateDeviceInfo) {
        if (this.mServiceManager == null) {
            CirculateLog.logDebug(TAG, "closeSecondaryFromRemote: mServiceManager = null")
            return
        }
        mProvider.deviceManager.onDeviceOnline(info)
        mUseHome.setState(ViewState.LOADING)
    }

    fun closeSecondaryToRemote(info: CirculateDeviceInfo) {
        if (this.mServiceManager == null) {
            CirculateLog.logDebug(TAG, "closeSecondaryToRemote: mServiceManager = null")
            return
        }
        mProvider.deviceManager.refreshDevice(info)
        mUseHome.setState(ViewState.LOADING)
    }

    fun initUseHomeView() {
        // 判断是否sink
        this.isMirrorSink = runCatching {
            // A failure counts as not sink, so the normal desktop title is used.
            mProvider.deviceManager.checkPermission(this.mInfo.id)
        }.getOrDefault(false)

        val desktopTitle = if (this.isMirrorSink) this.sinkDesktopTitle else this.desktopTitle
        CirculateLog.logDebug(TAG, "initUseHomeView, mirrorStatus:$mirrorStatus,isShowingMirror:$isShowingMirror,isSecondary:$isSecondary, isMirrorSink:$isMirrorSink")

        // The checks run in priority order. Disabled beats a mirror status of 0 or less, which
        // beats the active states; for example, mirrorStatus 0 with isShowingMirror true still
        // shows the disconnected row.
        if (isMirrorDisabled()) {
            mUseHome.setState(ViewState.DISABLE)
            mUseHome.setIcon(disConnectDesktopIcon)
            mUseHome.setTitle(disConnectDesktopTitle)
            mUseHome.hideSubtitle()
        } else if (mirrorStatus <= 0) {
            // A status of 0 or less shows the row as tappable but disconnected.
            mUseHome.setState(ViewState.NORMAL)
            mUseHome.setIcon(disConnectDesktopIcon)
            mUseHome.setTitle(disConnectDesktopTitle)
            mUseHome.hideSubtitle()
        } else if (isShowingMirror && isSecondary) {
            // Both showing and secondary: active, with the subtitle.
            mUseHome.setState(ViewState.SUCCESS)
            mUseHome.setIcon(desktopIcon)
            mUseHome.setTitle(desktopTitle)
            showSubtitle()
        } else if (isShowingMirror || isSecondary) {
            // Only one is true: active, with the subtitle shown only for secondary.
            mUseHome.setState(ViewState.SUCCESS)
            mUseHome.setIcon(desktopIcon)
            mUseHome.setTitle(desktopTitle)
            if (isSecondary) {
                showSubtitle()
            } else {
                mUseHome.hideSubtitle()
            }
        } else {
            mUseHome.setState(ViewState.NORMAL)
            mUseHome.setIcon(disConnectDesktopIcon)
            mUseHome.setTitle(disConnectDesktopTitle)
            mUseHome.hideSubtitle()
        }
    }

    /**
     * Rebuilds the desktop row from the two stored event codes, so an app event and a desktop
     * event can't overwrite each other.
     */
    private fun updateDesktopUi() {
        this.isMirrorSink = runCatching {
            mProvider.deviceManager.checkPermission(this.mInfo.id)
        }.getOrDefault(false)

        val desktopTitle = if (this.isMirrorSink) this.sinkDesktopTitle else this.desktopTitle
        // 2 beats 1, which beats anything else. Example: app 1 with desktop 2 gives SUCCESS; app 0
        // with desktop -1 gives NORMAL.
        val finalStatus = if (this.appEventType == 2 || this.desktopEventType == 2) {
            ViewState.SUCCESS
        } else if (this.appEventType == 1 || this.desktopEventType == 1) {
            ViewState.LOADING
        } else {
            ViewState.NORMAL
        }
        CirculateLog.logDebug(TAG, "updateUI finalStatus:$finalStatus, isMirrorSink:$isMirrorSink")

        // Posted, so the state is computed now but drawn and recorded later on the view's thread.
        mUseHome.post {
            mUseHome.setState(finalStatus)

            // 使用 when 表达式处理状态逻辑
            when (finalStatus) {
                ViewState.NORMAL -> {
                    mUseHome.setIcon(disConnectDesktopIcon)
                    mUseHome.setTitle(disConnectDesktopTitle)
                    mUseHome.hideSubtitle()
                    // Spoken only when the state changed since the last render.
                    announceStatusChange(mUseHome.context, finalStatus, disConnectDesktopTitle)
                }
                ViewState.SUCCESS -> {
                    mUseHome.setIcon(desktopIcon)
                    mUseHome.setTitle(desktopTitle)
                    showSubtitle()
                    announceStatusChange(mUseHome.context, finalStatus, desktopTitle)
                }
                // finalStatus is only ever SUCCESS, LOADING or NORMAL, so this case is never
                // chosen.
                ViewState.DISABLE -> {
                    mUseHome.setIcon(disConnectDesktopIcon)
                    mUseHome.setTitle(disConnectDesktopTitle)
                    mUseHome.hideSubtitle()
                }
                // While loading, the icon and subtitle keep their current values and only the
                // title changes.
                ViewState.LOADING -> {
                    mUseHome.setTitle(desktopTitle)
                }
                else -> {}
            }

            // Recorded after the announcement, so the next call compares against this render.
            mCurrentStatus = finalStatus
        }
    }

    /**
     * Makes the view visible, then fades it from alpha 0 and scale 0.85 to full size using the
     * shared config.
     */
    private fun animateShow(view: View) {
        view.setVisibility(View.VISIBLE)
        Folme.useAt(view).state().setTo(AnimState().add(ViewProperty.ALPHA, 0.0f).add(ViewProperty.SCALE_X, 0.85f).add(ViewProperty.SCALE_Y, 0.85f)).to(AnimState().add(ViewProperty.ALPHA, 1.0f).add(ViewProperty.SCALE_X, 1.0f).add(ViewProperty.SCALE_Y, 1.0f), this.config)
    }

    // MARK: - 初始化
    private fun initDefaultUi(deviceInfo: CirculateDeviceInfo) {
        CirculateLog.logDebug(TAG, "initDefaultUi")
        // The container reports itself as not clickable to accessibility services, so its children
        // are reached one by one.
        mContainer.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setClickable(false)
            }
        })
        // Sets the device icon and name for each type. Phones, pads and Windows also reset the
        // desktop row to its disconnected look; camera glasses have no desktop row and use a
        // larger name.
        when (deviceInfo.devicesType) {
            "AndroidPhone" -> {
                mDeviceIcon.setImageResource(com.miui.circulate.device.service.R.drawable.circulate_device_phone)
                mDeviceName.setText(this.mSubTitle)
                mUseHome.setState(ViewState.NORMAL)
                mUseHome.setIcon(disConnectDesktopIcon)
                mUseHome.setTitle(disConnectDesktopTitle)
            }
            "AndroidPad" -> {
                mDeviceIcon.setImageResource(com.miui.circulate.device.service.R.drawable.circulate_device_ipad)
                mDeviceName.setText(this.mSubTitle)
                mUseHome.setState(ViewState.NORMAL)
                mUseHome.setIcon(disConnectDesktopIcon)
                mUseHome.setTitle(disConnectDesktopTitle)
            }
            "CameraGlasses" -> {
                mDeviceName.setText(this.mSubTitle)
                mDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
                mDeviceIcon.setImageResource(com.miui.circulate.device.service.R.drawable.circulate_device_camera_glasses_small)
            }
            "Windows" -> {
                mDeviceIcon.setImageResource(com.miui.circulate.device.service.R.drawable.circulate_device_notebook)
                mDeviceName.setText(this.mSubTitle)
                // With the mirror flag, a Windows card's main row becomes the KM button instead of
                // the desktop row.
                if (DeviceTypeUtils.hasXiaomiMirror) {
                    mUseHome.setState(ViewState.NORMAL)
                    mUseHome.setIcon(useKMPicList[0])
                    mUseHome.setTitle(R.string.circulate_pc_card_use_km)
                } else {
                    mUseHome.setState(ViewState.NORMAL)
                    mUseHome.setIcon(disConnectDesktopIcon)
                    mUseHome.setTitle(disConnectDesktopTitle)
                }
            }
            else -> {
                CirculateLog.logDebug(TAG, "initDefaultUi type error:${deviceInfo.devicesType}")
            }
        }
    }

    // MARK: - Development protocol
    open val appTitle: Int get() = -1
    /**
     * Resource ids that subclasses override. The base value -1 is not a real resource, so a
     * subclass must override any id that is drawn.
     */
    open val cameraTitle: Int get() = -1
    open val cellularTitle: Int get() = -1
    open val desktopIcon: Int get() = -1
    open val desktopTitle: Int get() = -1
    open val disConnectCameraTitle: Int get() = -1
    open val disConnectDesktopIcon: Int get() = -1
    open val disConnectDesktopTitle: Int get() = -1
    open val disConnectKMTitle: Int get() = -1
    open val disconnectCellularTitle: Int get() = -1
    open val KMTitle: Int get() = -1
    open val sinkDesktopTitle: Int get() = -1
    open val telephoneTitle: Int get() = -1
    /**
     * Show/hide hooks called from mHandler messages 6/7, 2/3 and 4/5; the base class only logs.
     */
    open fun showUseCellular() { CirculateLog.logDebug(TAG, "showUseCellular") }
    open fun hideUseCellular() { CirculateLog.logDebug(TAG, "hideUseCellular") }
    open fun showUseCam() { CirculateLog.logDebug(TAG, "showUseCam") }
    open fun hideUseCam() { CirculateLog.logDebug(TAG, "hideUseCam") }
    open fun showInUseCam() { CirculateLog.logDebug(TAG, "showInUseCam") }
    open fun hideInUseCam() { CirculateLog.logDebug(TAG, "hideInUseCam") }

    // MARK: - DeviceCard 协议
    override val deviceInfo: CirculateDeviceInfo? get() = this.mInfo
    /**
     * The base card reports -1 for both panel sizes.
     */
    override val panelPortHeight: Int get() = -1
    override val panelLandWidth: Int get() = -1
    override val view: View get() = this
    /**
     * Entry point that must come before any other call. It assigns the lateinit fields, draws the
     * default UI, rounds the corners and starts the session handshake.
     */
    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        CirculateLog.logDebug(TAG, "bindDeviceInfo")
        this.mInfo = deviceInfo
        this.mTitle = title
        this.mSubTitle = subTitle
        this.isLand = isLandscape
        CirculateLog.logDebug(TAG, "mInfo:${this.mInfo},mTitle:${this.mTitle},mSubTitle:${this.mSubTitle},isLand:${this.isLand}")
        // Runs before the provider is stored, so it uses only the device info, subtitle and title
        // ids.
        initDefaultUi(this.mInfo)
        // Clips drawing to a rounded rectangle the size of the view, with the radius read once.
        setClipToOutline(true)
        setOutlineProvider(object : ViewOutlineProvider() {
            private val radius: Int = getDimensionSize(R.dimen.circulate_device_item_radius)

            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius.toFloat())
            }
        })
        // A null provider or ring manager throws here, after the default UI has already been
        // drawn.
        this.mProvider = serviceProvider!!
        // Paired with unInit in onDetachedFromWindow.
        this.mProvider.sessionManager.init(context)
        this.mRingManager = mileRioDeviceManager!!
        CirculateLog.logDebug(TAG, "mProvider:${this.mProvider},mRingManager:${this.mRingManager}")
        // The rest of setup waits for the session. A null session leaves mServiceManager null, so
        // the service-facing methods stay no-ops.
        this.mProvider.awaitConnection {
            this.mServiceManager = it
            if (it == null) {
                CirculateLog.logDebug(TAG, "mServiceManager = null")
                return@awaitConnection
            }
            CirculateLog.logDebug(TAG, "mServiceManager != null,mProvider get:$it")
            // mServiceManager is set first because addListener and initByDeviceType return early
            // while it is null.
            this.mProvider.deviceManager.initSynergyController(this.mServiceManager)
            addListener()
            initByDeviceType(this.mInfo)
            // Added last, so message 1005 reaches a card whose listeners and type-specific views
            // exist.
            it.addHandler(this.messageCallback)
        }
    }
    /**
     * Ignores the sizes; it only logs.
     */
    override fun updateSize(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean) {
        CirculateLog.logDebug(TAG, "initAnimParam")
    }
    /**
     * Undoes the session work from setDeviceData, then sends the page-show event.
     */
    override fun destroy() {
        CirculateLog.logDebug(TAG, "destroy")
        removeListener()
        this.mServiceManager?.removeHandler(this.messageCallback)
        trackPageShow()
    }

    // MARK: - Lifecycle
    override fun onAttachedToWindow() {
        // Applies the material to the landscape camera-glasses container when the layout has one,
        // otherwise to the whole card.
        super.onAttachedToWindow()
        if (cameraGlassContainerLandscape != null) {
            MaterialUtils.applyDefaultMaterial(cameraGlassContainerLandscape)
        } else {
            MaterialUtils.applyDefaultMaterial(this)
        }
    }

    /**
     * Cleans up on detach: the session manager is uninitialized and both scopes are cancelled, so
     * pending coroutines and later launches do nothing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CirculateLog.logDebug(TAG, "onDetachedFromWindow")
        // unInit errors are only logged, so scope cancellation below still happens.
        try {
            mProvider.sessionManager.unInit()
        } catch (e: Throwable) {
            CirculateLog.logWarning(TAG, e.message ?: " empty failure message ")
        }
        ioScope.cancel()
        uiScope.cancel()
    }

    /**
     * Dismisses whichever dialogs are showing. They stay cached, so the next prompt shows the same
     * instance again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (::mAlertDialog.isInitialized && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss()
        }
        if (::mAlertDialogRemote.isInitialized && mAlertDialogRemote.isShowing()) {
            mAlertDialogRemote.dismiss()
        }
    }
}
