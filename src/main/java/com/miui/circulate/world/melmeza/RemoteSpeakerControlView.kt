/*
 * Shows and controls media playback on one remote speaker or car device. It reads per-device state
 * from MPACirculateDetailViewModel's stashes (metadata, play state, capability, loop mode,
 * duration, position, volume) and shows it in the buttons, cover, titles, progress bar and volume
 * bar. User actions go back through the same view model. setDeviceData must run first: it stores
 * the device, then initViews binds the child views and observeViewModel installs every observer
 * and listener. The view is its own LifecycleOwner, so attach, show, hide and detach decide when
 * those observers receive data. The inner VolumeController throttles volume sends and ignores
 * device updates while a local change is pending.
 */
package com.miui.circulate.world.melmeza

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import circulate.logutil.CirculateLog
import circulate.panel.DeviceCard
import com.bumptech.glide.Glide
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.protocol.audio.AudioServiceControl
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.api.protocol.audio.support.PlayCapacity
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.ui.devicelist.AudioService
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import com.miui.circulate.world.utils.AccessibilityUtils
import com.miui.circulate.world.utils.FolmeAnimUtils
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.utils.MaterialUtils
import com.miui.circulate.world.utils.VelvavioIntentHelper
import com.miui.circulate.world.utils.MelmezaHelper
import com.miui.circulate.world.utils.ScreenUtils
import com.miui.circulate.world.view.AudioControlView
import com.miui.circulate.world.view.EllipsizeTextView
import com.miui.circulate.world.view.MelmeZaVolumeBar
import com.miui.circulate.world.view.UnPressableRelativeLayout
import com.miui.circulate.world.view.ball.RootLayout
import tracking.DelayedCallbacks
import app.service.CirculateSession
import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import app.tracking.getControlCenterTitle
import app.tracking.getDeviceCategoryLabel
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaybackStatus
import app.tracking.getTrackingId
import app.tracking.isAudioPlaying
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miuix.animation.Folme
import miuix.animation.IStateStyle
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import kotlin.time.TimeSource
import javax.inject.Inject

/**
 * As a DeviceCard the host gives it data through setDeviceData and drives onShow, onHide, onResume
 * and destroy. As a LifecycleOwner its own registry scopes every LiveData observer that
 * observeViewModel registers and the lifecycleScope coroutines.
 */
class RemoteSpeakerControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleOwner, DeviceCard {

    companion object {
        private const val TAG = "RemoteSpeakerControlView"
        /**
         * SOUND_TYPE and SCREEN_SOUND_TYPE are the only device types for which a passed
         * same-account check wires the cover click and shows the card view and app icon.
         */
        private const val SOUND_TYPE = "Sound"
        private const val SCREEN_SOUND_TYPE = "ScreenSound"
        /**
         * Devices of this type get the radio and seek handling in updateProgressBar and the
         * list-dependent card sizes. onShow never pushes the songs list panel for them.
         */
        private const val AUTOMOTIVE_TYPE = "AndroidCar"
    }

    /**
     * Nullable and lazy. It is handed to MaterialUtils on attach and on detach, and both calls
     * accept a missing view.
     */
    private val melmezaDetailContent: ViewGroup? by lazy {
        findViewById<ViewGroup>(
            R.id.melmeza_detail_content
        )
    }
    /**
     * In setDeviceData its click goes to onCoverClick, which dismisses the main card.
     */
    private val transparentPlace: View? by lazy { findViewById<View>(R.id.transparent_place) }
    /**
     * Receives the subtitle as its content description in setDeviceData, so that accessibility
     * services announce it.
     */
    private val deviceContainer: View by lazy { findViewById<View>(R.id.device_container) }

    lateinit var appIcon: ImageView
    internal lateinit var cover: ImageView
    private lateinit var cardView: CardView
    lateinit var titleView: EllipsizeTextView
    lateinit var subtitle: EllipsizeTextView
    private lateinit var noSongHint: TextView
    private lateinit var audioControlGroup: LinearLayout
    private var modeButton: ImageView? = null
    private lateinit var prevButton: ImageView
    internal lateinit var playButton: ImageView
    private lateinit var nextButton: ImageView
    private var listButton: ImageView? = null
    /**
     * Assigned only in the branch of initViews that finds the controls in the layout. When
     * AudioControlView is inflated it stays null, so expandSpeakerList and collapseSpeakerList do
     * nothing.
     */
    private var mediaListView: BaseRemoteMediaListView? = null
    private lateinit var deviceIcon: ImageView
    private lateinit var deviceName: TextView
    /**
     * Stays as the layout defines it until showMoreSettingsButton makes it visible and gives it a
     * click listener.
     */
    private var moreSettingsButton: Button? = null
    /**
     * Set by the connectedDeviceLiveData observer in setDeviceData. reportPageShow reads it to get
     * the tracking id.
     */
    internal var audioProtocol: AudioServiceControl? = null

    @Inject
    lateinit var audioService: AudioService

    /**
     * Prev and next set this to the current time. Play, mode and list clicks reset it to 0. The
     * play-state observer delays the play-button refresh while less than updateIntervalMs has
     * passed since this time.
     */
    internal var lastClickTime: Long = 0
    internal val updateIntervalMs: Int = 1000
    private var isLandscape: Boolean = false
    private lateinit var seekBar: SeekBar
    private lateinit var seekBarContainer: ViewGroup
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. While it is true,
     * updateProgress returns early so incoming positions do not move the bar under the user's
     * finger.
     */
    var trackingStarted: Boolean = false
    /**
     * Set when a seek is sent. For seekBarDelayMs (1000 ms) afterwards, updateProgress skips
     * position updates, so a position reported just after the seek does not overwrite the dragged
     * value.
     */
    var seekBarTouchTime: Long = 0
    private val seekBarDelayMs: Int = 1000
    lateinit var mediaElapsedTime: TextView
    lateinit var mediaTotalTime: TextView
    private lateinit var volumeBar: MelmeZaVolumeBar
    lateinit var tvVolumeNum: TextView
    /**
     * While the user drags the volume bar, the volume observer drops incoming values so the thumb
     * does not jump.
     */
    var volumeBarTouching: Boolean = false
    /**
     * False until the first volume value arrives. The first value is applied instantly, and every
     * later one is animated through folmeAnim.
     */
    private var isAnimatingSeekBar: Boolean = false

    private var rootLayout: RootLayout? = null
    /**
     * Only the radio branch of updateProgressBar clears this, which stops updateProgress from
     * drawing positions. The other branches set it back to true.
     */
    private var progressEnabled: Boolean = true
    var mVolumeController: VolumeController? = null
    /**
     * Lazy, because volumeBar is a lateinit bound in initViews. Reading it earlier would throw.
     */
    private val folmeAnim: IStateStyle by lazy { Folme.useAt(volumeBar).state() }

    /**
     * Starts true. panelPortHeight, expandSpeakerList and collapseSpeakerList write it. The list
     * observers compare against it so that the card height animates only when the list crosses the
     * two-entry threshold.
     */
    @Volatile
    private var isListExpanded: Boolean = true
    private var titleText: String = ""
    private var subTitleText: String = ""
    /**
     * The seek bar's own thumb, saved in initViews. updateProgressBar swaps in transparentDrawable
     * to hide the thumb and restores this one when seeking is allowed.
     */
    private lateinit var thumb: Drawable

    /**
     * These capability flags are written by updatePlayCapacity and read by updateMediaButtons,
     * updateProgressBar, updateProgress and onModeClick. Before the first capacity arrives, mode
     * and list start disabled and the rest start enabled.
     */
    private var isModeEnabled: Boolean = false
    private var isListEnabled: Boolean = false
    private var isSupportLast: Boolean = true
    private var isSupportNext: Boolean = true
    private var isCanPlay: Boolean = true
    private var isSupportSeekBar: Boolean = true

    private val transparentDrawable = ColorDrawable(Color.TRANSPARENT)

    /**
     * Each metadata update cancels the previous job, so only the latest cover refresh can run.
     */
    private var playStateJob: Job? = null
    /**
     * Holds the delayed "no song" title. It is cancelled when metadata arrives, so a short null
     * gap never shows the hint.
     */
    private var titleJob: Job? = null

    internal lateinit var mDeviceInfo: CirculateDeviceInfo
    private var mainCardView: MainCardView? = null

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
    /**
     * A scope separate from lifecycleScope. It runs the cover refresh, the title delay, the
     * same-account check and the delayed play-button refresh, and it is cancelled in
     * onDetachedFromWindow.
     */
    private val uiScope = MainScope()

    /**
     * Full scale and opacity with zero translation. animateSeekBarIn snaps seekBarContainer to
     * this state without animating.
     */
    private val scaleAnimState = AnimState(tag).apply {
        add(ViewProperty.SCALE_Y, 1f)
        add(ViewProperty.SCALE_X, 1f)
        add(ViewProperty.ALPHA, 1f)
        add(ViewProperty.TRANSLATION_Y, 0f)
    }

    /**
     * 上一首按钮点击事件
     */
    private fun onPrevClick(v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "prev click")
        // A null capacity lets the command through. Only a known capacity that lacks the
        // previous-track flag blocks the click, and then nothing happens beyond the haptic and the
        // log.
        val capacity =
            MPACirculateDetailViewModel.getPlayCapacity(mDeviceInfo.id ?: "")
        if (capacity == null || isSupportLast(capacity)) {
            // Recording the click time makes the play-state observer delay the play-button refresh
            // by up to updateIntervalMs after this command.
            lastClickTime = System.currentTimeMillis()
            MPACirculateDetailViewModel.previous(mDeviceInfo)
            reportClick("上一曲", false, true)
        }
    }

    /**
     * 下一首按钮点击事件
     */
    private fun onNextClick(v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "next click")
        val capacity =
            MPACirculateDetailViewModel.getPlayCapacity(mDeviceInfo.id ?: "")
        // Same gate as onPrevClick: an unknown capacity is allowed, and a known one must report
        // next-track support.
        if (capacity == null || isSupportNext(capacity)) {
            lastClickTime = System.currentTimeMillis()
            MPACirculateDetailViewModel.next(mDeviceInfo)
            reportClick("下一曲", false, true)
        }
    }

    /**
     * 列表按钮点击事件
     */
    private fun onListClick(v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "list click")
        // Resetting to 0 lets the next play-state update refresh the play button immediately
        // instead of being delayed.
        lastClickTime = 0
        // isLandscape comes from setDeviceData and picks the landscape or portrait songs list
        // layout that the main card pushes. Without a main card nothing is pushed, but both
        // tracking calls still run.
        if (isLandscape) {
            mainCardView?.pushPanel(R.layout.remote_speaker_songs_list_land)
        } else {
            mainCardView?.pushPanel(R.layout.remote_speaker_songs_list_port)
        }
        reportClick("播放列表", false, true)
        trackClickEvents()
    }

    /**
     * 加载播放能力
     */
    private fun loadPlayCapacity() {
        // The capacity is read on Dispatchers.Default. Applying it after withContext returns runs
        // updatePlayCapacity back on lifecycleScope's main dispatcher, where touching views is
        // allowed.
        lifecycleScope.launch {
            val capacity = withContext(Dispatchers.Default) {
                MPACirculateDetailViewModel.getPlayCapacity(mDeviceInfo.id ?: "")
            }
            updatePlayCapacity(capacity)
        }
    }

    /**
     * 判断是否支持播放
     */
    private fun isCanPlay(playCapacity: PlayCapacity?): Boolean {
        // Every capability check here has the same shape: false for a null capacity, otherwise
        // PlayCapacity.isSupport with one fixed code, which is logged just before it is returned.
        if (playCapacity == null) {
            return false
        }
        CirculateLog.logDebug(
            TAG,
            "isCanPlay :${playCapacity.isSupport(3)}"
        )
        return playCapacity.isSupport(3)
    }

    /**
     * 判断设备是否与小爱为同一账号
     */
    private suspend fun isSameAccount(): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            if (!MelmezaHelper.isAppInstalled(context, "com.xiaomi.mico")) {
                CirculateLog.logDebug(TAG, "isSameAccount: not installed xiao ai")
                false
            } else {
                // The provider is queried by the device's MAC address in upper case, the same URI
                // that checkXiaoAi builds.
                val uri = Uri.parse(
                    "content://com.xiaomi.mico.provider.device?mac=" +
                            DeviceUtils.getMacAddress(mDeviceInfo).uppercase()
                )
                // use closes the cursor. An empty cursor makes getInt throw, and the catch below
                // turns that into false. Otherwise the first column of the first row must equal 1.
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    cursor.moveToNext()
                    cursor.getInt(0) == 1
                } ?: false
            }
        } catch (e: Exception) {
            CirculateLog.logWarning(TAG, "isSameAccount try/catch ${e.message}")
            false
        }
    }

    /**
     * 判断是否支持上一首
     */
    private fun isSupportLast(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }
        CirculateLog.logDebug(TAG, "isSupportLast:${playCapacity.isSupport(4)}")
        return playCapacity.isSupport(4)
    }

    /**
     * 判断是否支持循环模式
     */
    private fun isSupportLoopMode(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }
        CirculateLog.logDebug(
            TAG, "isSupportLoopMode:${
                playCapacity.isSupport(
                    224
                )
            }"
        )
        return playCapacity.isSupport(224)
    }

    /**
     * 判断是否支持下一首
     */
    private fun isSupportNext(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }
        CirculateLog.logDebug(
            TAG, "isSupportNext:${playCapacity.isSupport(8)}"
        )
        return playCapacity.isSupport(8)
    }

    /**
     * 判断是否支持播放列表
     */
    private fun isSupportPlayList(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }
        CirculateLog.logDebug(
            TAG, "isSupportPlayList:${
                playCapacity.isSupport(
                    16
                )
            }"
        )
        return playCapacity.isSupport(16)
    }

    /**
     * 判断是否支持进度条
     */
    private fun isSupportSeekBar(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }
        CirculateLog.logDebug(
            TAG, "isSupportSeekBar:${
                playCapacity.isSupport(
                    256
                )
            }"
        )
        return playCapacity.isSupport(256)
    }

    /**
     * 检查是否需要跳转小爱，需要时启动小爱
     */
    internal fun checkXiaoAi(): Boolean {

        // Runs the same provider query as isSameAccount, but on the caller's thread, which is the
        // cover click handler. The returned flag becomes the click result in reportClick.
        var flag = false
        try {
            val uri = Uri.parse(
                "content://com.xiaomi.mico.provider.device?mac=" +
                        DeviceUtils.getMacAddress(mDeviceInfo).uppercase()
            )
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                cursor.moveToNext()
                flag = cursor.getInt(0) == 1

                CirculateLog.logDebug(TAG, "cover.click(): should jump to XiaoAi = $flag")
                cursor.close()
                // Only a positive match fetches that package's launch intent. launchIntent then
                // hides the root layout and finishes the host activity. If the package has no
                // launch intent, nothing is launched but the flag stays true.
                if (flag) {
                    val launchIntentForPackage =
                        context.packageManager.getLaunchIntentForPackage("com.xiaomi.mico")
                    launchIntentForPackage?.let { launchIntent(it) }
                }
            }
        } catch (e: Exception) {
            // Any failure in the query or launch is logged and leaves flag false.
            Log.e(TAG, "cover.click(): ", e)
        }
        return flag
    }

    /**
     * Integer division drops the milliseconds: 61999 ms gives 61 s, which formatElapsedTime
     * renders as 01:01. An hour or more adds an hour field.
     */
    private fun formatTime(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        return DateUtils.formatElapsedTime(seconds)
    }

    private fun reportSpeakerStateChange(clickContent: String) {
        // Only the exact pause label selects the pause event. Every other label, including the
        // play label, schedules the play event.
        val eventName = if (clickContent == "暂停") {
            "_speaker_state_change_pause"
        } else {
            "_speaker_state_change_play"
        }

        // The event key must match the names sent from the play-state observer (TAG plus
        // "_speaker_state_change_pause" or "_play"). The tracked event carries whether the state
        // arrived within the 5000 ms window, and the time.
        DelayedCallbacks.schedule(TAG + eventName, 5000L) { timeout, time ->
            com.miui.circulate.world.stat.CirculateEventTracker.track(
                block = SpeakerStateDurationTrack(this, clickContent, time, timeout)
            )
        }
    }

    /**
     * Makes accessibility services report the image view under the given class name.
     * initMediaButtons uses this so that prev, play and next are announced as buttons.
     */
    private fun setClassNameOf(view: View, name: String) {
        AccessibilityUtils.setNodeInfoCallback(view) { nodeInfo ->
            setClassNameInfo(name, nodeInfo)
        }
    }

    private fun setClassNameInfo(name: String, nodeInfo: AccessibilityNodeInfo?) {
        nodeInfo?.className = name
    }

    private fun loadVelvavioDeviceInfo() {
        // Group devices never get the more-settings button, which matches panelPortHeight leaving
        // out the settings height for them.
        if (DeviceUtils.isGroupDevice(mDeviceInfo)) {
            return
        }
        // If the info is not known yet, it is queried off the main thread. When the query
        // succeeds, the button is shown on Main with first = false, which also grows the card. If
        // the info is already known, the button is shown at once without a height animation.
        if (mDeviceInfo.velvavioDeviceInfo == null) {
            CirculateLog.logDebug(TAG, "velvavioDeviceInfo is null")
            lifecycleScope.launch(Dispatchers.Default) {
                if (VelvavioIntentHelper.queryVelvavioDeviceInfo(context, mDeviceInfo)) {
                    launch(Dispatchers.Main) {
                        showMoreSettingsButton(false)
                    }
                }
            }
        } else {
            showMoreSettingsButton(true)
        }
    }

    internal fun showMoreSettingsButton(first: Boolean) {
        CirculateLog.logDebug(TAG, "showMoreSettingsButton first:$first")
        moreSettingsButton?.apply {
            visibility = VISIBLE
            setOnClickListener { onMoreSettingsClick(it) }
        }
        lifecycleScope.launch(Dispatchers.Default) {
            moreSettingsButton?.let { it.setTouchAnim() }
        }
        // The card height animates only when the settings info arrives late and the card is in
        // portrait. In landscape, or when the info was known at the start, the height stays as it
        // is.
        if (!first && isLandscape.not()) {
            FolmeAnimUtils.animateCardHeight(
                this@RemoteSpeakerControlView,
                MelmeZaUtils.getDimenPixel(R.dimen.melmeza_detail_content_height_with_settings_port).toFloat()
            )
        }
    }

    private fun onMoreSettingsClick(v: View?) {
        // Safe only because this listener is set in showMoreSettingsButton, which runs only once
        // velvavioDeviceInfo is known.
        val deviceInfo = mDeviceInfo.velvavioDeviceInfo!!
        // Launches the device's launcher intent, built from its id and the control centre title.
        // launchIntent hides the root layout and starts the intent after 200 ms.
        val id = deviceInfo.id
        val intent =
            VelvavioIntentHelper.buildDeviceLauncherIntent(
                id,
                getControlCenterTitle(mDeviceInfo)
            )
        launchIntent(intent)
    }

    private fun initTracking() {
        // Sends the card-show tracking event off the main thread, once per setDeviceData call.
        lifecycleScope.launch(Dispatchers.Default) {
            CirculateEventTracker.cardShow(block = CardShowTrack(this@RemoteSpeakerControlView))
        }
    }

    /**
     * clickContent is the label of the action. clickResult and all are passed to the tracker
     * unchanged.
     */
    fun reportClick(clickContent: String, clickResult: Boolean, all: Boolean) {
        CirculateEventTracker
            .trackActionEvent(all, block = ClickTrack(clickContent, this, clickResult))
    }

    /**
     * Only sets KEY_IS_SHOW_NEW_PANEL to true. onShow pushes the songs list panel while this flag
     * is set, and onResume sets it back to false.
     */
    override fun bindDevice(deviceInfo: CirculateDeviceInfo) {
        CirculateLog.logInfo(TAG, "saveNewPanelData")
        deviceInfo.deviceProperties.all?.putBoolean("KEY_IS_SHOW_NEW_PANEL", true)
    }

    private fun trackClickEvents() {
        CirculateEventTracker
            .trackActionEvent(true) { withParams { deviceInfo } }
    }

    /**
     * Collects the card's final state for the page_show event. It is called from destroy, so the
     * values reflect the device at teardown.
     */
    private fun reportPageShow() {
        val params = TrackParams.of("page", "device_management")
            .put("device_classification", getDeviceCategoryLabel(mDeviceInfo))
            .put("device", getDeviceType6(mDeviceInfo))
            .put("ref_device_id", getTrackingId(mDeviceInfo, audioProtocol))
            .put("ref_device_model", getDeviceModel(mDeviceInfo))
            .put("ref_device_status", getPlaybackStatus(mDeviceInfo))
            .put("play_status", MPACirculateDetailViewModel.isCasting(mDeviceInfo))
            .put("if_music_projection", isAudioPlaying(mDeviceInfo))
            .put("expose_source", getControlCenterTitle(mDeviceInfo))
            .params
        CirculateEventTracker
            .trackEvent(
                "page_show",
                params as HashMap<String, Any>
            )
    }

    /**
     * 更新封面
     */
    internal fun updateCover3(mediaMetaData: MediaMetaData) {

        // The mirror-mode entry is only logged and does not affect which cover is shown.
        val mirrorMode =
            MPACirculateDetailViewModel.mirrorModeStash
        Log.d(
            TAG,
            "updateCover(): mirrorMode = ${mirrorMode.getLiveDeviceEntry(mDeviceInfo)}"
        )

        val coverUrl =
            MPACirculateDetailViewModel.getCoverUrl(mDeviceInfo)
        // Cover priority: a cover URL loaded with Glide, keeping the current drawable as
        // placeholder so the old cover stays until the new one loads. Next comes the metadata's
        // embedded art bitmap, and otherwise the default cover.
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(context).load(coverUrl)
                .placeholder(cover.drawable)
                .into(cover)
        } else if (mediaMetaData.art != null) {
            cover.setImageBitmap(mediaMetaData.art)
        } else {
            cover.setImageResource(R.drawable.melmeza_cover_default)
        }

    }

    internal fun updateLocalPlayButton(play: ImageView?) {
        val vm = MPACirculateDetailViewModel

        // Casting shows the pause icon and idle shows the play icon. Any other state leaves the
        // icon and description as they were.
        if (vm.isCasting(mDeviceInfo)) {
            play?.setImageResource(R.drawable.melmeza_detail_pause)
            play?.contentDescription =
                context.getString(R.string.melmeza_accessibility_pause)
            CirculateLog.logDebug(TAG, "updateLocalPlayButton:set PLAYED")

        } else if (vm.isIdle(mDeviceInfo)) {
            play?.setImageResource(R.drawable.melmeza_detail_play)
            play?.contentDescription =
                context.getString(R.string.melmeza_accessibility_play)
            CirculateLog.logDebug(TAG, "updateLocalPlayButton:set PAUSED")
        }
    }

    private fun updateMediaButtons(
        prev: ImageView?, play: ImageView?, next: ImageView?, mediaMetaData: MediaMetaData?
    ) {

        // With metadata present, each button follows its capability flag. Disabled buttons are
        // dimmed to 0.4 alpha, enabled ones are drawn at full alpha.
        if (mediaMetaData != null) {
            CirculateLog.logDebug(
                TAG, "updateMediaButtons isCanPlay = $isCanPlay, " +
                        "isSupLast = $isSupportLast, isSupNext = $isSupportNext" +
                        " mediaMetaData = $mediaMetaData"
            )
            modeButton?.apply {
                isEnabled = isModeEnabled
                alpha = if (isModeEnabled) 1.0f else 0.4f
            }
            play?.apply {
                isEnabled = isCanPlay
                alpha = if (isCanPlay) 1.0f else 0.4f
            }

            prev?.apply {
                isEnabled = isSupportLast
                alpha = if (isSupportLast) 1.0f else 0.4f
            }

            next?.apply {
                isEnabled = isSupportNext
                alpha = if (isSupportNext) 1.0f else 0.4f
            }

            listButton?.apply {
                isEnabled = isListEnabled
                alpha = if (isListEnabled) 1.0f else 0.4f
            }
        } else {
            // Without metadata every control is disabled except play, which stays enabled with the
            // play icon so that onPlayClick can still start random playback.
            modeButton?.isEnabled = false
            modeButton?.alpha = 0.4f

            prev?.isEnabled = false
            prev?.alpha = 0.4f

            play?.isEnabled = true
            play?.setImageResource(R.drawable.melmeza_detail_play)
            play?.contentDescription =
                context.getString(R.string.melmeza_accessibility_play)

            next?.isEnabled = false
            next?.alpha = 0.4f

            listButton?.isEnabled = false
            listButton?.alpha = 0.4f
        }

        CirculateLog.logDebug(
            TAG,
            "updateMediaButtons mode.alpha:" + modeButton?.alpha +
                    ",prev.alpha:" + prev?.alpha + ",next.alpha:" + next?.alpha +
                    ",list.alpha:" + listButton?.alpha
        )
    }

    private fun observeViewModel() {
        // Must be created first, because the volume observer further down dereferences
        // mVolumeController with !!. Its init block also registers the volumeStash observer.
        mVolumeController = VolumeController()

        // The first capacity is fetched directly, so the buttons are set even before
        // playCapacityStash emits. The listeners are then wired through initMediaButtons.
        loadPlayCapacity()
        initMediaButtons(modeButton, prevButton, playButton, nextButton, listButton)
        // 观察播放列表
        MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.audioListStash)
            .observe(this) {
                // Threshold example: 2 or more entries while collapsed expand the card, and 0 or 1
                // entry while expanded collapse it. A missing entry for this device changes
                // nothing.
                val curList = it.getMapDeviceEntry(mDeviceInfo)
                curList?.let { curList1 ->
                    CirculateLog.logDebug(TAG, "curList:" + curList1.size)
                    if (curList1.size > 1 && !isListExpanded) {
                        expandSpeakerList()
                    } else if (curList1.size < 2) {
                        if (isListExpanded) {
                            collapseSpeakerList()
                        }
                    }
                }
            }

        // 观察播放能力
        MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.playCapacityStash)
            .observe(this@RemoteSpeakerControlView) {
                val playCapacity = it.getMapDeviceEntry(mDeviceInfo)
                // The flags must be updated before the progress bar and buttons are redrawn,
                // because both read them. The current metadata is read from the stash, so new
                // capabilities take effect without waiting for new metadata.
                updatePlayCapacity(playCapacity)
                val mediaData = MPACirculateDetailViewModel.metaDataStash
                    .getLiveDeviceEntry(mDeviceInfo)
                updateProgressBar(mediaData)
                updateMediaButtons(prevButton, playButton, nextButton, mediaData)
            }

        // 观察循环模式
        MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.loopModeStash)
            .observe(this@RemoteSpeakerControlView) {
                // While loop mode is not supported, the icon is left alone. Values 0, 1 and 2 show
                // the loop, random and repeat icons, and any other value keeps the current icon.
                if (!isModeEnabled) {
                    return@observe
                }

                when (it.getMapDeviceEntry(mDeviceInfo)) {
                    0 -> {
                        modeButton?.setImageResource(R.drawable.melmeza_detail_loop)
                        modeButton?.contentDescription =
                            context.getString(R.string.remote_speaker_loop)
                    }

                    1 -> {
                        modeButton?.setImageResource(R.drawable.melmeza_detail_random)
                        modeButton?.contentDescription =
                            context.getString(R.string.remote_speaker_random)
                    }

                    2 -> {
                        modeButton?.setImageResource(R.drawable.melmeza_detail_repeat)
                        modeButton?.contentDescription =
                            context.getString(R.string.remote_speaker_repeat)
                    }
                }
            }

        // 观察媒体信息
        MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.metaDataStash)
            .observe(this) { map ->
                val mediaMetaData = map.getMapDeviceEntry(mDeviceInfo)
                // Title, progress bar, buttons and play icon are all refreshed from the same
                // metadata entry, in that order.
                updateTitle(mediaMetaData)
                updateProgressBar(mediaMetaData)
                updateMediaButtons(prevButton, playButton, nextButton, mediaMetaData)
                updateLocalPlayButton(playButton)
                noSongHint.visibility = INVISIBLE

                // Only the newest cover refresh may run, so a slow earlier one cannot overwrite a
                // later cover.
                playStateJob?.cancel()
                if (mediaMetaData == null) {
                    // Launching on uiScope runs the check on a later pass of the main loop. The
                    // default cover is set only if the stash still has no metadata then.
                    playStateJob = uiScope.launch {
                        if (!hasMediaMeta()) {
                            cover.setImageResource(R.drawable.melmeza_cover_default)
                        }
                    }
                } else {
                    // Without embedded art, the entry is read from the stash again on a later pass
                    // so that updateCover3 can still use a cover URL. With art, the cover is
                    // updated at once.
                    if (mediaMetaData.art == null) {
                        playStateJob = uiScope.launch {
                            MPACirculateDetailViewModel.metaDataStash
                                .getLiveDeviceEntry(mDeviceInfo)
                                ?.let { updateCover3(it) }
                        }
                    } else {
                        updateCover3(mediaMetaData)
                    }
                }
            }

        // 观察时长
        MPACirculateDetailViewModel.durationStash
            .observe(this) {
                // Duration and position changes both go through updateProgress, which applies its
                // own guards.
                updateProgress()
            }

        // 检查是否是同一账号下的设备
        uiScope.launch {
            val monotonic = TimeSource.Monotonic.markNow()
            val sameAccount = isSameAccount()
            if (sameAccount) {
                if (mDeviceInfo.devicesType == SOUND_TYPE
                    || mDeviceInfo.devicesType == SCREEN_SOUND_TYPE) {
                    cover.setOnClickListener {
                        HapticUtils.performHaptic(it)
                        reportClick("封面点击", checkXiaoAi(), true)
                    }
                    CirculateLog.logDebug(TAG, "isSameAccount:true")
                    cardView.visibility = VISIBLE
                    appIcon.setImageResource(R.drawable.circulate_card_xiaoai_icon)
                }
            }
            CirculateLog.logDebug(TAG, "checkSameAccount cost: ${monotonic.elapsedNow()}")
        }

        // 观察播放状态
        val playButtonScope = uiScope
        // One delayed refresh at a time. Example: a prev click at t, then a play-state update at
        // t+300 ms, launches a refresh at t+1300 ms. Updates arriving before it runs are not
        // queued again.
        var updateJob: Job? = null
        MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.playStateStash)
            .observe(this) {
                if (it.getMapDeviceEntry(mDeviceInfo) != null) {
                    if (System.currentTimeMillis() - lastClickTime >= updateIntervalMs) {
                        updateLocalPlayButton(playButton)
                    } else if (updateJob == null) {
                        CirculateLog.logDebug(TAG, "updateLocalPlayButton delay")
                        updateJob = playButtonScope.launch {
                            delay(updateIntervalMs.toLong())
                            updateLocalPlayButton(playButton)
                            updateJob = null
                        }
                    }
                    // Idle cancels the pending pause callback and any other state cancels the
                    // pending play callback, so the tracked duration ends when the matching state
                    // arrives.
                    if (MPACirculateDetailViewModel.isIdle(mDeviceInfo)) {
                        DelayedCallbacks.cancel(TAG + "_speaker_state_change_pause")
                    } else {
                        DelayedCallbacks.cancel(TAG + "_speaker_state_change_play")
                    }
                }
            }

        val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {

            // -1 means the user has not moved the thumb during this touch. onStopTrackingTouch
            // only seeks when the value is 0 or more.
            private var seekProgress: Int = -1

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                CirculateLog.logDebug(
                    TAG,
                    "seekBar onProgressChanged progress:$progress,fromUser:$fromUser"
                )
                if (trackingStarted && fromUser) {
                    seekProgress = progress
                    MPACirculateDetailViewModel.metaDataStash
                        .getLiveDeviceEntry(mDeviceInfo)
                        ?.let { mediaMetaData ->
                            val elapsedTime = (progress.toFloat() / 100 * mediaMetaData.duration).toLong()
                            mediaElapsedTime.text = formatTime(elapsedTime)
                            mediaTotalTime.text = formatTime(mediaMetaData.duration)
                        }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                CirculateLog.logDebug(TAG, "seekBar onStartTrackingTouch ")
                trackingStarted = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                CirculateLog.logDebug(TAG, "seekBar onStopTrackingTouch ")
                val viewModel = MPACirculateDetailViewModel
                viewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)?.let {
                    // A touch that never moved the thumb sends no seek. A moved thumb records
                    // seekBarTouchTime, converts the percentage back to milliseconds and seeks.
                    if (seekProgress >= 0) {
                        seekBarTouchTime = System.currentTimeMillis()
                        viewModel.seek(mDeviceInfo, (seekProgress.toFloat() / 100 * it.duration).toLong())
                        reportClick("进度条拖动", false, true)
                    }
                }
                trackingStarted = false
                seekProgress = -1
            }
        }

        // Stops parent views from taking over the drag. Returning false still lets the SeekBar
        // handle the touch. For AndroidCar devices updateProgressBar replaces this listener.
        seekBar.setOnTouchListener { view, _ ->
            view?.parent?.requestDisallowInterceptTouchEvent(true)
            false
        }

        seekBar.setOnSeekBarChangeListener(seekBarChangeListener)

        // 观察播放位置
        MPACirculateDetailViewModel.positionStash.observe(this) {
            updateProgress()
        }

        // The observer reads volumeData from the VolumeController. Values are dropped while the
        // user drags the bar.
        MelmeZaUtils.toLiveData(mVolumeController!!.getLifecycle2()).observe(this) {
            if (volumeBarTouching) {
                return@observe
            }

            val progress: Int = mVolumeController!!.getMinProgress(it)
            // The label is computed as progress * 100 / 1000 with integer division: a progress of
            // 500 shows 50%, and 999 shows 99%.
            tvVolumeNum.text = (progress * 100 / 1000).toString() + "%"

            // The first value snaps the bar and sets its progress directly. Every later value
            // animates the bar's volume property to the new progress.
            if (isAnimatingSeekBar) {
                folmeAnim.to(
                    AnimState().add(
                        MelmeZaUtils.getVolumeProperty(), progress.toFloat()
                    ), AnimConfig()
                )
            } else {
                folmeAnim.setTo(AnimState().add(MelmeZaUtils.getVolumeProperty(), progress.toFloat()))
                volumeBar.progress = progress
                isAnimatingSeekBar = true
            }
        }

        // Same parent-intercept guard as on the seek bar, returning false so the bar keeps
        // handling the touch.
        volumeBar.setOnTouchListener { view, _ ->
            view?.parent?.requestDisallowInterceptTouchEvent(true)
            false
        }

        volumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                CirculateLog.logDebug(
                    TAG,
                    "volume onProgressChanged progress:$progress,fromUser:$fromUser"
                )
                if (fromUser) {
                    mVolumeController?.let {
                        // User changes are converted with getMaxProgress and sent through
                        // setProgress2, which throttles and marks the controller as busy. The
                        // label updates straight away from the raw progress.
                        it.setProgress2(it.getMaxProgress(progress))
                        tvVolumeNum.text = (progress * 100 / 1000).toString() + "%"
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                CirculateLog.logDebug(TAG, "volume onStartTrackingTouch ")
                volumeBarTouching = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                CirculateLog.logDebug(TAG, "volume onStopTrackingTouch ")
                volumeBarTouching = false
                reportClick("音量条拖动", false, true)
            }
        })

        // Marks this device's UI as active 300 ms after setup. onDetachedFromWindow marks it
        // inactive again.
        postDelayed({
            MPACirculateDetailViewModel.markDeviceUI(
                mDeviceInfo,
                isFullContainer = true,
                isActive = true
            )
        }, 300)

        // 400 ms comes after the 300 ms delay in setShowing that makes the view focusable. Holding
        // focus lets volume key events reach dispatchKeyEvent.
        postDelayed({
            requestFocus()
        }, 400)

    }

    /**
     * 更新播放能力
     */
    private fun updatePlayCapacity(playCapacity: PlayCapacity?) {

        CirculateLog.logDebug(TAG, "updatePlayCapacity playCapacity:$playCapacity")

        // A null capacity keeps every flag and button state from the last call.
        if (playCapacity == null) {
            return
        }

        // 是否支持播放
        if (!isCanPlay(playCapacity)) {
            // Without play support, every control is disabled and dimmed. isModeEnabled and
            // isListEnabled keep the values from the previous call in this branch.
            CirculateLog.logDebug(TAG, " isNotCanPlay ")
            playButton.isEnabled = false
            playButton.alpha = 0.4f

            prevButton.isEnabled = false
            prevButton.alpha = 0.4f

            nextButton.isEnabled = false
            nextButton.alpha = 0.4f

            modeButton?.alpha = 0.4f
            modeButton?.isEnabled = false

            listButton?.alpha = 0.4f
            listButton?.isEnabled = false

        } else if (isSupportLoopMode(playCapacity) && isSupportPlayList(playCapacity)) {
            // 是否支持循环模式和播放列表
            CirculateLog.logDebug(TAG, "SupLoopMode SupPlayList")

            // Mode and list stay visible whenever at least one of them is supported. The flags
            // decide which one updateMediaButtons enables.
            isModeEnabled = true
            isListEnabled = true
            modeButton?.visibility = VISIBLE
            listButton?.visibility = VISIBLE

        } else if (!isSupportLoopMode(playCapacity) && isSupportPlayList(
                playCapacity
            )
        ) {
            CirculateLog.logDebug(TAG, "NotSupLoopMode SupPlayList")
            isModeEnabled = false
            isListEnabled = true
            modeButton?.visibility = VISIBLE
            listButton?.visibility = VISIBLE

        } else if (isSupportLoopMode(playCapacity) && !isSupportPlayList(
                playCapacity
            )
        ) {
            CirculateLog.logDebug(TAG, "SupLoopMode NotSupPlayList")
            isModeEnabled = true
            isListEnabled = false
            modeButton?.visibility = VISIBLE
            listButton?.visibility = VISIBLE
        } else {
            CirculateLog.logDebug(TAG, "NotSupLoopMode NotSupPlayList")
            isModeEnabled = false
            isListEnabled = false
            // Only when neither loop mode nor the play list is supported are both hidden.
            // INVISIBLE keeps their space in the layout.
            modeButton?.visibility = INVISIBLE
            listButton?.visibility = INVISIBLE
        }
        // These four flags are recomputed after every branch, including the one that cannot play.
        isCanPlay = isCanPlay(playCapacity)
        isSupportNext = isSupportNext(playCapacity)
        isSupportLast = isSupportLast(playCapacity)
        isSupportSeekBar = isSupportSeekBar(playCapacity)
        CirculateLog.logDebug(
            TAG, "isCanPlay:$isCanPlay,isSupNext:$isSupportNext," +
                    "isSupLast:$isSupportLast,isSupSeekBar:$isSupportSeekBar"
        )
        CirculateLog.logDebug(
            TAG,
            "updatePlayCapacity mode.alpha:" + modeButton?.alpha + " list.alpha:" + listButton?.alpha
        )

    }

    /**
     * 更新进度条状态
     */
    private fun updateProgressBar(mediaMetaData: MediaMetaData?) {
        if (mediaMetaData == null) {
            return
        }
        CirculateLog.logDebug(TAG, "duration = " + mediaMetaData.duration)

        // For every type other than AndroidCar the bar keeps its layout state and the touch
        // listener from observeViewModel.
        if (!mDeviceInfo.devicesType.equals(AUTOMOTIVE_TYPE)) {
            return
        }

        CirculateLog.logDebug(TAG, "updateProgressBarState ,isRadio :" + mediaMetaData.isRadio())
        // A radio stream disables the bar and hides the thumb. The bar gets the background tint
        // and shows 0 on both time labels, and progressEnabled becomes false so that
        // updateProgress stops drawing positions.
        if (mediaMetaData.isRadio()) {
            seekBar.let {
                it.setEnabled(false)
                it.setOnTouchListener { view, motionEvent ->
                    onProgressBarDisabledTouch(view, motionEvent)
                }
                it.thumb = transparentDrawable
                val pgsBar: ColorStateList =
                    ColorStateList.valueOf(
                        context.getColor(R.color.melmeza_detail_header_seek_bar_bg)
                    )
                it.progressTintList = pgsBar
                it.progress = 0
                progressEnabled = false
            }
            seekBar.progress = 0
            mediaElapsedTime.text = formatTime(0)
            mediaTotalTime.text = formatTime(0)
            return
        }

        // Seeking is not supported here, so the bar is disabled with a hidden thumb. Its touch
        // handler consumes every touch, but progressEnabled stays true so the position is still
        // shown.
        if (!isSupportSeekBar) {
            seekBar.let {
                it.setEnabled(false)
                it.setOnTouchListener { view, motionEvent ->
                    onVolumeDisabledTouch(view, motionEvent)
                }
                val pgsBar: ColorStateList =
                    ColorStateList.valueOf(
                        context.getColor(R.color.melmeza_detail_header_seek_bar_bg)
                    )
                it.progressTintList = pgsBar
                it.thumb = transparentDrawable
                progressEnabled = true
            }
            return
        }
        // Seekable: the bar is enabled and the saved thumb and the progress colour are restored.
        seekBar.let {
            it.setEnabled(true)
            it.setOnTouchListener(OnTouchListener { view, motionEvent ->
                onProgressBarTouch(view, motionEvent)
            })
            val pgsBar: ColorStateList =
                ColorStateList.valueOf(
                    context.getColor(R.color.remote_speaker_progress_bar_color)
                )
            it.progressTintList = pgsBar
            it.thumb = thumb
            progressEnabled = true
        }
    }

    private fun onProgressBarDisabledTouch(v: View?, event: MotionEvent): Boolean {
        event.action
        return false
    }

    /**
     * Returning true consumes the touch, so a bar that cannot seek ignores drags.
     */
    private fun onVolumeDisabledTouch(v: View?, event: MotionEvent): Boolean {
        return true
    }

    private fun onCoverClick(v: View?) {
        mainCardView?.dismiss()
    }

    /**
     * Returning false leaves the touch to the SeekBar's own handling.
     */
    private fun onProgressBarTouch(v: View?, event: MotionEvent): Boolean {
        return false
    }

    /**
     * 启动Intent
     */
    private fun launchIntent(intent: Intent) {
        // The root layout is hidden at once. The activity is started 200 ms later, and the host
        // activity finishes if the context is one. A card shown as a system window card is also
        // asked to hide.
        rootLayout?.visibility = View.GONE
        postDelayed({
            context.startActivity(intent)
            (context as? Activity)?.finish()
        }, 200)
        if (MLCardManagerHost.isSystemWindowCard()) {
            MLCardManagerHost.requestHideCard()
        }
    }

    /**
     * 更新进度
     */
    private fun updateProgress() {
        // Example: a seek sent 600 ms ago skips this update, and one sent 1200 ms ago lets it
        // through.
        if (trackingStarted || System.currentTimeMillis() - seekBarTouchTime < seekBarDelayMs
            || !progressEnabled
        ) {
            return
        }

        val mediaMetaData = MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
        val duration = MPACirculateDetailViewModel.durationStash.getLiveDeviceEntry(mDeviceInfo) ?: 0L
        val position = MPACirculateDetailViewModel.positionStash.getLiveDeviceEntry(mDeviceInfo) ?: 0L

        if (mediaMetaData != null) {
            if (isSupportSeekBar) {
                seekBar.setEnabled(true)
            }

            // A position outside 0 to duration is shown as 0. Example: a duration of 240000 ms and
            // a position of 60000 ms give progress 25 and 01:00 / 04:00. A duration of 0 gives 0/0
            // = NaN, which toInt turns into 0.
            val displayPosition = if (position <= duration && position >= 0) position else 0L
            seekBar.setMax(100)
            seekBar.setProgress(
                ((displayPosition.toFloat() / duration) * 100).toInt(),
                false
            )
            mediaElapsedTime.text = formatTime(displayPosition)
            mediaTotalTime.text = formatTime(duration)

        } else {
            // Without metadata the bar is disabled and both time labels read 00:00.
            seekBar.setEnabled(false)
            seekBar.setProgress(0)
            mediaElapsedTime.text = formatTime(0)
            mediaTotalTime.text = formatTime(0)
        }
    }

    /**
     * 更新标题
     */
    private fun updateTitle(mediaMetaData: MediaMetaData?) {
        // A pending "no song" update is cancelled before anything else, so it cannot replace a
        // newer title.
        titleJob?.cancel()
        if (mediaMetaData != null) {
            titleView.setOriginText(mediaMetaData.getTitleText(context))
            subtitle.visibility = VISIBLE

            subtitle.setOriginText(mediaMetaData.getArtistAlbumText())

            val albumText: String? =
                mediaMetaData.getArtistAlbumText()
            // An empty artist/album text hides the subtitle instead of leaving a blank line.
            if (TextUtils.isEmpty(albumText)) {
                subtitle.visibility = GONE
            } else {
                subtitle.visibility = VISIBLE
                subtitle.setOriginText(albumText)
            }
        } else {
            // The "no song" text appears only if the metadata stays null for 500 ms. New metadata
            // within that time cancels it.
            titleJob = uiScope.launch {
                delay(500)
                titleView.setOriginText(
                    resources.getString(R.string.melmeza_detail_header_no_song)
                )
                subtitle.visibility = GONE
            }

        }
    }

    /**
     * 收起列表
     */
    private fun collapseSpeakerList() {
        // Only works when mediaListView exists. The flag changes before the animation, so the list
        // observers do not start a second collapse.
        mediaListView?.let {
            CirculateLog.logDebug(TAG, "collapseSpeakerList")
            isListExpanded = false
            FolmeAnimUtils.animateCardHeight(
                this@RemoteSpeakerControlView,
                context.resources.getDimensionPixelSize(R.dimen.car_card_audio_second_with_out_list).toFloat()
            )
            FolmeAnimUtils.showStyle(FolmeAnimUtils.createVisibleStyle(mediaListView))
            mediaListView!!.setListHeight(0)
        }
    }

    private fun setShowing(showing: Boolean) {
        // Focus is enabled 300 ms after showing. STARTED makes the LiveData observers active
        // again.
        if (showing) {
            postDelayed({
                isFocusable = true
                isFocusableInTouchMode = true
            }, 300)
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
        } else {
            // Focus is dropped, and CREATED stops LiveData from delivering to this view's
            // observers while it is hidden.
            findFocus()?.clearFocus()
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
    }

    private fun animateSeekBarIn() {
        FolmeAnimUtils.setStateImmediately(seekBarContainer, scaleAnimState)
    }


    /**
     * 展开列表
     */
    private fun expandSpeakerList() {
        // The mirror of collapseSpeakerList: it sets the flag, animates the card to the with-list
        // height and gives the list its fixed height.
        mediaListView?.let {
            CirculateLog.logDebug(TAG, "expandSpeakerList")
            isListExpanded = true
            FolmeAnimUtils.animateCardHeight(
                this@RemoteSpeakerControlView,
                context.resources.getDimensionPixelSize(R.dimen.car_card_audio_second_with_list).toFloat()
            )
            FolmeAnimUtils.showStyle(FolmeAnimUtils.createVisibleStyle(mediaListView))
            mediaListView!!.setListHeight(
                context.resources.getDimensionPixelSize(R.dimen.car_audio_list_height)
            )
        }

    }

    /**
     * 检查媒体详情
     */
    internal fun hasMediaMeta(): Boolean {
        val metaData = MPACirculateDetailViewModel.metaDataStash
        return metaData.getLiveDeviceEntry(mDeviceInfo) != null
    }

    /**
     * 初始化视图
     */
    private fun initViews() {

        audioControlGroup = findViewById(R.id.ll_audio_control)
        // The volume views and the settings button are bound before loadVelvavioDeviceInfo, which
        // may call showMoreSettingsButton synchronously.
        volumeBar = findViewById(R.id.volume_row_slider)
        tvVolumeNum = findViewById(R.id.tv_volume_num)
        volumeBar.progressDrawable = ResourcesCompat.getDrawable(
            resources, R.drawable.melmeza_volume_bar_progress_light, null
        )
        deviceIcon = findViewById(R.id.device_icon)
        deviceName = findViewById(R.id.device_name)
        moreSettingsButton = findViewById(R.id.sound_more_settings)

        loadVelvavioDeviceInfo()
        val params = audioControlGroup.layoutParams
        val layoutParams = LinearLayout.LayoutParams(params)
        // Fewer than two children means the controls are not in the layout. An AudioControlView is
        // then created at index 0 and its children are used. Otherwise every control, and
        // mediaListView, is found by id.
        if (audioControlGroup.childCount < 2) {
            val audioControlView = AudioControlView(context)

            layoutParams.height =
                resources.getDimension(R.dimen.sound_control_list_group_height).toInt()
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            audioControlGroup.addView(audioControlView, 0)
            modeButton = audioControlView.modeBut
            prevButton = audioControlView.prev
            playButton = audioControlView.play
            nextButton = audioControlView.next
            listButton = audioControlView.listBut
            cover = audioControlView.coverIcon
            appIcon = audioControlView.appIcon
            seekBar = audioControlView.seekBar
            // The original thumb is kept so that updateProgressBar can restore it after hiding it.
            thumb = seekBar.thumb
            titleView = audioControlView.title
            subtitle = audioControlView.subTitle
            noSongHint = audioControlView.noSongHint
            seekBarContainer = audioControlView.seekBarContainer
            mediaElapsedTime = audioControlView.mediaElapsedTime
            mediaTotalTime = audioControlView.mediaTotalTime
            cardView = findViewById(R.id.card_view)
            val fontScale = context.resources.configuration.fontScale
            // Large-font mode allows two title lines and uses the taller large-font heights and
            // cover margins for the inflated controls and the seek bar container.
            if (MelmezaHelper.isLargeFontMode(fontScale)) {
                titleView.setSingleLine(false)
                titleView.maxLines = 2
                layoutParams.height =
                    resources.getDimension(R.dimen.sound_control_list_group_height_large_font_mode)
                        .toInt()
                val coverParams =
                    (audioControlView.coverContainer.layoutParams) as? ViewGroup.MarginLayoutParams
                coverParams?.apply {
                    topMargin =
                        resources.getDimension(R.dimen.sound_control_list_cover_margin_large_font_mode)
                            .toInt()
                    bottomMargin =
                        resources.getDimension(R.dimen.sound_control_list_cover_margin_large_font_mode)
                            .toInt()
                }

                (audioControlView.layoutView.layoutParams).height =
                    resources.getDimension(R.dimen.sound_control_list_group_height_large_font_mode)
                        .toInt()


                val seekBarContainer =
                    findViewById<UnPressableRelativeLayout>(R.id.seekbar_container)
                seekBarContainer.layoutParams.height =
                    resources.getDimension(R.dimen.melmeza_detail_header_volume_bar_height_large_font_mode)
                        .toInt()
            }
        } else {
            modeButton = findViewById(R.id.loop)
            prevButton = findViewById(R.id.prev)
            playButton = findViewById(R.id.play)
            nextButton = findViewById(R.id.next)
            listButton = findViewById(R.id.list)
            cover = findViewById(R.id.cover)
            appIcon = findViewById(R.id.app_icon)
            seekBar = findViewById(R.id.media_progress_bar)
            thumb = seekBar.thumb
            titleView = findViewById(R.id.title)
            subtitle = findViewById(R.id.subtitle)
            noSongHint = findViewById(R.id.noSongHint)
            seekBarContainer = findViewById(R.id.media_progress_bar_container)
            mediaElapsedTime = findViewById(R.id.media_elapsed_time)
            mediaTotalTime = findViewById(R.id.media_total_time)
            mediaListView = findViewById(R.id.rsl_list)
        }

        // Shows the "no song" text until the first metadata arrives.
        titleView.setOriginText(resources.getString(R.string.melmeza_detail_header_no_song))
        // The cover is clipped to rounded corners of melmeza_detail_header_cover_radius.
        cover.outlineProvider = object : ViewOutlineProvider() {
            private val radius = context.resources
                .getDimensionPixelSize(R.dimen.melmeza_detail_header_cover_radius)

            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        cover.setClipToOutline(true)

        // Must come after every lateinit view above is bound, because the observers and listeners
        // it installs touch them.
        observeViewModel()
        mediaListView?.setOnMetaMapChangeListener(object : BaseRemoteMediaListView.MetaMapChangeListener {
            override fun onMetaMapChanged(metaList: List<MediaMetaData>) {
                // Same thresholds as the audio list observer: 2 or more entries expand, fewer than
                // 2 collapse, and each happens only on a change of state.
                metaList?.let { list ->
                    CirculateLog.logDebug(TAG, "curList:" + list.size)
                    if (list.size > 1 && !isListExpanded) {
                        expandSpeakerList()
                    } else if (list.size < 2) {
                        if (isListExpanded) {
                            collapseSpeakerList()
                        }
                    }
                }
            }
        })

    }

    /**
     * 初始化媒体按钮
     */
    private fun initMediaButtons(
        mode: ImageView?, prev: ImageView, play: ImageView, next: ImageView, list: ImageView?
    ) {
        // Mode and list may be null and are wired only when present. prev, play and next are
        // always wired and announced as buttons.
        mode?.setOnClickListener { v ->
            onModeClick(mode, v)
        }

        CirculateLog.logDebug(
            TAG,
            "initMediaButton:" + mode?.alpha
        )
        play.setOnClickListener { v -> onPlayClick(v) }

        prev.setOnClickListener { v -> onPrevClick(v) }
        next.setOnClickListener { v -> onNextClick(v) }
        setClassNameOf(play, Button::class.java.name)
        setClassNameOf(next, Button::class.java.name)
        setClassNameOf(prev, Button::class.java.name)
        list?.setOnClickListener { v -> onListClick(v) }

        // The touch animations are attached from a coroutine on Dispatchers.Default, and destroy
        // removes them with cleanAnim.
        lifecycleScope.launch(Dispatchers.Default) {
            mode?.let { it.setTouchAnim() }
            play.setTouchAnim()
            prev.setTouchAnim()
            next.setTouchAnim()
            list?.let { it.setTouchAnim() }
        }
    }

    /**
     * 模式按钮点击事件
     */
    private fun onModeClick(mode: ImageView, v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "mode click")
        // Without loop-mode support a click only gives the haptic.
        if (!isModeEnabled) {
            return
        }
        lastClickTime = 0
        val viewModel = MPACirculateDetailViewModel
        val mpaViewModel = viewModel.loopModeStash
        val loopMode: Int? = mpaViewModel.getLiveDeviceEntry(mDeviceInfo)

        // The cycle is 0 → 1 → 2 → 0, and the icon changes at once, before the stash reports the
        // new mode. An unknown or null mode does nothing.
        loopMode?.let {
            when (it) {
                0 -> {
                    viewModel.setLoopType(1, mDeviceInfo.id ?: "")
                    mode.setImageResource(R.drawable.melmeza_detail_random)
                }

                1 -> {
                    viewModel.setLoopType(2, mDeviceInfo.id ?: "")
                    mode.setImageResource(R.drawable.melmeza_detail_repeat)
                }

                2 -> {
                    viewModel.setLoopType(0, mDeviceInfo.id ?: "")
                    mode.setImageResource(R.drawable.melmeza_detail_loop)
                }
            }
        }
    }

    /**
     * 播放按钮点击事件
     */
    private fun onPlayClick(v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "play click")
        lastClickTime = 0
        val vm = MPACirculateDetailViewModel
        val media = vm.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
        // A null media entry counts as both an empty title and an empty audio id.
        val isEmptyTitle = media?.title.isNullOrEmpty()
        val isEmptyAudioId = media?.audioId.isNullOrEmpty()
        val isOldPlayCapacity =
            vm.getPlayCapacity(mDeviceInfo.id ?: "") == null
        CirculateLog.logDebug(
            TAG, "isOldVersion:$isOldPlayCapacity," +
                    "isEmptyAudioId:$isEmptyAudioId,isEmptyTitle:$isEmptyTitle,mediaInfo:$media"
        )
        when {
            // Unknown capacity with an empty audio id, and either no media while idle or an empty
            // title, starts random playback.
            isOldPlayCapacity
                    && ((media == null && vm.isIdle(mDeviceInfo)) || isEmptyTitle)
                    && isEmptyAudioId -> {
                vm.randomPlay(mDeviceInfo)
                reportClick("播放", false, true)
                reportSpeakerStateChange("播放")
            }

            // Unknown capacity, media with an audio id, or a non-empty title toggles playback:
            // pause when casting, otherwise resume. Example: unknown capacity with a title but no
            // audio id lands here.
            isOldPlayCapacity || (media != null && !isEmptyAudioId) || !isEmptyTitle -> {
                when {
                    vm.isCasting(mDeviceInfo) -> {
                        vm.pause(mDeviceInfo)
                        reportClick("暂停", false, true)
                        reportSpeakerStateChange("暂停")
                    }

                    else -> {
                        vm.resume(mDeviceInfo)
                        reportClick("播放", false, true)
                        reportSpeakerStateChange("播放")
                    }
                }

            }

            else -> {
                vm.randomPlay(mDeviceInfo)
                reportClick("播放", false, true)
                reportSpeakerStateChange("播放")
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Removes the touch animations set in initMediaButtons and showMoreSettingsButton, then
        // sends page_show with the final state.
        modeButton?.let { it.cleanAnim() }
        playButton.cleanAnim()
        prevButton.cleanAnim()
        nextButton.cleanAnim()
        listButton?.let { it.cleanAnim() }
        moreSettingsButton?.let { it.cleanAnim() }
        reportPageShow()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        // Only ACTION_DOWN of the volume keys is consumed, and each press changes the volume by
        // one step through setPlaying. Key-up events and all other keys go to super.
        if (event.action == KeyEvent.ACTION_DOWN
            && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        ) {
            val direction = event.keyCode == KeyEvent.KEYCODE_VOLUME_UP
            mVolumeController?.setPlaying(direction)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        titleText = title
        subTitleText = subTitle
        this.isLandscape = isLandscape
        // mDeviceInfo must be assigned before initViews(), because initViews() goes on to
        // loadVelvavioDeviceInfo() and observeViewModel(), which read this lateinit field at once and
        // would throw if it were still unset.
        mDeviceInfo = deviceInfo
        // Clips the whole card to rounded corners of circulate_device_item_radius.
        outlineProvider = object : ViewOutlineProvider() {
            private val cornerRadius =
                context.resources.getDimensionPixelSize(R.dimen.circulate_device_item_radius)

            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius.toFloat())
            }
        }
        clipToOutline = true

        initViews()
        deviceIcon.setImageResource(
            getMelmeZaDetailIcon(deviceInfo)
        )
        deviceName.text = deviceInfo.devicesName
        deviceContainer.contentDescription = subTitle

        // The list view receives the same device data after the screen metrics are refreshed.
        mediaListView?.let {
            ScreenUtils.refresh(context)
            it.panelPortHeight
            it.setDeviceData(deviceInfo, title, subTitle, isLandscape, serviceProvider, mileRioDeviceManager)
        }

        // The connected-device observer is registered only if a view-tree lifecycle owner exists
        // at this moment. Each session update replaces audioProtocol with the controller the
        // session returns for the fixed code, or null.
        findViewTreeLifecycleOwner()?.also {
            serviceProvider?.connectedDeviceLiveData?.observe(it) { info ->
                audioProtocol = (info as CirculateSession?)?.client?.getServiceController(65536) as AudioServiceControl?
            }
        }
        initTracking()
        transparentPlace?.setOnClickListener { onCoverClick(it) }
    }

    override fun updateSize(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean) {
        // The sizes and the expand flag are ignored. Each call snaps the seek bar container to
        // scaleAnimState.
        animateSeekBarIn()
    }

    override val deviceInfo: CirculateDeviceInfo
        get() = mDeviceInfo

    override val panelLandWidth: Int
        get() = if (mDeviceInfo.devicesType == AUTOMOTIVE_TYPE) {
            val localList = MPACirculateDetailViewModel.
            getAudioList(mDeviceInfo.id ?: "")
            if (!localList.isNullOrEmpty() && localList.size >= 2) {
                MelmeZaUtils.getDimenPixel(R.dimen.sound_control_card_land_width)
            } else {
                MelmeZaUtils.getDimenPixel(R.dimen.car_air_land_card_width)
            }
        } else {
            MelmeZaUtils.getDimenPixel(R.dimen.sound_control_card_land_width)
        }

    /**
     * 获取卡片高度
     */
    override val panelPortHeight: Int get() {
        if (mDeviceInfo.devicesType == AUTOMOTIVE_TYPE) {
            val localList =
                MPACirculateDetailViewModel.getAudioList(
                    mDeviceInfo.id ?: ""
                )
            // This getter also sets isListExpanded to match the height it returns. Example: 3
            // entries return the with-list height and set the flag to true, so the list observer
            // does not expand the card again.
            return if (!localList.isNullOrEmpty() && localList.size >= 2) {
                isListExpanded = true
                MelmeZaUtils.getDimenPixel(R.dimen.car_card_audio_second_with_list)
            } else {
                isListExpanded = false
                MelmeZaUtils.getDimenPixel(R.dimen.car_card_audio_second_with_out_list)
            }
        }
        // The settings height is counted only when the device info is already known. Otherwise
        // loadVelvavioDeviceInfo() animates the card taller once the query succeeds.
        val portHeight = if (!DeviceUtils.isGroupDevice(mDeviceInfo)) {
            if (mDeviceInfo.velvavioDeviceInfo != null) {
                MelmeZaUtils.getDimenPixel(R.dimen.sound_control_list_card_with_settings_height)
            } else {
                MelmeZaUtils.getDimenPixel(R.dimen.sound_control_list_card_height)
            }
        } else {
            MelmeZaUtils.getDimenPixel(R.dimen.sound_control_list_card_height)
        }
        val fontScale = context.resources.configuration.fontScale
        // Large-font mode adds a fixed extra height to the portrait height of non-AndroidCar
        // devices.
        return if (MelmezaHelper.isLargeFontMode(fontScale)) {
            portHeight + MelmeZaUtils.getDimenPixel(R.dimen.sound_control_list_card_height_large_font)
        } else {
            portHeight
        }
    }

    fun getSubTitle(): String = subTitleText

    override val title: String
        get() = titleText

    override val view: View
        get() = this

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moves the lifecycle to STARTED so the observers receive data, then applies the automatic
        // material mode to the content.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        setShowing(true)
        MaterialUtils.applyMaterialMode(
            melmezaDetailContent, MaterialUtils.MaterialMode.AUTO
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // CREATED then DESTROYED removes every observer registered on this view. The device is
        // then marked inactive, the material is removed and uiScope is cancelled.
        setShowing(false)
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        MPACirculateDetailViewModel.markDeviceUI(
            mDeviceInfo,
            isFullContainer = false,
            isActive = false
        )
        MaterialUtils.removeMaterial(melmezaDetailContent)
        uiScope.cancel()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        CirculateLog.logInfo(TAG, "clearNewPanelData")
        // Clears the flag that bindDevice set, so later onShow calls do not push the list panel
        // again.
        mDeviceInfo.deviceProperties?.all?.putBoolean("KEY_IS_SHOW_NEW_PANEL", false)
    }

    override fun onHide() {
        setShowing(false)
    }

    override fun onShow() {
        setShowing(true)
        // AndroidCar devices skip the push. Other devices push the landscape or portrait songs
        // list only while the new-panel flag is set.
        if (mDeviceInfo.devicesType == AUTOMOTIVE_TYPE) {
            return
        }
        val isNewDevicePanel: Boolean =
            mDeviceInfo.deviceProperties?.all?.getBoolean("KEY_IS_SHOW_NEW_PANEL", false) ?: false
        if (isNewDevicePanel) {
            if (isLandscape) {
                mainCardView?.pushPanel(R.layout.remote_speaker_songs_list_land)
            } else {
                mainCardView?.pushPanel(R.layout.remote_speaker_songs_list_port)
            }
        }
    }

    override fun setMainCardView(mainCardView: MainCardView) {
        // Until this is called, pushPanel and dismiss on the main card do nothing.
        this.mainCardView = mainCardView
    }

    /**
     * Holds the volume shown on the bar. While isReady is false, volumeStash updates are ignored
     * so a pending local change is not overwritten. Every local change restarts a 3000 ms timeout
     * that makes the controller ready again.
     */
    inner class VolumeController : ProgressBarController {
        private var lastSendTime = 0L
        private var pendingVolume: Int? = null
        private val volumeData = MutableLiveData<Int>()

        internal var isReady: Boolean = true

        // 用于超时回退
        private val handler = Handler(Looper.getMainLooper())
        /**
         * When no local change has happened for timeoutMs, the stashed device volume is sent again
         * so the bar settles on the device's value.
         */
        private val timeoutTask = Runnable {
            isReady = true
            // 超时时，用缓存的音量刷新一次
            val stashVolume =
                MPACirculateDetailViewModel.volumeStash
                    .getLiveDeviceEntry(mDeviceInfo)
            if (stashVolume != null) {
                volumeData.value = stashVolume
            }
        }
        private val timeoutMs: Long = 3000

        init {
            // The observer is bound to the outer view's lifecycle, so it is registered when
            // observeViewModel creates this controller.
            MPACirculateDetailViewModel.volumeStash.observe(this@RemoteSpeakerControlView)
            { map ->
                if (isReady) {
                    volumeData.value = map.getMapDeviceEntry(mDeviceInfo)
                }
            }
        }

        private val maxInterval = 100
        private val sendHandler = Handler(Looper.getMainLooper())

        override fun setPlaying(up: Boolean) {
            val stashVolume =
                MPACirculateDetailViewModel.volumeStash
                    .getLiveDeviceEntry(mDeviceInfo)
            stashVolume?.let {
                isReady = false
                // 启动倒计时定时器
                handler.removeCallbacks(timeoutTask)
                handler.postDelayed(timeoutTask, timeoutMs)
                // One step is 6, clamped to 0 to 100: 97 up gives 100, and 3 down gives 0. Nothing
                // happens while the stash has no volume.
                val newVolume = (it + if (up) 6 else -6).coerceIn(0, 100)
                setProgress2(newVolume)
                // Writing volumeData moves the bar and label at once, because the volume observer
                // reacts to it.
                mVolumeController?.getLifecycle2()?.value = newVolume
            }
        }

        override fun setProgress2(appVolume: Int) {
            // Marks the controller busy and restarts the timeout before sending, so stash updates
            // stay ignored until 3000 ms after the last change.
            isReady = false
            // 启动倒计时定时器
            handler.removeCallbacks(timeoutTask)
            handler.postDelayed(timeoutTask, timeoutMs)

            sendVolume(appVolume)
        }

        // 限制发送频率，间隔内只保留最后一次音量
        private fun sendVolume(appVolume: Int) {
            val now = System.currentTimeMillis()
            val interval = now - lastSendTime
            // At most one send per maxInterval. Example: a send at t = 0 and a call at t = 40 post
            // a send in 60 ms. A call at t = 70 replaces the value and reposts in 30 ms, and at t
            // = 100 the last value is sent.
            if (interval >= maxInterval) {
                pendingVolume = null
                lastSendTime = now
                MPACirculateDetailViewModel.setVolume(
                    mDeviceInfo, appVolume
                )
            } else {
                pendingVolume = appVolume
                // Clearing the earlier post keeps only the newest pending value.
                sendHandler.removeCallbacksAndMessages(null)
                sendHandler.postDelayed({
                    pendingVolume?.let {
                        lastSendTime = System.currentTimeMillis()
                        MPACirculateDetailViewModel.setVolume(
                            mDeviceInfo, it
                        )
                        pendingVolume = null
                    }
                }, (maxInterval - interval))
            }
        }

        /**
         * The conversions to and from the bar's progress both use the 0 to 100 volume range.
         */
        override fun getMinProgress(volume: Int): Int = volumeToProgress(
            volume, 0, 100
        )

        override fun getMaxProgress(volume: Int): Int = progressToVolume(
            volume, 0, 100
        )

        /**
         * volumeData, observed in observeViewModel and written by setPlaying and timeoutTask.
         */
        override fun getLifecycle2(): MutableLiveData<Int> = volumeData
    }
}
