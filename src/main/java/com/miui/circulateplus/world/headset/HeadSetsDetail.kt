/*
 * Shows one headset's detail card (title, icon, battery, volume, noise-cancel mode, audio-effect
 * and ring controls) and keeps it in sync with a headset service. bind() stores the headset and
 * host device, finds the views, creates the sub-card controllers and starts observing the
 * connected session. Each session emission fetches the service controller, registers a message
 * handler and a service listener, and calls refreshState(), which picks a layout from
 * headsetDeviceInfo.type. Listener and handler events are filtered to this card's headset before
 * they touch the UI. Visibility flags set during refresh feed updateHeight(), which sums section
 * heights and animates the control panel to that height.
 */
package com.miui.circulateplus.world.headset

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.service.CirculateSession
import app.lookup.ModelCatalog
import app.circulate.model.DeviceServicePair
import app.executors.ViewState.NORMAL
import app.executors.ViewState.SUCCESS
import app.tracking.CirculateEventTracker
import app.tracking.getDeviceType6
import app.tracking.getStatisticsId
import circulate.logutil.CirculateLog
import com.drariro.cardframelibrary.host.CardLoadingSaver
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.protocol.headset.HeadsetDeviceInfo
import com.miui.circulate.api.protocol.headset.HeadsetServiceCallback
import com.miui.circulate.api.protocol.headset.HeadsetServiceController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.device.service.R as DeviceR
import com.miui.circulate.world.R as WorldR
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.utils.FolmeAnimUtils
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.utils.MaterialUtils
import com.miui.circulate.world.utils.WindowUiUtils
import com.miui.circulateplus.world.R
import miuix.animation.Folme
import miuix.animation.FolmeEase
import miuix.animation.ITouchStyle
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

/**
 * Built by inflate(). bind() must run before any service callback, handler message or refresh,
 * because headsetInfo and the child views are lateinit and are read on all of those paths.
 */
class HeadSetsDetail @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Created in bind(). While it is null, volume updates and volume-key handling do nothing.
     */
    private var volumeController: HeadsetVolumeController? = null

    /**
     * There are two title/icon pairs. refreshState() shows one pair and sets the other GONE,
     * depending on the headset type.
     */
    private lateinit var headsetTitle: TextView
    private lateinit var singleBatteryHeadsetTitle: TextView
    private lateinit var batteryText: TextView
    private lateinit var batteryTextIcon: ImageView
    private lateinit var headsetIcon: ImageView
    private lateinit var singleBatteryHeadsetIcon:ImageView

    /**
     * Shown only when the attached device id is "local_device_id"; see initViews().
     */
    private lateinit var jumpToSetting: Button
    private lateinit var headsetsControl: LinearLayout
    /**
     * Set by the session observer, and null until a session arrives. Every use is null-safe, so UI
     * paths fall back to headsetDeviceInfo values or to -1.
     */
    var headsetController: HeadsetServiceController? = null
    var attachedDeviceInfo: CirculateDeviceInfo? = null
    var headsetDeviceInfo: HeadsetDeviceInfo? = null
    /**
     * Identifies the headset this card shows. Listener callbacks compare whole service infos with
     * it, while the handler compares only deviceId.
     */
    lateinit var headsetInfo: EvreVikInfo
    /**
     * Lazy, so the same instance is added in the session observer and removed in
     * onDetachedFromWindow(); a new object would never be unregistered.
     */
    private val mHeadsetServiceNotify: HeadsetServiceCallback by lazy {
        object : HeadsetServiceCallback {
            /**
             * Name changes are only logged. The title is rewritten only by refreshState().
             */
            override fun onDeviceNameChanged(serviceInfo: EvreVikInfo, name: String?) {
                Log.d("HeadSetsDetail", "onBluetoothNameChanged: $serviceInfo  name: $name")
            }

            override fun onBatteryChanged(serviceInfo: EvreVikInfo, batteryData: List<*>?) {
                Log.d("HeadSetsDetail", "onBluetoothBatteryChanged: $serviceInfo battery: $batteryData")
                // Only events for this card's own service are handled. Types 2 and 7 take the
                // single-battery path; other types reach the battery presenter.
                if (serviceInfo == headsetInfo && (headsetDeviceInfo?.type == 2 || headsetDeviceInfo?.type == 7)) {
                    // The unchecked cast assumes Int elements. updateBatteryUi then indexes 2 and
                    // 5, so the list needs at least six entries.
                    batteryData?.let { updateBatteryUi(it as List<Int>) }
                } else if (serviceInfo == headsetInfo) {
                    batteryData?.let { updateBattery(it as List<Int>) }
                }
            }

            override fun onVolumeChanged(serviceInfo: EvreVikInfo, volume: Int) {
                Log.d("HeadSetsDetail", "onBluetoothVolumeChanged: $serviceInfo  volume: $volume")
                // Volume changes for other headsets are ignored.
                if (serviceInfo == headsetInfo) {
                    updateVolume(volume)
                }
            }

            /**
             * The value delivered here drives the ring card, not an audio-effect card. Only types
             * 0, 4, 2 and 7 show that card.
             */
            override fun onAudioEffectChanged(serviceInfo: EvreVikInfo, findRingState: Int) {
                if (serviceInfo == headsetInfo) {
                    Log.d("HeadSetsDetail", "onBluetoothFindRingStateChanged: $serviceInfo  findRingState: $findRingState")
                    if (headsetDeviceInfo?.type == 0 || headsetDeviceInfo?.type == 4 || headsetDeviceInfo?.type == 2 || headsetDeviceInfo?.type == 7) {
                        setRingStatus(findRingState)
                    }
                }
            }

            /**
             * Unlike the other callbacks, the mode is forwarded for every headset type.
             */
            override fun onAncModeChanged(serviceInfo: EvreVikInfo, mode: Int) {
                if (serviceInfo == headsetInfo) {
                    Log.d("HeadSetsDetail", "onBluetoothModeChanged: $serviceInfo  mode: $mode")
                    setModeStatus(mode)
                }
            }

            /**
             * Types 5 and 6 route the state to AudioEffectCard; every other type routes it to
             * MiAudioEffectCard.
             */
            override fun onFindRingChanged(serviceInfo: EvreVikInfo, audioEffectState: Int) {
                if (serviceInfo == headsetInfo) {
                    Log.d("HeadSetsDetail", "onBluetoothAudioEffectChanged: $serviceInfo  audioEffectState: $audioEffectState")
                    if (headsetDeviceInfo?.type == 5 || headsetDeviceInfo?.type == 6) {
                        setAudioEffectStatus(audioEffectState)
                    } else {
                        setMiAudioEffectStatus(audioEffectState)
                    }
                }
            }

        }
    }
    /**
     * All these sub-card controllers are created together in bind(), each given this view. Before
     * bind() they are null and the forwarders below do nothing.
     */
    private var ancCard: AncCardController? = null
    private var audioEffectCard: AudioEffectCard? = null
    private var miAudioEffectCard: MiAudioEffectCard? = null
    private var batteryPresenter: HeadsetBatteryPresenter? = null
    private var mileRioCard: HeadsetMileRioCard? = null

    private var ringCard: HeadsetRingCard? = null


    /**
     * These four setters only forward to a sub-card. The null-safe calls make them no-ops until
     * bind() has run.
     */
    private fun setAudioEffectStatus(status: Int) {
        audioEffectCard?.updateAudioEffect(status)
    }

    private fun setMiAudioEffectStatus(status: Int) {
        miAudioEffectCard?.updateMiAudioEffectStatus(status)
    }

    private fun setRingStatus(status: Int) {
        ringCard?.updateStatusCode(status)
    }

    private fun setModeStatus(mode: Int) {
        ancCard?.updateMode(mode)
    }

    /**
     * refreshState() and initViews() set these flags. updateHeight() reads them to add each
     * section's height, and getPowerStatus()/getNoiseCancelStatus() report them. No code here sets
     * audioEffectVisible, ringVisible, miAudioEffectVisible or miRingVisible back to false, so
     * once true they stay true.
     */
    var jumptoSettingsVisible = false
    var batteryVisible = false
    var modeVisible = false
    var audioEffectVisible = false
    var miAudioEffectVisible = false
    var ringVisible = false
    var miRingVisible = false
    /**
     * Kept so onDetachedFromWindow() can remove mHandler from the same session.
     */
    private var session: CirculateSession? = null
    /**
     * Each emission, null included, replaces both session and headsetController. With a null
     * session the controller becomes null and refreshState() falls back on headsetDeviceInfo.
     */
    private val mServiceManagerObserver: Observer<CirculateSession?> by lazy {
        Observer<CirculateSession?> { session ->
            this.session = session
            // A null session or client yields a null controller through the safe calls.
            headsetController =
                session?.client?.getServiceController(393216) as HeadsetServiceController?
            session?.addHandler(mHandler)
            // The async property request comes before the listener is added so later pushes
            // arrive. refreshState() meanwhile fills the UI from the controller's synchronous
            // getters.
            headsetController?.getHeadsetPropertyAsync(headsetInfo)
            headsetController?.addListener(mHeadsetServiceNotify)
            refreshState()
        }
    }

    private lateinit var mServiceManagerProvider: CirculateStateHolder

    /**
     * Battery display for single-battery headsets. Index 2 decides visibility: -1 hides the text
     * and icon. Otherwise the text is re-read from the controller, e.g. index 2 = 80 gives "80%".
     * Indexes 2 and 5 both go to setBatteryIcon.
     */
    private fun updateBatteryUi(batteryData: List<Int>) {
        if (batteryData[2] == -1) {
            batteryText.visibility = View.GONE
            batteryTextIcon.visibility = View.GONE
        } else {
            batteryText.visibility = View.VISIBLE
            batteryTextIcon.visibility = View.VISIBLE
            headsetController?.getBatteryPower(headsetInfo)?.get(2).toString().also {
                batteryText.text = "$it%"
            }
        }
        batteryTextIcon.let {
            batteryData[2]?.let { it1 ->
                batteryData[5]?.let { it2 ->
                    batteryPresenter?.setBatteryIcon(
                        it,
                        it1, it2, context
                    )
                }
            }
        }
    }

    /**
     * Rebuilds the whole card from the controller and headsetDeviceInfo in three branches: types
     * 2/7, types 5/6, and everything else. Only the first two branches end with updateHeight().
     */
    private fun refreshState() {
        Log.d("HeadSetsDetail", "headsetDeviceInfo.type. ")
        ancCard?.refreshVisibility()
        val deviceName = headsetController?.getDeviceName(headsetInfo)
        // Fallback chain: the controller's volume, else headsetDeviceInfo.headsetVolume, else -1.
        // A missing controller and a reported -1 both take the fallback.
        var volume = headsetController?.getHeadsetVolume(headsetInfo) ?: -1
        if (volume == -1) {
            volume = headsetDeviceInfo?.headsetVolume ?: -1
        }
        updateVolume(volume)

        // Single-battery headsets
        if (headsetDeviceInfo?.type == 2 || headsetDeviceInfo?.type == 7) {

            Log.d("HeadSetsDetail", "single battery headset")
            // The single-battery icon copies this layout's own current visibility instead of a
            // fixed VISIBLE.
            headsetDeviceInfo?.type?.let {
                this@HeadSetsDetail.headsetIcon.visibility = GONE
                this@HeadSetsDetail.singleBatteryHeadsetIcon.visibility = visibility
            }


            // Type 2 hides the noise-cancel card and uses the single-battery icon. Type 7 shows
            // the card and uses the headphones icon.
            if (headsetDeviceInfo?.type == 2) {
                modeVisible = false
                ancCard?.setCardVisible(false)
                singleBatteryHeadsetIcon.setImageResource(DeviceR.drawable.circulate_single_battery_headset_icon)
            } else if (headsetDeviceInfo?.type == 7) {
                modeVisible = true
                ancCard?.setCardVisible(true)
                singleBatteryHeadsetIcon.setImageResource(DeviceR.drawable.circulate_device_headset_headphones)
            }

            headsetTitle.visibility = GONE
            singleBatteryHeadsetTitle.visibility = visibility


            singleBatteryHeadsetTitle.text = deviceName
                ?: headsetDeviceInfo?.name


            // The battery card stays hidden for these types; battery is shown as the text and icon
            // next to the title instead.
            batteryVisible = false
            modeVisible = headsetDeviceInfo?.type == 7
            batteryPresenter?.setCardVisible(false)
            ancCard?.setCardVisible(headsetDeviceInfo?.type == 7)


            // Both single-battery types show the ring card and the MiAudioEffectCard, so both
            // flags add height in updateHeight().
            miAudioEffectVisible = true
            miRingVisible = true
            ringCard?.setCardVisible(true)
            miAudioEffectCard?.setCardVisible(true)

            ringCard?.setStatus(headsetDeviceInfo?.findRingState ?: -1)
            // The option list is posted before the status is set, so the status applies to the
            // updated options.
            miAudioEffectCard?.postOptionUpdate(headsetController?.getAudioEffectState(headsetInfo))

            setMiAudioEffectStatus(headsetController?.getAudioEffectState(headsetInfo) ?: -1)


            Log.i(
                "HeadSetsDetail",
                "mi headsetMileRioStatus: is Ring?:" + headsetDeviceInfo?.findRingState
            )


            // Index 2 of the battery list is the value shown; a missing list counts as -1 and
            // hides the text.
            val batteryData = headsetController?.getBatteryPower(headsetInfo)
            val batteryInfo = batteryData?.get(2) ?: -1
            if (batteryInfo == -1) {
                batteryText.visibility = View.GONE
                batteryTextIcon.visibility = View.GONE
            } else {
                batteryText.visibility = View.VISIBLE
                batteryTextIcon.visibility = View.VISIBLE
                headsetController?.getBatteryPower(headsetInfo)?.get(2).toString().also {
                    batteryText.text = "$it%"
                }
            }


            // Same icon rule as updateBatteryUi(): level from index 2, second argument from index
            // 5.
            val data = headsetController?.getBatteryPower(headsetInfo) as List<Int>?
            batteryTextIcon.let {
                data?.get(2)?.let { it1 ->
                    data?.get(5)?.let { it2 ->
                        batteryPresenter?.setBatteryIcon(
                            it,
                            it1, it2, context
                        )
                    }
                }
            }

            // Only type 7 has a noise-cancel card, so only it gets a mode.
            if (headsetDeviceInfo?.type == 7) {
                setModeStatus(headsetController?.getAncMode(headsetInfo) ?: -1)
            }

            // Called after all flags are set, because the height is computed from them.
            updateHeight()

        } else if (headsetDeviceInfo?.type == 5 || headsetDeviceInfo?.type == 6) {
            // AirPods-style headsets
            modeVisible = true
            ancCard?.setCardVisible(true)
            // The audio-effect card appears only when the device reports a state of 0 or more; -1
            // leaves it hidden.
            if (headsetDeviceInfo!!.audioEffectState > -1) {
                audioEffectVisible = true
                audioEffectCard?.setCardVisible(true)
            }
            batteryVisible = true
            batteryPresenter?.setCardVisible(true)
            mileRioCard?.setRingCardVisible(true)
            ringVisible = true

            singleBatteryHeadsetIcon.visibility = GONE
            headsetIcon.visibility = visibility
            // Type 5 keeps the two-battery title/icon pair and the battery card.
            headsetIcon.setImageResource(iconResFor(headsetDeviceInfo))

            singleBatteryHeadsetTitle.visibility = GONE
            headsetTitle.visibility = visibility
            headsetTitle.text = deviceName
                ?: headsetDeviceInfo?.name
            batteryText.visibility = View.GONE
            batteryTextIcon.visibility = View.GONE

            // Type 6 switches to the single-battery pair and hides the battery card. It reads
            // battery from index 1 for the text and indexes 1 and 4 for the icon, not indexes 2
            // and 5.
            if (headsetDeviceInfo?.type == 6) {
                headsetIcon.visibility = GONE
                singleBatteryHeadsetIcon.visibility = visibility
                singleBatteryHeadsetIcon.setImageResource(iconResFor(headsetDeviceInfo))

                headsetTitle.visibility = GONE
                singleBatteryHeadsetTitle.visibility = visibility


                singleBatteryHeadsetTitle.text = deviceName
                    ?: headsetDeviceInfo?.name


                batteryVisible = false
                modeVisible = true
                batteryPresenter?.setCardVisible(false)
                ancCard?.setCardVisible(true)


                val batteryData = headsetController?.getBatteryPower(headsetInfo)
                val batteryInfo = batteryData?.get(1)
                if (batteryInfo == -1) {
                    batteryText.visibility = View.GONE
                    batteryTextIcon.visibility = View.GONE
                } else {
                    batteryText.visibility = View.VISIBLE
                    batteryTextIcon.visibility = View.VISIBLE
                    headsetController?.getBatteryPower(headsetInfo)?.get(1).toString().also {
                        batteryText.text = "$it%"
                    }
                }


                val data = headsetController?.getBatteryPower(headsetInfo) as List<Int>?
                batteryTextIcon.let {
                    data?.get(1)?.let { it1 ->
                        data?.get(4)?.let { it2 ->
                            batteryPresenter?.setBatteryIcon(
                                it,
                                it1, it2, context
                            )
                        }
                    }
                }


            }
            // Both 5 and 6 show the noise-cancel card, so both get the current mode, or -1 without
            // a controller.
            setModeStatus(headsetController?.getAncMode(headsetInfo) ?: -1)
            // Only type 5 feeds the battery card. A missing controller passes an empty list.
            if (headsetDeviceInfo?.type == 5) {
                updateBattery(
                    headsetController?.getBatteryPower(headsetInfo) as List<Int>? ?: listOf()
                )
            }
            // mileRioCard is always created in bind(), which has run by the time this is reached.
            mileRioCard!!.setStatus(
                if (headsetController?.getRingStatus(headsetDeviceInfo) == true) SUCCESS else NORMAL
            )

            Log.i(
                "HeadSetsDetail", "airpods headsetMileRioStatus: is Ring?: " +
                        "${headsetController?.getRingStatus(headsetDeviceInfo)}"
            )

            // The audio-effect state comes from headsetDeviceInfo, not the controller, unlike the
            // Mi audio-effect path.
            setAudioEffectStatus(headsetDeviceInfo!!.audioEffectState)
            updateHeight()
        } else {

            // In the fallback branch only types 0 and 4 get ring and Mi audio-effect cards; other
            // types show just title, icon, battery card and mode.
            if (headsetDeviceInfo?.type == 0 || headsetDeviceInfo?.type == 4) {
                miAudioEffectVisible = true
                miRingVisible = true
                ringCard?.setCardVisible(true)
                miAudioEffectCard?.setCardVisible(true)

                ringCard?.setStatus(headsetDeviceInfo?.findRingState ?: -1)
                setMiAudioEffectStatus(headsetController?.getAudioEffectState(headsetInfo) ?: -1)

                Log.i(
                    "HeadSetsDetail",
                    "mi headsetMileRioStatus: is Ring?:" + headsetDeviceInfo?.findRingState
                )
            }


            singleBatteryHeadsetIcon.visibility = GONE
            headsetIcon.visibility = visibility
            headsetIcon.setImageResource(
                iconResFor(
                    headsetDeviceInfo
                )
            )

            singleBatteryHeadsetTitle.visibility = GONE
            headsetTitle.visibility = visibility


            headsetTitle.text = deviceName
                ?: headsetDeviceInfo?.name


            batteryText.visibility = View.GONE
            batteryTextIcon.visibility = View.GONE
            // Called again after the title and icon change, on top of the call at the start of
            // refreshState().
            ancCard?.refreshVisibility()


            // Battery card gets the controller's list, or an empty list with no controller.
            updateBattery(
                headsetController?.getBatteryPower(headsetInfo) as List<Int>? ?: listOf()
            )
            setModeStatus(headsetController?.getAncMode(headsetInfo) ?: -1)
        }
    }

    private fun updateVolume(volume: Int) {
        volumeController?.updateVolume(volume)
    }

    /**
     * Builds the starting state for the first height animation. Height starts at ml_card_height
     * and alpha at start/target: 300 over 600 gives 0.5. Scale starts at 0.6. A saved
     * CardLoadingSaver state overrides alpha and scale and changes the passed config's scale
     * springs in place. Because updateHeight() passes the shared mScaleAnimConfig, those springs
     * also apply to every later animation.
     */
    private fun createHeightState(
        targetHeight: Float,
        targetAnimConfig: AnimConfig
    ): AnimState {
        var givenHeight: Float = resources.getDimension(WorldR.dimen.ml_card_height)
        var prevAlpha: Number? = null
        var prevScaleX: Number? = null
        var prevScaleY: Number? = null
        var givenAlpha: Double = givenHeight.toDouble() / targetHeight
        var givenScaleX: Double = 0.6
        var givenScaleY: Double = 0.6

        val cardLoadingStageInfo = CardLoadingSaver.savedState
        if (cardLoadingStageInfo != null) {
            Log.i("HeadSetsDetail", "loadingStageInfo != null")
            prevAlpha = cardLoadingStageInfo.alphaRate
            prevScaleX = cardLoadingStageInfo.scaleXRate
            prevScaleY = cardLoadingStageInfo.scaleYRate

            targetAnimConfig.setSpecial(ViewProperty.SCALE_X, FolmeEase.spring(0.75f, 0.28f))
            targetAnimConfig.setSpecial(ViewProperty.SCALE_Y, FolmeEase.spring(0.75f, 0.28f))
        }

        if (prevAlpha != null) {
            givenAlpha = prevAlpha.toDouble()
        }
        if (prevScaleX != null) {
            givenScaleX = prevScaleX.toDouble()
        }

        if (prevScaleY != null) {
            givenScaleY = prevScaleY.toDouble()
        }

        return AnimState()
            .add(ViewProperty.ALPHA, givenAlpha)
            .add(ViewProperty.HEIGHT, givenHeight)
            .add(ViewProperty.SCALE_X, givenScaleX)
            .add(ViewProperty.SCALE_Y, givenScaleY)
    }


    /**
     * Lazy and shared across all height animations. createHeightState() may overwrite its scale
     * springs.
     */
    private val mScaleAnimConfig: AnimConfig by lazy {
        AnimConfig().apply {
            setSpecial(ViewProperty.SCALE_Y, FolmeEase.spring(0.8f, 0.3f))
            setSpecial(ViewProperty.SCALE_X, FolmeEase.spring(0.8f, 0.3f))
            setSpecial(ViewProperty.ALPHA, FolmeEase.spring(0.95f, 0.35f))
            setSpecial(ViewProperty.HEIGHT, FolmeEase.spring(0.95f, 0.35f))
        }
    }

    /**
     * Extra height for large fonts: fontScale 1.3 with a base of 20 gives 20 × 0.3 = 6. A
     * fontScale of 1.2 or less gives 0.
     */
    private fun adaptFontOffset(adaptFontHeight: Float): Float {
        return if (resources.configuration.fontScale > 1.2f) {
            adaptFontHeight * (resources.configuration.fontScale - 1)
        } else {
            0f
        }
    }

    /**
     * A null info or an unlisted type, such as 0, falls back to the generic headset icon.
     */
    private fun iconResFor(info: HeadsetDeviceInfo?): Int {
        return when (info?.type) {
            2 -> DeviceR.drawable.circulate_single_battery_headset_icon
            7 -> DeviceR.drawable.circulate_device_headset_headphones
            6 -> DeviceR.drawable.circulate_airpods_headphones_headset_icon
            5 -> DeviceR.drawable.circulate_airpods_headset_icon
            4 -> DeviceR.drawable.circulate_device_headset_openwear
            else -> DeviceR.drawable.circulate_headset_icon
        }
    }

    /**
     * Only what == 1005 is handled. Its obj must be a DeviceServicePair, or the cast throws. A
     * refresh runs only when the deviceId is non-null and equals this headset's. Returning false
     * lets the Handler process the message as well.
     */
    val mHandler: Handler.Callback by lazy {
        Handler.Callback { msg ->
            if (msg.what == 1005) {
                val pair = msg.obj as DeviceServicePair
                val deviceId = pair.serviceInfo.deviceId
                if (deviceId != null && deviceId == headsetInfo.deviceId) {
                    CirculateLog.logDebug("HeadSetsDetail", "updateState")
                    refreshState()
                }
            }
            false
        }
    }

    /**
     * Requires the inflated layout to contain all these ids. Reads attachedDeviceInfo, so bind()
     * sets that field before calling this.
     */
    private fun initViews() {
        headsetTitle = findViewById(R.id.headset_title)
        singleBatteryHeadsetTitle = findViewById(R.id.single_battery_headset_title)
        headsetsControl = findViewById(R.id.headsets_control)
        headsetIcon = findViewById(R.id.circulate_headset_icon)
        singleBatteryHeadsetIcon = findViewById(R.id.circulate_single_battery_headset_icon)
        batteryText = findViewById(R.id.battery_text)
        batteryTextIcon = findViewById(R.id.battery_text_icon)
        jumpToSetting = findViewById(R.id.headset_more_settings)
        // Stops the control panel from sending window-state-changed accessibility events. It also
        // removes its click action, so screen readers do not present the container as clickable.
        headsetsControl.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun dispatchPopulateAccessibilityEvent(
                host: View,
                event: AccessibilityEvent
            ): Boolean =
                if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                    false
                } else {

                    super.dispatchPopulateAccessibilityEvent(host, event)
                }

            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val actionList = info.actionList
                actionList?.remove(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                info.isClickable = false
            }
        }
        // Press feedback is tint only: scale stays 1 on both down and up.
        Folme.useAt(jumpToSetting).touch().setTintMode(3)
            .setTouchRadius(resources.getDimensionPixelSize(WorldR.dimen.circulate_more_device_radius).toFloat())
            .setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(jumpToSetting)

        // The flag set here also drives the extra settings-row height in updateHeight().
        if ("local_device_id" == attachedDeviceInfo?.id) {
            jumpToSetting.visibility = View.VISIBLE
            jumptoSettingsVisible = true
            jumpToSetting.setOnClickListener { view -> onJumpToSettingClick(view) }
        } else {
            jumpToSetting.visibility = View.GONE
            jumptoSettingsVisible = false
        }
    }

    /**
     * Gives haptic feedback, asks the controller to open the headset settings screen, hides the
     * card and reports the click with a fixed label.
     */
    private fun onJumpToSettingClick(view: View) {
        Log.i("HeadSetsDetail", "jump to setting clicked ")
        HapticUtils.performHaptic(view)
        headsetController?.switchToHeadsetActivityAsync(headsetInfo)
        MLCardManagerHost.requestHideCard(0, 0, true)
        reportClick("\u66f4\u591a\u8bbe\u7f6e")
    }


    /**
     * Passes this view so the presenter can work with this card's layout.
     */
    private fun updateBattery(batteryData: List<Int>) {
        batteryPresenter?.updateBattery(batteryData,this)
    }

    /**
     * Does nothing in landscape. Otherwise it sums the original height plus each visible section's
     * height, with font offsets. Example: settings and battery visible at fontScale 1.0 gives
     * original + jump-to-settings + battery height.
     */
    fun updateHeight() {
        if (WindowUiUtils.isLandscape(context)) return
        var newHeight = resources.getDimension(WorldR.dimen.circulate_headset_detail_original_height)
        if (jumptoSettingsVisible) {
            newHeight += resources.getDimension(WorldR.dimen.circulate_headset_detail_jump_to_settings_height)
        }
        if (batteryVisible) {
            newHeight = newHeight + resources.getDimension(WorldR.dimen.circulate_headset_detail_battery_height) + adaptFontOffset(
                resources.getDimension(WorldR.dimen.circulate_headset_detail_battery_adapt_font)
            )
        }
        // A wrapped title in the noise-cancel card uses the taller international height and the
        // two-line font offset.
        if (modeVisible) {
            if (ancCard?.isTitleWrapped() == true) {
                newHeight = newHeight + (resources.getDimension(WorldR.dimen.circulate_headset_detail_mode_height_international) +
                        resources.getDimension(WorldR.dimen.circulate_headset_detail_title_margin_bottom_vertical)) +
                        adaptFontOffset(
                            resources.getDimension(WorldR.dimen.circulate_headset_detail_mode_two_lines_adapt_font)
                        )
            } else {
                newHeight = newHeight + resources.getDimension(WorldR.dimen.circulate_headset_detail_mode_height) + (
                        adaptFontOffset(
                            resources.getDimension(WorldR.dimen.circulate_headset_detail_mode_adapt_font)
                        ) +
                                resources.getDimension(WorldR.dimen.circulate_headset_detail_title_margin_bottom_vertical))
            }
        }

        // Same two-height rule as the noise-cancel card, keyed on whether the Mi audio-effect
        // title spans lines.
        if (miAudioEffectVisible) {
            if (miAudioEffectCard?.hasMultilineTitle() == true) {
                newHeight = newHeight + (resources.getDimension(WorldR.dimen.circulate_headset_detail_mode_height_international) +
                        resources.getDimension(WorldR.dimen.circulate_headset_detail_title_margin_bottom_vertical)) +
                        adaptFontOffset(
                            resources.getDimension(WorldR.dimen.circulate_headset_detail_mode_two_lines_adapt_font)
                        )
            } else {
                newHeight = newHeight + (resources.getDimension(WorldR.dimen.circulate_headset_detail_mode_height) +
                        resources.getDimension(WorldR.dimen.circulate_headset_detail_title_margin_bottom_vertical)) +
                        adaptFontOffset(
                            resources.getDimension(WorldR.dimen.circulate_headset_detail_mode_adapt_font)
                        )
            }
        }

        // Ring, audio-effect and ring-card sections each add one battery-row height.
        if (miRingVisible) {
            newHeight = newHeight + resources.getDimension(WorldR.dimen.circulate_headset_detail_battery_height) + adaptFontOffset(
                resources.getDimension(WorldR.dimen.circulate_headset_detail_battery_adapt_font)
            )
        }
        if (audioEffectVisible) {
            newHeight = newHeight + resources.getDimension(WorldR.dimen.circulate_headset_detail_battery_height) + adaptFontOffset(
                resources.getDimension(WorldR.dimen.circulate_headset_detail_battery_adapt_font)
            )
        }
        if (ringVisible) {
            newHeight = newHeight + resources.getDimension(WorldR.dimen.circulate_headset_detail_battery_height) + adaptFontOffset(
                resources.getDimension(WorldR.dimen.circulate_headset_detail_battery_adapt_font)
            )
        }
        // The target AnimState is kept in this view's tag and reused on each call; the tag must be
        // null or an AnimState, or the cast throws.
        val animState = (tag as AnimState?) ?: AnimState("showHeadSetsDetail").also { tag = it }
        animState.add(
            ViewProperty.HEIGHT,
            newHeight
        ).add(ViewProperty.ALPHA, 1.0f).add(
            ViewProperty.ALPHA,
            1.0
        ).add(
            ViewProperty.SCALE_X,
            1.0
        ).add(ViewProperty.SCALE_Y, 1.0)
        // The first run jumps to the createHeightState() start values, then springs to the target.
        // Later runs animate from wherever the panel currently is.
        if (firstTimeDoAnim) {
            firstTimeDoAnim = false
            val state = createHeightState(newHeight, mScaleAnimConfig)
            CirculateLog.logDebug("HeadSetsDetail", "updateHeightAnim_first_time")
            Folme.use(headsetsControl).state().setTo(state).to(
                animState, mScaleAnimConfig
            )
        } else {
            CirculateLog.logDebug("HeadSetsDetail", "updateHeightAnim_not_first_time")
            Folme.use(headsetsControl).state().to(
                animState, mScaleAnimConfig
            )
        }
    }

    /**
     * Volume keys go to volumeController first. Keys it consumes do not reach the default
     * dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        volumeController?.let {
            if (it.handleVolumeKey(event)) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Both return null before bind(), when the sub-cards do not exist.
     */
    fun modeCardVisibility(): Int? = ancCard?.getCardVisibility()

    fun batteryCardVisibility(): Int? = batteryPresenter?.getCardVisibility()

    /**
     * Starts true; updateHeight() clears it after the first animation.
     */
    var firstTimeDoAnim = true
    /**
     * On re-attach after bind(), the session observer is registered again and the panel material
     * is reapplied. Focus is requested after 300 ms so key events, and with them volume keys,
     * reach dispatchKeyEvent(). Ring and effect views are reset, and types 5/6 resubscribe the
     * ring callback.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (this::headsetsControl.isInitialized) {
            MaterialUtils.applyDefaultMaterial(headsetsControl)
        }
        if (this::mServiceManagerProvider.isInitialized) {
            mServiceManagerProvider.getConnectedDeviceLiveData().observeForever(mServiceManagerObserver)
        }
        postDelayed({
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }, 300)

        mileRioCard?.resetRingView()
        audioEffectCard?.release()
        ringCard?.stopAnimation()

        headsetDeviceInfo?.let {
            if (it.type == 5 || it.type == 6) {
                headsetController?.subscribeRingCallback(it, mileRioCard?.ringListener)
            }
        }

    }

    /**
     * Reverses onAttachedToWindow() and the session observer. A ring still showing SUCCESS is
     * stopped on the device and reset to 0. The listener, observer and handler are removed, and
     * pending volume updates are cancelled.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (ringCard?.status == SUCCESS) {
            headsetController?.setFindRingAsync(headsetInfo, 0)
            ringCard?.setStatus(0)
        }
        headsetController?.removeListener(mHeadsetServiceNotify)
        mServiceManagerProvider.getConnectedDeviceLiveData().removeObserver(
            mServiceManagerObserver
        )
        session?.removeHandler(mHandler)
        volumeController?.cancelPendingUpdates()

        headsetDeviceInfo?.let {
            if (it.type == 5 || it.type == 6) {
                headsetController?.unsubscribeRingCallback(mileRioCard?.ringListener)
            }
        }
    }

    /**
     * Order matters. Fields are stored first because initViews() reads attachedDeviceInfo.
     * Sub-cards are created after the views exist. The observer is registered last, because
     * observeForever delivers any current session at once and its refreshState() needs all of the
     * above.
     */
    fun bind(
        headsetInfo: EvreVikInfo,
        serviceManagerProvider: CirculateStateHolder,
        headsetDeviceInfo: HeadsetDeviceInfo?,
        attachedDeviceInfo: CirculateDeviceInfo?
    ) {
        this.headsetInfo = headsetInfo
        this.mServiceManagerProvider = serviceManagerProvider
        this.headsetDeviceInfo = headsetDeviceInfo
        this.attachedDeviceInfo = attachedDeviceInfo
        initViews()

        volumeController = HeadsetVolumeController(this)
        ancCard = AncCardController(this)
        audioEffectCard = AudioEffectCard(this)
        miAudioEffectCard = MiAudioEffectCard(this)
        batteryPresenter = HeadsetBatteryPresenter(this)
        mileRioCard = HeadsetMileRioCard(this)
        ringCard = HeadsetRingCard(this)
        this.mServiceManagerProvider.getConnectedDeviceLiveData().observeForever(
            mServiceManagerObserver
        )
    }


    // Visibility of the battery and noise-cancel sections, as their flags record it.
    fun getPowerStatus(): Int = if (batteryVisible) VISIBLE else GONE

    fun getNoiseCancelStatus(): Int = if (modeVisible) VISIBLE else GONE

    /**
     * Scales the card toward 0.8 while hiding it.
     */
    fun hideDetail() {
        FolmeAnimUtils.createVisibleStyleWithScale(this, 0.8f)
            .hide(AnimConfig().setEase(-2, 0.95f, 0.35f))
    }

    /**
     * Reporting is asynchronous: the event is tracked only when the MMA check future completes,
     * and nothing is tracked without a controller. With a controller, attachedDeviceInfo must be
     * non-null. The headset-type label depends on whether the vidPid appears in ModelCatalog's
     * wide model set.
     */
    fun reportClick(clickContent: String, clickResult: String? = null) {
        val bondFuture = headsetController?.checkMmaHeadsetAsync(attachedDeviceInfo!!, headsetInfo)
        bondFuture?.whenComplete { isMma, _ ->
            CirculateEventTracker.trackActionEvent(true) {
                withParams {
                    setDeviceClassification("tws")
                    val vidPid = headsetDeviceInfo?.vidPid
                    if (vidPid != null && ModelCatalog.getWideModelSet()[vidPid] != null) {
                        setNoiseCancelingHeadsetType("\u5355\u8033\u964d\u566a\u8033\u673a")
                    } else {
                        setNoiseCancelingHeadsetType("\u53cc\u8033\u964d\u566a\u8033\u673a")
                    }
                    setHeadsetMacId(headsetInfo.deviceId)
                    setGroup("headset_control")
                    setRefDeviceType(
                        attachedDeviceInfo?.let { getDeviceType6(it) } ?: "unknown"
                    )
                    setHeadsetDeviceId(headsetDeviceInfo?.vidPid ?: "")
                    setIsMmaHeadset(isMma)
                    setClickContent(clickContent)
                    setRefDeviceId(
                        attachedDeviceInfo?.let { getStatisticsId(it) }.toString()
                    )
                    setClickResult(clickResult)
                }
            }
        }
    }


    /**
     * The root of circulate_headset_detail_root_layout must be a HeadSetsDetail, or the cast
     * throws. The caller then calls bind().
     */
    companion object {
        fun inflate(context: Context): HeadSetsDetail {
            return LayoutInflater.from(context).inflate(R.layout.circulate_headset_detail_root_layout, null, false) as HeadSetsDetail
        }
    }

}
