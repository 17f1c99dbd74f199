/*
 * Renders an expanded card for one speaker device, with a two-item switcher between the speaker
 * and the local phone or pad, playback controls, a volume bar, and a header that replaces the
 * controls in the media-cast case. The host calls setDeviceData first. It stores the device,
 * resolves the local device and runs bindViews, which wires the child views and then calls
 * updateNowState to choose the initial layout and follow connect-state changes from
 * MPACirculateDetailViewModel. The view is its own LifecycleOwner: attaching moves it to STARTED,
 * and detaching moves it through CREATED to DESTROYED, so observers bound to it only get updates
 * while attached. A device-property flag set in bindDevice and cleared in onResume decides whether
 * onShow pushes a song-list panel.
 */
package com.miui.circulate.world.melmeza

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import circulate.logutil.CirculateLog
import circulate.panel.DeviceCard
import com.miui.circulate.api.manager.DeviceManager

import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import app.tracking.getControlCenterTitle
import app.tracking.getDeviceCategoryLabel
import app.tracking.getDeviceMac
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getTrackingId
import app.tracking.isAudioPlaying
import app.tracking.getPlaybackStatus

import com.drariro.cardframelibrary.host.MLCardManagerHost
import app.service.CirculateSession
import com.miui.circulate.api.CirculateContext
import com.miui.circulate.api.protocol.audio.AudioServiceControl
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import session.MiuiBuildUtil
import com.miui.circulate.world.utils.MaterialUtils
import com.miui.circulate.world.utils.VelvavioIntentHelper
import com.miui.circulate.world.utils.MelmezaHelper
import com.miui.circulate.world.utils.FolmeAnimUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Implements DeviceCard for the host panel and LifecycleOwner so that LiveData observers and
 * coroutines can be tied to this view itself.
 */
class CirculatableSpeakerControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    DeviceCard, LifecycleOwner {

    companion object {
        private const val TAG = "CirculatableSpeakerControlView"
        /**
         * Key of a boolean in the device's properties: bindDevice sets it true, onResume sets it
         * false, and onShow reads it with false as the default.
         */
        private const val KEY_SHOW_NEW_PANEL = "KEY_IS_SHOW_NEW_PANEL"
    }

    private lateinit var deviceIcon: ImageView
    private lateinit var deviceName: TextView
    private lateinit var audioSourceContainer: LinearLayout
    private lateinit var deviceItemSpeaker: CirculatableDeviceItemView
    private lateinit var deviceItemLocal: CirculatableDeviceItemView
    private lateinit var audioControlView: CirculatableAudioControlView
    private lateinit var qsMelmezaViewContainer: QSControlMelmeZaDetailHeader
    private lateinit var audioVolumeBarView: CirculatableAudioVolumeBarView
    /**
     * Nullable, and every use goes through a safe call, so a layout without
     * R.id.sound_more_settings leaves the settings feature inert.
     */
    private var moreSettingsButton: Button? = null

    private var titleText = ""
    private var subTitleText = ""
    private var isLandscape = false
    /**
     * Filled from the connected session observed in setDeviceData and pushed to both control
     * views; it stays null until such a session arrives, and the tracking-id calls receive it as
     * it is.
     */
    private var audioController: AudioServiceControl? = null

    /**
     * Resolved lazily on first access, which happens in onAttachedToWindow after the layout is
     * inflated.
     */
    private val melmezaDetailContent: ViewGroup by lazy<ViewGroup> { findViewById(R.id.melmeza_detail_content) }
    private val mDeviceContainer: View by lazy<View> { findViewById(R.id.device_container) }

    private var firstAttach = true
    /**
     * Its state decides when the observers that updateNowState adds with this view as owner are
     * active.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override val view: View get() {
        return this
    }

    override val deviceInfo: CirculateDeviceInfo get() {
        return mDeviceInfo
    }

    override val title: String get() = titleText
    /**
     * Holds the subtitle passed to setDeviceData, which is also used as the device container's
     * content description.
     */
    val subTitle: String get() = subTitleText

    override val panelLandWidth: Int get() {
        return getDimen(R.dimen.sound_control_card_land_width)
    }

    override val panelPortHeight: Int get() {
        // Group devices and devices without velvavioDeviceInfo do not show the settings button at
        // first, so they get the shorter height. Large font mode adds its extra height on top.
        // Keep this in step with checkMoreSettings.
        val baseHeight = if (DeviceUtils.isGroupDevice(mDeviceInfo) || mDeviceInfo.velvavioDeviceInfo == null) {
            getDimen(R.dimen.sound_control_list_card_circulatable_height)
        } else {
            getDimen(R.dimen.sound_control_list_card_circulatable_with_settings_height)
        }
        return if (MelmezaHelper.isLargeFontMode(context.resources.configuration.fontScale)) {
            baseHeight + getDimen(R.dimen.sound_control_list_card_height_large_font)
        } else {
            baseHeight
        }
    }

    /**
     * Public and lateinit: any getter, callback or lifecycle hook that reads it before
     * setDeviceData throws UninitializedPropertyAccessException.
     */
    lateinit var mDeviceInfo: CirculateDeviceInfo
    /**
     * The local device from DeviceManager, with devicesType overwritten in setDeviceData; bound to
     * the local item in bindViews.
     */
    private lateinit var mLocalDevice: CirculateDeviceInfo

    private val coroutineScope = kotlinx.coroutines.MainScope()

    /**
     * Called from updateSize on every size change, whatever its arguments are.
     */
    private fun resetAudioControl() {
        audioControlView.animateProgressBarContainer()
    }

    /**
     * True when the metadata stash holds a live entry for mDeviceInfo; feeds the music-program
     * flag of card-show and click events.
     */
    private fun hasMediaMetaData(): Boolean {
        return (MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo) as MediaMetaData?) != null
    }

    /**
     * Requires mDeviceInfo and mLocalDevice to be set. All lookups come first, then
     * checkMoreSettings and the large font adjustments, and only then the item binding and
     * updateNowState, which needs every child view assigned.
     */
    private fun bindViews() {
        deviceIcon = findViewById(R.id.device_icon)
        deviceName = findViewById(R.id.device_name)
        audioSourceContainer = findViewById(R.id.ll_audio_source_container)
        deviceItemSpeaker = findViewById(R.id.ll_audio_source_item_speaker)
        deviceItemLocal = findViewById(R.id.ll_audio_source_item_phone)
        qsMelmezaViewContainer = findViewById(R.id.qs_melmeza_view_container)
        // 默认隐藏
        qsMelmezaViewContainer.headerTitle?.visibility = View.INVISIBLE
        audioControlView = findViewById(R.id.audio_control_view_container)
        audioVolumeBarView = findViewById(R.id.audio_volume_bar_view_container)
        moreSettingsButton = findViewById(R.id.sound_more_settings)
        checkMoreSettings()
        // In large font mode the header title moves from INVISIBLE to GONE so it frees its space,
        // and the source row gets a taller fixed height from dimens.
        if (MelmezaHelper.isLargeFontMode(context.resources.configuration.fontScale)) {
            // 大字体模式隐藏标题
            qsMelmezaViewContainer.headerTitle?.visibility = View.GONE
            audioControlView.setLargeFontMode()
            audioVolumeBarView.setLargeFontMode()
            audioSourceContainer.layoutParams.height =
                resources.getDimension(R.dimen.sound_card_circulatable_source_height_large_font)
                    .toInt()
            deviceItemLocal.setLargeFontMode()
            deviceItemSpeaker.setLargeFontMode()
        }
        deviceItemSpeaker.bindDeviceInfo(mDeviceInfo)
        deviceItemLocal.bindDeviceInfo(mLocalDevice)
        // Syncs connect states after both items are bound and before updateNowState starts
        // observing them.
        MPACirculateDetailViewModel.syncConnectStates()
        audioControlView.bindParent(this)
        audioVolumeBarView.bindParent(this)
        updateNowState()
    }

    var mMainCardView: MainCardView? = null

    /**
     * Has three outcomes. A group device leaves the button untouched. A device without
     * velvavioDeviceInfo gets a background lookup and shows the button with first=false only on a
     * match. Any other device shows it at once with first=true. These cases match the two heights
     * chosen in panelPortHeight.
     */
    private fun checkMoreSettings() {
        if (DeviceUtils.isGroupDevice(mDeviceInfo)) {
            return
        }
        if (mDeviceInfo.velvavioDeviceInfo == null) {
            CirculateLog.logDebug(TAG, "velvavioDeviceInfo is null")
            // The lookup runs on Dispatchers.Default and switches to Main before touching views;
            // the job lives in this view's lifecycleScope, so it is cancelled once the lifecycle
            // reaches DESTROYED.
            lifecycleScope.launch(Dispatchers.Default) {
                val exist = VelvavioIntentHelper.queryVelvavioDeviceInfo(context, mDeviceInfo)
                if (exist) {
                    launch(Dispatchers.Main) {
                        showMoreSettingsButton(false)
                    }
                }
            }
            return
        }
        showMoreSettingsButton(true)
    }

    /**
     * first tells whether the button was known at bind time. When it was not and the card is in
     * portrait, the card animates to the with-settings height. Example: a device with no
     * velvavioDeviceInfo whose lookup succeeds starts at
     * sound_control_list_card_circulatable_height and grows to
     * melmeza_detail_content_height_with_settings_port.
     */
    private fun showMoreSettingsButton(first: Boolean) {
        CirculateLog.logDebug(TAG, "showMoreSettingsButton first:$first")
        moreSettingsButton?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                openVelvavioSettings(this@CirculatableSpeakerControlView, it)
            }
        }
        lifecycleScope.launch(Dispatchers.Default) {
            moreSettingsButton?.let {
                it.setTouchAnim()
            }
        }
        if (!first && !isLandscape) {
            FolmeAnimUtils.animateCardHeight(
                this,
                getDimen(R.dimen.melmeza_detail_content_height_with_settings_port).toFloat()
            )
        }
    }

    /**
     * Builds the launcher intent from the velvavio id and the control center title, then hands it
     * to launchVelvavioSettings.
     */
    private fun openVelvavioSettings(speakerView: CirculatableSpeakerControlView, view: View) {
        // The button listener is set only after velvavioDeviceInfo was non-null or the lookup
        // reported a match. The non-null assertion relies on this.
        val intent = VelvavioIntentHelper.buildDeviceLauncherIntent(
            speakerView.mDeviceInfo.velvavioDeviceInfo!!.id,
            getControlCenterTitle(speakerView.mDeviceInfo)
        )
        speakerView.launchVelvavioSettings(intent)
    }

    /**
     * The hide request for a system window card runs at once; the activity start and finish run
     * 200 ms later through this view's message queue.
     */
    private fun launchVelvavioSettings(intent: Intent) {
        postDelayed(
            { startActivityAndFinish(this, intent) },
            200
        )
        if (MLCardManagerHost.isSystemWindowCard()) {
            MLCardManagerHost.requestHideCard()
        }
    }

    /**
     * Called at the end of setDeviceData and builds the event on Dispatchers.Default. The device
     * model comes straight from deviceProperties with an empty default, unlike reportPageShow and
     * reportClick, which use getDeviceModel.
     */
    private fun reportCardShow() {
        lifecycleScope.launch(Dispatchers.Default) {
            CirculateEventTracker.cardShow {
                withParams {
                    setGroup("speaker_control")
                    setExposeSource("音箱播控面板")
                    setRefDeviceType(getDeviceType6(mDeviceInfo))
                    setRefDeviceId(getTrackingId(mDeviceInfo, audioController))
                    setMusicProgram(hasMediaMetaData())
                    setIfMusicProjection(isAudioPlaying(mDeviceInfo))
                    setRefDeviceModel(mDeviceInfo.deviceProperties.getString("device_model", ""))
                }
            }
        }
    }

    /**
     * Sent synchronously from destroy, so its playback and casting fields reflect the state when
     * the card closes.
     */
    private fun reportPageShow() {
        CirculateEventTracker.trackEvent(
            "page_show",
            TrackParams.with("page", "device_management")
                .with("device_classification", getDeviceCategoryLabel(mDeviceInfo))
                .with("device", getDeviceType6(mDeviceInfo))
                .with("ref_device_id", getDeviceMac(mDeviceInfo))
                .with("ref_device_model", getDeviceModel(mDeviceInfo))
                .with("ref_device_status", getPlaybackStatus(mDeviceInfo))
                .with("play_status", MPACirculateDetailViewModel.isCasting(mDeviceInfo))
                .with("if_music_projection", isAudioPlaying(mDeviceInfo))
                .with("expose_source", getControlCenterTitle(mDeviceInfo))
                .create()
        )
    }

    /**
     * Sets the starting state of both source items and which of the control pair or the header is
     * visible, then follows connect-state changes. It is called from bindViews and again from
     * onHide.
     */
    private fun updateNowState() {
        // media cast: protocol type 65536 with connect state 2
        val isMediaCast = mDeviceInfo.circulateServices?.firstOrNull()?.let {
            it.protocolType == 65536 && it.connectState == 2
        } ?: false
        CirculateLog.logDebug(TAG, "updateNowState isMediaCast:$isMediaCast")
        if (isMediaCast) {
            // The click handlers act only on an item whose currentState is 0, so in the media-cast
            // case only the speaker item responds, and otherwise only the local item.
            deviceItemSpeaker.currentState = 0
            deviceItemLocal.currentState = 2
            audioControlView.visibility = View.GONE
            audioVolumeBarView.visibility = View.GONE
            qsMelmezaViewContainer.visibility = View.VISIBLE
        } else {
            deviceItemSpeaker.currentState = 2
            deviceItemLocal.currentState = 0
            audioControlView.visibility = View.VISIBLE
            audioVolumeBarView.visibility = View.VISIBLE
            qsMelmezaViewContainer.visibility = View.GONE
        }
        deviceItemSpeaker.refreshUiState()
        deviceItemLocal.refreshUiState()

        // A missing map entry counts as 0. Example: state 1 gives local 2 and speaker
        // mapConnectState(1)=1 with the header shown; state 3 gives local 3 and speaker 2 with the
        // controls shown.
        with(MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.connectStateStash)) {
            observe(this@CirculatableSpeakerControlView) { connectStateMap ->
                val state = connectStateMap.getMapDeviceEntry(mDeviceInfo)
                CirculateLog.logDebug(TAG, "updateNowState state:$state")
                val connectState = state ?: 0
                if (connectState == 1 || connectState == 2) {
                    // 连接状态变化到local上
                    deviceItemLocal.updateConnectState(2)
                    audioControlView.visibility = View.GONE
                    audioVolumeBarView.visibility = View.GONE
                    qsMelmezaViewContainer.visibility = View.VISIBLE
                } else {
                    deviceItemLocal.updateConnectState(connectState)
                    audioControlView.visibility = View.VISIBLE
                    audioVolumeBarView.visibility = View.VISIBLE
                    qsMelmezaViewContainer.visibility = View.GONE
                }
                deviceItemSpeaker.updateConnectState(mapConnectState(connectState))
            }
        }

        deviceItemSpeaker.setOnClickListener {
            onSpeakerClick(this, it)
        }
        deviceItemLocal.setOnClickListener {
            onLocalClick(this, it)
        }
        audioControlView.bindData(isLandscape)
        audioVolumeBarView.initVolumeBar(isLandscape)
        // markDeviceUI with true, true is undone by onDetachedFromWindow with false, false. The
        // focus request at 400 ms comes after setShowing makes the view focusable at 300 ms.
        postDelayed({ MPACirculateDetailViewModel.markDeviceUI(mDeviceInfo, true, true) }, 300)
        postDelayed({ requestFocus() }, 400)
    }

    /**
     * Ignored unless the speaker item is in state 0. In that case it stops casting for this device
     * and logs a click with clickResult false and all true.
     */
    private fun onSpeakerClick(speakerView: CirculatableSpeakerControlView, view: View) {
        if (speakerView.deviceItemSpeaker.currentState != 0) {
            return
        }
        MPACirculateDetailViewModel.stopAudioCasting(speakerView.mDeviceInfo)
        speakerView.reportClick(
            "切换设备_" + speakerView.deviceItemSpeaker.mDeviceInfo?.devicesName,
            false,
            true
        )
    }

    /**
     * Acts only when the local item is in state 0. It casts this device's audio and logs the click
     * the same way as onSpeakerClick.
     */
    private fun onLocalClick(speakerView: CirculatableSpeakerControlView, view: View) {
        if (speakerView.deviceItemLocal.currentState == 0) {
            MPACirculateDetailViewModel.castAudio(speakerView.mDeviceInfo)
            speakerView.reportClick(
                "切换设备_" + speakerView.deviceItemLocal.mDeviceInfo?.devicesName,
                false,
                true
            )
        }
    }

    /**
     * Finishes the host only when the view's context is an Activity; with any other context the
     * activity is started and nothing is finished.
     */
    private fun startActivityAndFinish(speakerView: CirculatableSpeakerControlView, intent: Intent) {
        speakerView.context.startActivity(intent)
        (speakerView.context as? Activity)?.finish()
    }

    /**
     * all goes straight to trackActionEvent; clickResult only picks one of the two result labels.
     * The switch handlers here always pass false.
     */
    fun reportClick(
        clickContent: String,
        clickResult: Boolean,
        all: Boolean
    ) {
        CirculateEventTracker.trackActionEvent(all) {
            withParams {
                setEvent("click")
                setPage("device_management")
                setClickContent(clickContent)
                setRefDeviceId(getTrackingId(mDeviceInfo, audioController))
                setRefDeviceModel(getDeviceModel(mDeviceInfo))
                setRefDeviceStatus(getPlaybackStatus(mDeviceInfo))
                setPlayStatus(MPACirculateDetailViewModel.isCasting(mDeviceInfo))
                // 是否投射音乐
                setIfMusicProjection(isAudioPlaying(mDeviceInfo))
                setMusicProgram(hasMediaMetaData())
                setDeviceClassification(getDeviceCategoryLabel(mDeviceInfo))
                setExposeSource(getControlCenterTitle(mDeviceInfo))
                setFunctionType("控制功能")
                setClickResult(if (clickResult) "跳转" else "不跳转")
                setDevice(getDeviceType6(mDeviceInfo))
                setCardStatus("展开态")
                setRefDeviceType(getDeviceType6(mDeviceInfo))
            }
        }
    }

    /**
     * Maps the local item's connect state to the speaker item's. 2 becomes 0, 0 and 3 become 2,
     * null becomes 0, and any other value, such as 1, passes through unchanged.
     */
    fun mapConnectState(state: Int?): Int {
        return when (state) {
            2 -> 0
            0, 3 -> 2
            else -> state ?: 0
        }
    }

    /*
     * start DeviceCard override.
     */
    override fun bindDevice(deviceInfo: CirculateDeviceInfo) {
        // Only marks the device so that onShow pushes the song-list panel unless onResume clears
        // the flag first; the views are bound in setDeviceData.
        CirculateLog.logInfo(TAG, "saveNewPanelData")
        deviceInfo.deviceProperties.all?.putBoolean(KEY_SHOW_NEW_PANEL, true)
    }

    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?, mileRioDeviceManager: MileRioDeviceManager?
    ) {
        // serviceProvider may be null, in which case no audio controller is ever set.
        titleText = title
        subTitleText = subTitle
        this.isLandscape = isLandscape
        mDeviceInfo = deviceInfo
        // mDeviceInfo and mLocalDevice must be assigned before bindViews, which binds both items
        // and reads mDeviceInfo for the settings check. The local device type is set to pad or
        // phone based on MiuiBuildUtil.isTablet.
        this@CirculatableSpeakerControlView.mLocalDevice =
            (CirculateContext.getInstance().getManager("DeviceManager") as DeviceManager)
                .localDevice.apply {
                    devicesType = if (MiuiBuildUtil.isTablet) {
                        "AndroidPad"
                    } else {
                        "AndroidPhone"
                    }
                }
        // make card item with rounded corners
        outlineProvider = object : ViewOutlineProvider() {
            // Read once when the provider is created; the outline follows the current width and
            // height each time it is queried.
            private val radius =
                context.resources.getDimensionPixelSize(R.dimen.circulate_device_item_radius)

            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0, 0, view.width, view.height,
                    radius.toFloat()
                )
            }
        }
        // Without this the outline only shapes the shadow; with it the children are clipped to the
        // rounded corners.
        clipToOutline = true
        bindViews()
        deviceIcon.setImageResource(resolveDeviceIcon(deviceInfo))
        deviceName.text = deviceInfo.devicesName
        mDeviceContainer.contentDescription = subTitle
        // Observes with the view-tree owner rather than this view. If no owner is set on the tree
        // yet, nothing is observed. Each session's controller for service 65536 is cast to
        // AudioServiceControl and given to both control views.
        findViewTreeLifecycleOwner()?.let {
            serviceProvider?.connectedDeviceLiveData?.observe(it) { session ->
                audioController =
                    (session as CirculateSession?)?.client?.getServiceController(65536) as AudioServiceControl?
                audioControlView.audioController = audioController
                audioVolumeBarView.audioController = audioController
            }
        }
        reportCardShow()
    }

    override fun updateSize(
        collapsedStateTopY: Int,
        expandStateTopY: Int,
        expand: Boolean
    ) {
        // The positions and the expand flag are not used.
        resetAudioControl()
    }

    override fun onResume() {
        CirculateLog.logInfo(TAG, "clearNewPanelData")
        // Clears the flag that bindDevice set, so a later onShow pushes nothing.
        mDeviceInfo.deviceProperties?.all?.putBoolean(KEY_SHOW_NEW_PANEL, false)
    }

    override fun onHide() {
        // Re-runs updateNowState to reset the item states and visibility from the device's current
        // services.
        updateNowState()
    }

    override fun onShow() {
        // A missing properties map counts as false. When the flag is true, the land or port
        // song-list layout is pushed onto mMainCardView; with no main card view set, nothing
        // happens.
        val needShow = mDeviceInfo.deviceProperties?.all?.getBoolean(KEY_SHOW_NEW_PANEL, false)
            ?: false
        if (needShow) {
            if (isLandscape) {
                mMainCardView?.pushPanel(R.layout.remote_speaker_songs_list_land)
            } else {
                mMainCardView?.pushPanel(R.layout.remote_speaker_songs_list_port)
            }
        }
    }

    override fun destroy() {
        // Stops the control and button animations, then sends page_show.
        super.destroy()
        audioControlView.cancelButtonAnim()
        moreSettingsButton?.let {
            it.cleanAnim()
        }
        reportPageShow()
    }

    /*
     * end DeviceCard override.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Volume key presses go to the volume bar when it is visible and to the header otherwise.
        // Only ACTION_DOWN is routed; key-up and every other key take the default path.
        val keyCode = event.keyCode
        val action = event.action

        val isVolumeUp = keyCode == KeyEvent.KEYCODE_VOLUME_UP && action == KeyEvent.ACTION_DOWN
        val isVolumeDown =
            keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && action == KeyEvent.ACTION_DOWN
        if (isVolumeUp || isVolumeDown) {
            if (audioVolumeBarView.visibility == View.VISIBLE) {
                return audioVolumeBarView.dispatchKeyEvent(event)
            } else {
                return qsMelmezaViewContainer.dispatchKeyEvent(event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Brings the lifecycle to STARTED, which activates the connect-state observer; setShowing sets
     * the same state again and schedules focusability.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // MelmeZaManager is enabled only on the first attach of this instance; later reattachments
        // skip it.
        if (firstAttach) {
            firstAttach = false
            MelmeZaManager.setActive(true)
        }
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        setShowing(true)
        MaterialUtils.applyMaterialMode(melmezaDetailContent, MaterialUtils.MaterialMode.AUTO)
    }

    override fun onDetachedFromWindow() {
        // Focus is cleared and the state drops to CREATED, then to DESTROYED, which removes
        // LiveData observers bound to this view and cancels lifecycleScope jobs such as the
        // settings lookup.
        super.onDetachedFromWindow()
        setShowing(false)
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        MPACirculateDetailViewModel.markDeviceUI(mDeviceInfo, false, false)
        MaterialUtils.removeMaterial(melmezaDetailContent)
        coroutineScope.cancel()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Focusability is granted only after 300 ms, while hiding clears focus at once.
     */
    private fun setShowing(isShowing: Boolean) {
        if (isShowing) {
            postDelayed({
                isFocusable = true
                isFocusableInTouchMode = true
            }, 300)
        } else {
            findFocus()?.clearFocus()
        }
        if (isShowing) {
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
        } else {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
    }

    override fun setMainCardView(mainCardView: MainCardView) {
        // Must be set before onShow for the song-list panel to be pushed.
        mMainCardView = mainCardView
    }

}
