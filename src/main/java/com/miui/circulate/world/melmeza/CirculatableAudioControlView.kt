/*
 * Drives the media controls of one circulate audio device card: play and pause, previous and next,
 * loop mode, the playlist panel, the seek bar, the cover and the title. The view is its own
 * LifecycleOwner, so the LiveData observers registered in bindData follow its window state:
 * attaching starts it, window visibility resumes or pauses it, and detaching stops it and removes
 * those observers. Device state flows from the MPACirculateDetailViewModel stashes, picked per
 * device by mDeviceInfo, into the base class update methods. User actions go back through view
 * model calls and are reported through CirculateEventTracker and DelayedCallbacks. bindParent must
 * run before bindData, because nearly every method reads the lateinit mDeviceInfo that bindParent
 * sets.
 */
package com.miui.circulate.world.melmeza

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.SeekBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.protocol.audio.AudioServiceControl
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.api.protocol.audio.support.PlayCapacity
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import com.miui.circulate.world.utils.AccessibilityUtils
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.utils.MelmezaHelper
import com.miui.circulate.world.view.BaseAudioControlView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import circulate.logutil.CirculateLog
import tracking.DelayedCallbacks
import app.tracking.CirculateEventTracker
import app.tracking.getControlCenterTitle
import app.tracking.getDeviceCategoryLabel
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaybackStatus
import app.tracking.getDeviceMac
import app.tracking.getTrackingId
import app.tracking.isAudioPlaying
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource

class CirculatableAudioControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAudioControlView(context, attrs, defStyleAttr), LifecycleOwner {
    /**
     * Set only in bindParent; reading it earlier throws UninitializedPropertyAccessException, so
     * every observer, click handler and report depends on bindParent having run.
     */
    private lateinit var mDeviceInfo: CirculateDeviceInfo

    /**
     * Source of mDeviceInfo, and the owner of mMainCardView, which receives the playlist panels
     * pushed by onPlayListClick.
     */
    var mParent: CirculatableSpeakerControlView? = null
    /**
     * In this class it is read only by reportClick, which passes it to getTrackingId.
     */
    var audioController: AudioServiceControl? = null


    /**
     * The pending delayed cover update. It is cancelled before each new metadata emission, so a
     * late job from an older entry cannot overwrite the cover of a newer one.
     */
    private var mediaJob: Job? = null
    /**
     * Set to the current time by prev and next, and reset to 0 by the play, loop mode and playlist
     * clicks. While less than updateIntervalMs has passed since it was set, play-state repaints
     * are deferred; 0 makes the next repaint immediate.
     */
    private var lastOperateTime = 0L

    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Milliseconds after a seek release during which syncProgress ignores position and duration
     * updates, so the thumb does not jump back to a position reported before the seek took effect.
     */
    private val throttleMs = 1000
    /**
     * Stamped in onStopTrackingTouch only when a seek is actually sent; syncProgress compares it
     * against throttleMs.
     */
    var seekBarTouchTime = 0L
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        // 已经 DESTROYED 时跳过事件
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(event)
        }
    }
    /**
     * The registry is advanced by hand in onAttachedToWindow, onWindowVisibilityChanged and
     * onDetachedFromWindow; the bindData observers receive values only while it is at least
     * STARTED.
     */
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Runs the delayed cover jobs and the account check. Detach cancels only its children, so the
     * scope stays usable when bindData runs again.
     */
    private val uiScope = MainScope()
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, syncProgress
     * leaves the bar alone and onProgressChanged shows the dragged time instead.
     */
    var trackingStarted = false

    /**
     * Deferral window after prev or next. Example: next is pressed at t=0 and a play state arrives
     * at t=300, so the play button repaints at t=1000, after a 700 ms delay.
     */
    private val updateIntervalMs = 1000

    /**
     * Cleared only for radio content on AndroidCar devices, where the bar is frozen at 0;
     * syncProgress then stops writing progress until non-radio metadata turns it back on.
     */
    private var autoUpdateEnabled = true

    /**
     * The !! throws NullPointerException when parent is null, and in that case mDeviceInfo stays
     * unset. setupCoverAndTitle is called only after mDeviceInfo has been assigned.
     */
    fun bindParent(parent: CirculatableSpeakerControlView?) {
        mParent = parent
        mDeviceInfo = parent?.mDeviceInfo!!
        super.setupCoverAndTitle()
    }

    /**
     * Applies the current capacity once, asynchronously, and wires the buttons, then registers one
     * observer per stash. Each observer takes this device's entry with
     * getMapDeviceEntry(mDeviceInfo). onDetachedFromWindow removes these observers, so calling
     * bindData again after reattaching does not register them twice.
     */
    fun bindData(isLandscape: Boolean) {
        loadPlayCapacity()
        initMediaButtons(isLandscape)
        // A capacity change can enable, disable or hide buttons, so the button states are
        // recomputed with the live metadata straight after.
        MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.playCapacityStash).observe(this) { capacities ->
            val capacity = capacities.getMapDeviceEntry(mDeviceInfo)
            updatePlayCapacity(capacity)
            val metaData = MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
            updateMediaButtons(loopMode, prev, play, next, list, metaData)
        }

        // 监听播放模式
        MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.loopModeStash).observe(this) { loopModes ->
            if (!supLoopType) return@observe
            // Reached only when updatePlayCapacity has found loop mode supported (supLoopType);
            // otherwise loop mode values are dropped.
            val loopMode = loopModes.getMapDeviceEntry(mDeviceInfo)
            updateLoopMode(loopMode)
        }

        // Every emission, null included, refreshes the title, the AndroidCar progress bar mode,
        // the buttons and the play button, and hides noSongHint.
        MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.metaDataStash).observe(this) {
            val mediaMetaData = it.getMapDeviceEntry(mDeviceInfo)
            updateTitle(mediaMetaData)
            updateMediaMetaData(mediaMetaData)
            updateMediaButtons(loopMode, prev, play, next, list, mediaMetaData)
            updatePlayButton(MPACirculateDetailViewModel.isCasting(mDeviceInfo))
            noSongHint.visibility = INVISIBLE

            mediaMetaData?.let {
                // When art is missing, the live entry is read again after 1 s to give the art time
                // to arrive. If the entry is gone by then, the placeholder icon is shown instead.
                mediaJob?.cancel()
                if (it.art == null) {
                    mediaJob = uiScope.launch {
                        delay(1000)
                        val mediaMetaDataDelayed = MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
                        mediaMetaDataDelayed?.let { t ->
                            updateCover2(t)
                        } ?: cover.setImageResource(R.drawable.icon_no_play_audio)
                    }
                } else {
                    updateCover2(it)
                }
            } ?: run {
                // Null metadata shows the placeholder after 500 ms. Non-null metadata that arrives
                // within that time cancels the job, so a brief gap does not flash the placeholder.
                mediaJob?.cancel()
                mediaJob = uiScope.launch {
                    delay(500)
                    cover.setImageResource(R.drawable.icon_no_play_audio)
                }
            }
        }

        // syncProgress reads both live duration and live position, so a change in either one
        // redraws the bar.
        MPACirculateDetailViewModel.durationStash.observe(this) {
            syncProgress()
        }

        // The account query runs on IO inside checkSameAccountAsync. Only a positive result for a
        // Sound or ScreenSound device makes the cover clickable and shows cardView with the app
        // icon. Detach cancels this job through cancelChildren.
        uiScope.launch {
            val start = TimeSource.Monotonic.markNow()
            val isSameAccount = checkSameAccountAsync()
            if (isSameAccount && (mDeviceInfo.devicesType == "Sound" || mDeviceInfo.devicesType == "ScreenSound")) {
                // Each cover click runs isSameAccount again on the main thread. That repeats the
                // query and, on a positive answer, launches the app; the answer is also reported
                // as the click result.
                cover.setOnClickListener { v ->
                    HapticUtils.performHaptic(v)
                    reportClick("封面点击", isSameAccount(), true)
                }
                CirculateLog.logDebug(TAG, "isSameAccount:true")
                cardView.visibility = VISIBLE
                appIcon.setImageResource(R.drawable.circulate_card_xiaoai_icon)
            }
            CirculateLog.logDebug(TAG, "checkSameAccount cost: ${start.elapsedNow()}")
        }

        // 播放状态更新
        val updateLocalPlayButtonJob = Ref.ObjectRef<Job?>()
        val scope = MainScope()
        // Outside the updateIntervalMs window the play button repaints at once. Inside it, one
        // deferred job waits for the remainder, and later states in the same window are folded
        // into that job. Example: lastOperateTime 10 000 and a state at 10 400 give a 600 ms
        // delay. Ref.ObjectRef lets the job clear its own slot when it finishes.
        MelmeZaUtils.toLiveData(MPACirculateDetailViewModel.playStateStash).observe(this) { playState ->
             val state = playState.getMapDeviceEntry(mDeviceInfo)
            state?.let {
                if (System.currentTimeMillis() - lastOperateTime >= updateIntervalMs) {
                    updatePlayButton(MPACirculateDetailViewModel.isCasting(mDeviceInfo))
                } else {
                    if (updateLocalPlayButtonJob.element == null) {
                        CirculateLog.logDebug(TAG, "updateLocalPlayButton delay")
                        updateLocalPlayButtonJob.element = scope.launch {
                            val delay = updateIntervalMs - (System.currentTimeMillis() - lastOperateTime)
                            delay(delay)
                            updatePlayButton(MPACirculateDetailViewModel.isCasting(mDeviceInfo))
                            updateLocalPlayButtonJob.element = null
                        }
                    }
                }

                // An idle state cancels the pending pause report scheduled by
                // reportSpeakerStateDelayed; any other state cancels the pending play report. The
                // keys must match the ones built in reportSpeakerStateDelayed.
                if (MPACirculateDetailViewModel.isIdle(mDeviceInfo)) {
                    DelayedCallbacks.cancel(
                        "BaseAudioControlView_speaker_state_change_pause"
                    )
                } else {
                    DelayedCallbacks.cancel(
                        "BaseAudioControlView_speaker_state_change_play"
                    )
                }
            }
        }

        // Dragging only updates the time labels; the seek command is sent once, on release.
        // Progress is treated as a percentage of the metadata duration. Example: progress 25 with
        // a duration of 200000 seeks to 50000. seekProgress -1 means there was no user move, so a
        // tap without dragging sends nothing.
        val seekBarOnSeekBarChangeListener: SeekBar.OnSeekBarChangeListener =
            object : SeekBar.OnSeekBarChangeListener {
                private var seekProgress = -1

                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    CirculateLog.logDebug(TAG, "seekBar onProgressChanged progress:$progress,fromUser:$fromUser")
                    // Programmatic progress from updateProgress arrives with fromUser false, so it
                    // never changes seekProgress or the labels here.
                    if (trackingStarted && fromUser) {
                        seekProgress = progress
                        val mediaMetaData =
                            MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
                        mediaMetaData?.let { meta ->
                            val currentTime = (progress / 100f * meta.duration).toLong()
                            mediaElapsedTime.text = formatTime(currentTime)
                            mediaTotalTime.text = formatTime(meta.duration)
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    CirculateLog.logDebug(TAG, "seekBar onStartTrackingTouch ")
                    trackingStarted = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    CirculateLog.logDebug(TAG, "seekBar onStopTrackingTouch ")
                    val mediaMetaData =
                        MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
                    mediaMetaData?.let {
                        if (seekProgress >= 0) {
                            // Opens the throttleMs window in syncProgress, so incoming positions
                            // do not pull the thumb back before the device has applied the seek.
                            seekBarTouchTime = System.currentTimeMillis()
                            val target = seekProgress / 100f * it.duration
                            MPACirculateDetailViewModel.seek(mDeviceInfo, target.toLong())
                            reportClick("进度条拖动", false, true)
                        }
                    }
                    // Reset even when metadata is null, so the next drag starts with no leftover
                    // target.
                    trackingStarted = false
                    seekProgress = -1
                }
            }
        // Stops ancestor views from intercepting the drag; returning false still lets the SeekBar
        // handle the event. On AndroidCar devices updateMediaMetaData replaces this listener.
        audioProgressBar.setOnTouchListener { v: View?, event: MotionEvent ->
            if (v != null) {
                v.parent?.requestDisallowInterceptTouchEvent(true)
            }
            false
        }

        audioProgressBar.setOnSeekBarChangeListener(seekBarOnSeekBarChangeListener)

        MPACirculateDetailViewModel.positionStash.observe(this) {
            syncProgress()
        }

    }

    /**
     * The check passes in every state except DESTROYED, so attaching moves the registry to STARTED
     * and activates the bindData observers.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            // 如果组件是动态创建到已存在的ViewTree内，我们必须将自己的状态修改到INITIALIZED或以上
            // 我们在onAttachedToWindow() 回调处进行该状态变更
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the lifecycle first so observers go inactive, and the global stashes let go of the
        // view (bindData, run again when the card returns, observes them anew), then cancels the
        // delayed cover and account-check jobs.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        with(MPACirculateDetailViewModel) {
            listOf(playCapacityStash, loopModeStash, metaDataStash, durationStash, playStateStash, positionStash)
                .forEach { it.removeObservers(this@CirculatableAudioControlView) }
        }

        uiScope.coroutineContext.cancelChildren()

        super.onDetachedFromWindow()
    }

    /**
     * A visible window resumes the registry. Hiding it sends ON_PAUSE, which leaves the registry
     * STARTED, so the observers stay active while the window is hidden.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            VISIBLE -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }
            INVISIBLE, GONE -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }
        }
    }

    /**
     * Builds one click event for the device management page from the live device state at call
     * time. clickResult selects one of the two result labels, and all is passed through to
     * trackActionEvent.
     */
    fun reportClick(clickContent: String, clickResult: Boolean, all: Boolean) {
        CirculateEventTracker.trackActionEvent(all) {
            withParams {
                setEvent("click")
                setPage("device_management")
                setClickContent(clickContent)
                setDeviceClassification(getDeviceCategoryLabel(mDeviceInfo))
                setDevice(getDeviceType6(mDeviceInfo))
                setRefDeviceId(getTrackingId(mDeviceInfo, audioController))
                setRefDeviceModel(getDeviceModel(mDeviceInfo))
                setRefDeviceStatus(getPlaybackStatus(mDeviceInfo))
                setPlayStatus(MPACirculateDetailViewModel.isCasting(mDeviceInfo))
                setIfMusicProjection(isAudioPlaying(mDeviceInfo))
                setExposeSource(getControlCenterTitle(mDeviceInfo))
                setFunctionType("控制功能")
                setRefDeviceType(getDeviceType6(mDeviceInfo))
                setCardStatus("展开态")
                setMusicProgram(hasMediaInfo())
                setClickResult(if (clickResult) "跳转" else "不跳转")
            }
        }
    }

    /**
     * The mirror mode is only logged. The cover comes from the base loadCover, using the metadata
     * and the view model's cover URL for this device.
     */
    fun updateCover2(mediaMetaData: MediaMetaData) {
        val mirrorMode = MPACirculateDetailViewModel.mirrorModeStash.getLiveDeviceEntry(mDeviceInfo)
        Log.d(TAG, "updateCover(): mirrorMode = ${mirrorMode}")
        loadCover(mediaMetaData, MPACirculateDetailViewModel.getCoverUrl(mDeviceInfo))
    }


    /**
     * After logging the duration, it acts only for AndroidCar devices; null metadata changes
     * nothing. Radio content disables and tints the bar, removes the thumb, zeroes both time
     * labels and stops auto updates. Other content restores touch handling, tint, thumb and auto
     * updates.
     */
    private fun updateMediaMetaData(mediaMetaData: MediaMetaData?) {
        mediaMetaData?.let { meta ->
            CirculateLog.logDebug(TAG, "duration = ${meta.duration}")
            if (!mDeviceInfo.devicesType.equals("AndroidCar")) return
            CirculateLog.logDebug(TAG, "updateProgressBarState ,isRadio :${mediaMetaData.isRadio()}")
            if (mediaMetaData.isRadio()) {
                audioProgressBar.setEnabled(false)
                // Returns false without asking the parent not to intercept, so gestures over the
                // frozen bar can still be taken by the parent.
                audioProgressBar.setOnTouchListener { view, e ->
                    ignoreSeekTouch(
                        view,
                        e
                    )
                }
                audioProgressBar.setThumb(null)
                val secondColor =
                    ColorStateList.valueOf(context.getColor(R.color.melmeza_detail_header_seek_bar_bg))
                audioProgressBar.setProgressTintList(secondColor)
                audioProgressBar.progress = 0

                autoUpdateEnabled = false

                audioProgressBar.progress = 0
                mediaElapsedTime.text = formatTime(0L)
                mediaTotalTime.text = formatTime(0L)

            } else {
                audioProgressBar.setEnabled(true)
                audioProgressBar.setOnTouchListener { view, e ->
                    passSeekTouch(
                        view,
                        e
                    )
                }
                val secondColor =
                    ColorStateList.valueOf(context.getColor(R.color.remote_speaker_progress_bar_color))
                audioProgressBar.setProgressTintList(secondColor)
                // Restores the base class thumb that the radio branch removed.
                audioProgressBar.thumb = thumb

                autoUpdateEnabled = true
            }
        }
    }

    /**
     * When play is unsupported, all five controls are disabled and dimmed to 0.4 alpha. Otherwise
     * visibility follows loop mode and playlist support.
     */
    private fun updatePlayCapacity(playCapacity: PlayCapacity?) {
        CirculateLog.logDebug(TAG, "updatePlayCapacity playCapacity:${playCapacity}")
        playCapacity?.let { capacity ->
            if (!canPlay(capacity)) {
                CirculateLog.logDebug(TAG, " isNotCanPlay ")
                play.setEnabled(false)
                play.setAlpha(0.4f)
                prev.setEnabled(false)
                prev.setAlpha(0.4f)
                next.setEnabled(false)
                next.setAlpha(0.4f)
                loopMode.setEnabled(false)
                loopMode.setAlpha(0.4f)
                list.setEnabled(false)
                list.setAlpha(0.4f)
            } else {
                // The loop mode and list buttons are shown whenever either feature is supported
                // and hidden only when neither is. supLoopType and supPlayList record which one
                // applies. Example: loop mode supported but no playlist shows both buttons, with
                // supLoopType true and supPlayList false.
                when {
                    isSupportLoopMode(capacity) && isSupportPlayList(capacity) -> {
                        CirculateLog.logDebug(TAG, "SupLoopMode SupPlayList")
                        supLoopType = true
                        supPlayList = true
                        loopMode.visibility = VISIBLE
                        list.visibility = VISIBLE
                    }
                    !isSupportLoopMode(capacity) && isSupportPlayList(capacity) -> {
                        CirculateLog.logDebug(TAG, "NotSupLoopMode SupPlayList")
                        supLoopType = false
                        supPlayList = true
                        loopMode.visibility = VISIBLE
                        list.visibility = VISIBLE
                    }
                    isSupportLoopMode(capacity) && !isSupportPlayList(capacity) -> {
                        CirculateLog.logDebug(TAG, "SupLoopMode NotSupPlayList")
                        supLoopType = true
                        supPlayList = false
                        loopMode.visibility = VISIBLE
                        list.visibility = VISIBLE
                    }
                    else -> {
                        CirculateLog.logDebug(TAG, "NotSupLoopMode NotSupPlayList")
                        supLoopType = false
                        supPlayList = false
                        loopMode.visibility = INVISIBLE
                        list.visibility = INVISIBLE
                    }
                }
            }
            // A null capacity leaves canPlay, supNext and supLast unchanged.
            canPlay = canPlay(capacity)
            supNext = isSupportNext(capacity)
            supLast = isSupportPrev(capacity)
            CirculateLog.logDebug(TAG, "isCanPlay:$canPlay,isSupNext:$supNext,isSupLast:$supLast")
            CirculateLog.logDebug(TAG, "updatePlayCapacity mode.alpha:${loopMode.alpha} list.alpha:${list.alpha}")
        }
    }

    /**
     * Skips while dragging, within throttleMs of a seek, or while auto update is off. Missing
     * values count as 0, and a position outside 0..duration is drawn as 0. Example: position
     * 305000 with a duration of 300000 draws 0.
     */
    private fun syncProgress() {
        if (!trackingStarted &&
            System.currentTimeMillis() - seekBarTouchTime >= throttleMs &&
            autoUpdateEnabled
        ) {
            val mediaMetaData =
                MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
            val duration =
                MPACirculateDetailViewModel.durationStash.getLiveDeviceEntry(mDeviceInfo) ?: 0L
            val position =
                MPACirculateDetailViewModel.positionStash.getLiveDeviceEntry(mDeviceInfo) ?: 0L
            val validPosition =
                if (position <= duration && position >= 0) position else 0L
            updateProgress(mediaMetaData, duration, validPosition)
        }
    }

    /**
     * Play, next and prev report Button as their accessibility class so they are announced as
     * buttons; loop mode and list keep their own class. setAnim is launched on the Default
     * dispatcher through lifecycleScope.
     */
    private fun initMediaButtons(isLandscape: Boolean) {
        loopMode.setOnClickListener { v: View -> onLoopModeClick(v) }
        CirculateLog.logDebug(TAG, "initMediaButton:${loopMode?.alpha}")
        play.setOnClickListener { v: View -> onPlayClick(v) }
        prev.setOnClickListener { v: View -> onPrevClick(v) }
        next.setOnClickListener { v: View -> onNextClick(v) }
        applyAccessibilityClassName(play, Button::class.java.getName())
        applyAccessibilityClassName(next, Button::class.java.getName())
        applyAccessibilityClassName(prev, Button::class.java.getName())
        list.setOnClickListener { v: View -> onPlayListClick(isLandscape, v) }

        lifecycleScope.launch(Dispatchers.Default) {
            setAnim()
        }
    }

    private fun ignoreSeekTouch(
        ignore: View,
        ev: MotionEvent,
    ): Boolean {
        return false
    }

    private fun passSeekTouch(
        ignore: View,
        ev: MotionEvent,
    ): Boolean {
        ignore.parent?.requestDisallowInterceptTouchEvent(true)
        return false
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0. It sends the next value and sets the matching icon at
     * once, without waiting for the stash. A null entry or any other value changes nothing, and
     * the click is ignored when loop mode is unsupported.
     */
    private fun onLoopModeClick(v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "mode click")
        if (!supLoopType) return
        lastOperateTime = 0L
        val originalLoopMode = MPACirculateDetailViewModel.loopModeStash.getLiveDeviceEntry(mDeviceInfo)
        originalLoopMode?.let {
            val deviceId = mDeviceInfo.id ?: ""
            when (it) {
                0 -> {
                    MPACirculateDetailViewModel.setLoopType(1, deviceId)
                    loopMode.setImageResource(R.drawable.melmeza_detail_random)
                }
                1 -> {
                    MPACirculateDetailViewModel.setLoopType(2, deviceId)
                    loopMode.setImageResource(R.drawable.melmeza_detail_repeat)
                }
                2 -> {
                    MPACirculateDetailViewModel.setLoopType(0, deviceId)
                    loopMode.setImageResource(R.drawable.melmeza_detail_loop)
                }
            }
        }
    }

    /**
     * A device with no capacity in the view model counts as old. An old device gets randomPlay
     * when the audioId is empty and either the title is empty or (metadata is missing and the
     * device is idle). A newer device gets randomPlay when the title is empty and the metadata or
     * its audioId is missing. Otherwise playback toggles between pause and resume depending on
     * isCasting. Example: a newer device whose metadata has an empty title and empty audioId gets
     * randomPlay.
     */
    private fun onPlayClick(v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "play click")
        lastOperateTime = 0L
        val mediaMetaData =
            MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
        val nullOrEmpty = mediaMetaData == null || mediaMetaData.title.isNullOrEmpty()
        val emptyAudioId = mediaMetaData == null || mediaMetaData.audioId.isNullOrEmpty()
        val isOldVersion = MPACirculateDetailViewModel.getPlayCapacity(mDeviceInfo.id ?: "") == null
        CirculateLog.logDebug(
            TAG,
            "isOldVersion:$isOldVersion,isEmptyAudioId:$emptyAudioId,isEmptyTitle:$nullOrEmpty,mediaInfo:$mediaMetaData"
        )
        if (isOldVersion && (mediaMetaData == null && MPACirculateDetailViewModel.isIdle(mDeviceInfo) || nullOrEmpty) && emptyAudioId ||
            (!isOldVersion && (mediaMetaData == null || emptyAudioId) && nullOrEmpty)
        ) {
            MPACirculateDetailViewModel.randomPlay(mDeviceInfo)
            reportClick("播放", false, true)
            reportSpeakerStateDelayed("播放")
        } else {
            if (MPACirculateDetailViewModel.isCasting(mDeviceInfo)) {
                MPACirculateDetailViewModel.pause(mDeviceInfo)
                reportClick("暂停", false, true)
                reportSpeakerStateDelayed("暂停")
            } else {
                MPACirculateDetailViewModel.resume(mDeviceInfo)
                reportClick("播放", false, true)
                reportSpeakerStateDelayed("播放")
            }
        }
    }

    /**
     * Allowed when the capacity is unknown or prev is supported. Stamping lastOperateTime defers
     * play-button repaints for updateIntervalMs.
     */
    private fun onPrevClick(v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "prev click")
        val playCapacity = MPACirculateDetailViewModel.getPlayCapacity(mDeviceInfo.id ?: "")
        if (playCapacity == null || isSupportPrev(playCapacity)) {
            lastOperateTime = System.currentTimeMillis()
            MPACirculateDetailViewModel.previous(mDeviceInfo)
            reportClick("上一曲", false, true)
        }
    }

    /**
     * Same rule as onPrevClick, with next support instead of prev.
     */
    private fun onNextClick(v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "next click")
        val playCapacity = MPACirculateDetailViewModel.getPlayCapacity(mDeviceInfo.id ?: "")
        if (playCapacity == null || isSupportNext(playCapacity)) {
            lastOperateTime = System.currentTimeMillis()
            MPACirculateDetailViewModel.next(mDeviceInfo)
            reportClick("下一曲", false, true)
        }
    }

    /**
     * Pushes the landscape or portrait list layout onto the parent's main card. When the parent or
     * card is null nothing is pushed, but both events are still reported.
     */
    private fun onPlayListClick(isLandscape: Boolean, v: View) {
        HapticUtils.performHaptic(v)
        CirculateLog.logDebug(TAG, "list click")
        lastOperateTime = 0L
        if (isLandscape) {
            mParent?.mMainCardView?.pushPanel(R.layout.remote_speaker_songs_list_land)
        } else {
            mParent?.mMainCardView?.pushPanel(R.layout.remote_speaker_songs_list_port)
        }
        reportClick("播放列表", false, true)
        reportCardShow()
    }

    /**
     * The callback registered through AccessibilityUtils overwrites the class name of the view's
     * node info; a null info is skipped.
     */
    private fun applyAccessibilityClassName(view: View, className: String) {
        AccessibilityUtils.setNodeInfoCallback(view) { info ->
            setAccessibilityClassName(className, info)
        }
    }

    private fun setAccessibilityClassName(className: String, info: AccessibilityNodeInfo?) {
        info?.className = className
    }

    /**
     * Card-show event for the playlist panel opened by onPlayListClick.
     */
    private fun reportCardShow() {
        CirculateEventTracker.trackActionEvent(true) {
            withParams {
                setEvent("card_show")
                setGroup("speaker_control")
                setExposeSource("音箱播控面板")
                setRefDeviceType(getDeviceType6(mDeviceInfo))
                setRefDeviceId(getDeviceMac(mDeviceInfo))
                setMusicProgram(hasMediaInfo())
                setIfMusicProjection(isAudioPlaying(mDeviceInfo))
                setClickContent("播放列表")
            }
        }
    }

    /**
     * The key is BaseAudioControlView plus a pause or play suffix, the same keys the play-state
     * observer cancels. After 5000 ms, or earlier as DelayedCallbacks decides, the callback
     * reports a communicate event: fail when timeout is true and success otherwise, along with the
     * measured duration.
     */
    private fun reportSpeakerStateDelayed(clickContent: String) {
        val event = if (clickContent == "暂停") {
            "_speaker_state_change_pause"
        } else {
            "_speaker_state_change_play"
        }
        DelayedCallbacks.schedule("BaseAudioControlView$event", 5000) { timeout, duration ->
            CirculateEventTracker.track {
                setEventId("communicate")
                withParams {
                    setGroup("speaker_control")
                    setRefDeviceType(getDeviceType6(mDeviceInfo))
                    setMusicProgram(
                        MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo) != null
                    )
                    setClickContent(clickContent)
                    setCommunicateDuration(duration)
                    setCommunicateResult(if (timeout) "fail" else "success")
                    setRefDeviceModel(mDeviceInfo.deviceProperties.getString("device_model", ""))
                }
            }
        }
    }

    /**
     * True whenever a live metadata entry exists, even one with an empty title.
     */
    private fun hasMediaInfo(): Boolean {
        val meta = MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
        return meta != null
    }

    /**
     * Reads the capacity off the main thread and applies it back on the main thread, so the
     * buttons reflect a capacity before the stash emits.
     */
    private fun loadPlayCapacity() {
        lifecycleScope.launch {
            val capacity = withContext(Dispatchers.Default) {
                MPACirculateDetailViewModel.getPlayCapacity(mDeviceInfo.id ?: "")
            }
            updatePlayCapacity(capacity)
        }
    }

    /**
     * Like the four checks that follow, a null capacity returns false; otherwise the result comes
     * from PlayCapacity.isSupport with a fixed code.
     */
    private fun canPlay(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }
        CirculateLog.logDebug(TAG, "isCanPlay :${playCapacity.isSupport(3)}")
        return playCapacity.isSupport(3)
    }

    private fun isSupportNext(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }

        CirculateLog.logDebug(TAG, "isSupportNext:${playCapacity.isSupport(8)}")
        return playCapacity.isSupport(8)
    }

    private fun isSupportPrev(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }

        CirculateLog.logDebug(TAG, "isSupportLast:${playCapacity.isSupport(4)}")
        return playCapacity.isSupport(4)
    }

    private fun isSupportLoopMode(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }

        CirculateLog.logDebug(TAG, "isSupportLoopMode:${playCapacity.isSupport(224)}")
        return playCapacity.isSupport(224)
    }

    private fun isSupportPlayList(playCapacity: PlayCapacity?): Boolean {
        if (playCapacity == null) {
            return false
        }

        CirculateLog.logDebug(TAG, "isSupportPlayList:${playCapacity.isSupport(16)}")
        return playCapacity.isSupport(16)
    }

    /**
     * Returns false when the package is not installed, when the query returns no cursor, or on any
     * exception; an empty cursor makes getInt throw, which also ends in false. Otherwise the
     * result is whether the first column of the first row equals 1. Upper-casing the MAC with
     * Locale.ROOT keeps it the same under every device locale.
     */
    private suspend fun checkSameAccountAsync(): Boolean = withContext(Dispatchers.IO) {
        try {
            if (!MelmezaHelper.isAppInstalled(context, "com.xiaomi.mico")) {
                CirculateLog.logDebug(TAG, "isSameAccount: not installed xiao ai")
                false
            } else {
                val uri = Uri.parse(
                    "content://com.xiaomi.mico.provider.device?mac=${DeviceUtils.getMacAddress(mDeviceInfo).uppercase(
                        Locale.ROOT
                    )}"
                )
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
     * A synchronous variant used by the cover click. It runs the same query and, when the answer
     * is positive, also launches the app's launch intent. Any exception is logged and yields
     * false.
     */
    private fun isSameAccount(): Boolean {
        return try {
            val isInstallXiaoAi = MelmezaHelper.isAppInstalled(context, "com.xiaomi.mico")
            if (!isInstallXiaoAi) {
                CirculateLog.logDebug(TAG, "isSameAccount: not installed xiao ai")
                return false
            }

            val cursor = context.contentResolver
                .query(
                    Uri.parse(
                        "content://com.xiaomi.mico.provider.device?mac=" +
                                DeviceUtils.getMacAddress(mDeviceInfo).uppercase(Locale.ROOT)
                    ),
                    null, null, null, null
                )

            cursor?.let {
                it.moveToNext()
                val shouldJumpToXiaoAi = it.getInt(0) == 1

                CirculateLog.logDebug(TAG, "cover.click(): should jump to XiaoAi = $shouldJumpToXiaoAi")
                it.close()

                // 延迟执行跳转
                if (shouldJumpToXiaoAi) {
                    context.packageManager.getLaunchIntentForPackage("com.xiaomi.mico")?.let { intent ->
                        launchWithDelay(intent)
                    }
                }

                shouldJumpToXiaoAi
            } ?: false
        } catch (e: Exception) {
            Log.e(TAG, "cover.click(): ", e)
            false
        }
    }

    /**
     * The start is posted 200 ms ahead on this view's handler, while a system window card is asked
     * to hide right away.
     */
    private fun launchWithDelay(intent: Intent) {
        postDelayed({ startActivityAndFinish(intent) }, 200)
        if (MLCardManagerHost.isSystemWindowCard()) {
            MLCardManagerHost.requestHideCard()
        }
    }

    /**
     * Finishes the host only when this view's context is an Activity.
     */
    private fun startActivityAndFinish(intent: Intent) {
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }

    companion object {
        private const val TAG = "BaseAudioControlView"
    }
}
