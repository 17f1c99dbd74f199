/*
 * Builds the media card for the audio detail panel and keeps it in step with the shared
 * MelmeZaDetailViewModel. Inflation calls init(), which finds the child views, wires the media
 * buttons and registers LiveData observers for metadata, cover art, source app, playback state,
 * position and volume. The view acts as its own LifecycleOwner, so observers deliver only while it
 * is attached or shown and are paused otherwise. Play, seek, volume and jump actions go to the
 * first active audio session or to a launched app. Each click is tracked through statClick in
 * sticker mode and through MelmeZaEventTracker otherwise. expand() and collapse() animate between
 * a full panel and a narrow header strip.
 */
package com.miui.circulate.world.melmeza

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.controller.impl.DeviceController
import com.miui.circulate.world.stat.CirculateEventTracker
import com.miui.circulate.world.stat.getDeviceTypeTrackValue
import com.miui.circulate.world.stat.melmeza.MelmeZaEventTracker
import com.miui.circulate.world.sticker.api.IStickerPanel
import com.miui.circulate.world.ui.devicelist.EvreVik
import com.miui.circulate.world.utils.Build
import com.miui.circulate.world.utils.Build.IS_TABLET
import com.miui.circulate.world.utils.FolmeUtils
import com.miui.circulate.world.view.DanceBar
import com.miui.circulate.world.view.EllipsizeTextView
import com.miui.circulate.world.view.MelmeZaVolumeBar
import com.miui.circulate.world.view.ball.RootLayout
import com.miui.miplay.audio.data.MediaMetaData
import tracking.DelayedCallbacks
import com.miui.miplay.audio.service.utils.PreferenceUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import miuix.animation.Folme
import miuix.animation.IStateStyle
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

/**
 * Child views are bound in onFinishInflate, so every lateinit view field below must not be read
 * before inflation finishes.
 */
class QSControlMelmeZaDetailHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleOwner, IStickerPanel {

    lateinit var cover: ImageView
    lateinit var appIcon: ImageView
    lateinit var title: EllipsizeTextView
    lateinit var subtitle: EllipsizeTextView
    lateinit var noSongHint: TextView
    lateinit var playingState: DanceBar
    lateinit var mediaController: ViewGroup
    lateinit var prev: ImageView
    lateinit var play: ImageView
    lateinit var next: ImageView

    /**
     * Progress runs from 0 to 100 and stands for a percentage of the current track's duration, not
     * a time in milliseconds.
     */
    lateinit var seekBar: SeekBar
    lateinit var seekBarContainer: ViewGroup
    lateinit var mediaElapsedTime: TextView
    lateinit var mediaTotalTime: TextView

    lateinit var volumeBar: MelmeZaVolumeBar


    /**
     * True when the cover shows real art, either the metadata art or the manager art. False when
     * it shows a default or empty image.
     */
    var hasCover = false

    /**
     * Lazy, so Folme is attached only on first use, after init() has assigned volumeBar. Reading
     * it earlier would hit an unassigned lateinit field.
     */
    @Suppress("LeakingThis")
    val folmeAnim: IStateStyle by lazy {
        Folme.useAt(volumeBar)
            .state()
    }

    /**
     * Views of the collapsed header strip. They are nullable because a layout may omit them, and
     * every use goes through safe calls.
     */
    var headerContainer: View? = null
    var controlTitle: TextView? = null
    var headerTitle: EllipsizeTextView? = null
    var headerSubtitle: EllipsizeTextView? = null
    var headerPrev: ImageView? = null
    var headerPlay: ImageView? = null
    var headerNext: ImageView? = null

    var metaContainer: View? = null
    var volumeBarContainer: View? = null
    /**
     * Collapsed by closeAndJump before another activity is launched. It stays null unless a caller
     * sets it.
     */
    var rootLayout: RootLayout? = null

    /**
     * True while the full panel is showing. It switches on volume-key handling and refocusing,
     * keeps titles from being ellipsized, and sets whether the app icon is opaque.
     */
    var isExpand = false
    /**
     * Set after the first volume value arrives, so only that first value is applied at once and
     * every later one is animated.
     */
    var isVolumeBarInit = false
    /**
     * Stays null until bindDeviceInfo runs, and statCardShow and statClick return early while it
     * is null.
     */
    var mDeviceInfo: CirculateDeviceInfo? = null
    var mRef: String? = null
    /**
     * Gives the device type for click tracking. When it is null, or its value is null, tracking
     * falls back to "pad" or "phone" from IS_TABLET.
     */
    var deviceController: DeviceController? = null

    /**
     * Receives every metadata value, null included, before this view updates its own title,
     * buttons and cover.
     */
    var metaChangeCallback: ((MediaMetaData?) -> Unit)? = null

    /**
     * Scope bound to the main dispatcher. Work launched here runs on the UI thread, but only after
     * the current callback returns.
     */
    val UIScope: CoroutineScope = MainScope()

    /**
     * Takes over the hardware volume keys only while expanded. Both ACTION_DOWN and repeated
     * presses change the volume, while key-up events and all other keys go to the default
     * dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!isExpand) {
            return super.dispatchKeyEvent(event)
        }
        val keyCode = event.keyCode
        if (event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event)
        }
        // Returning true consumes the key, so the system volume dialog does not also react to the
        // press.
        MelmeZaDetailViewModel.doAdjustVolume(event.keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        return true
    }

    /**
     * Observers are registered here, once per inflated view, and not in the constructor, because
     * they need the child views to exist.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }

    /**
     * STARTED makes the LiveData observers active. Values that changed while detached are then
     * delivered as the latest value only.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mLifecycle.currentState = Lifecycle.State.STARTED
    }

    /**
     * Dropping back to CREATED pauses every observer without removing it, so reattaching resumes
     * them with no new registration.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLifecycle.currentState = Lifecycle.State.CREATED
    }

    /**
     * A configuration change can clear focus. Refocusing keeps volume keys routed to
     * dispatchKeyEvent while expanded.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isExpand) {
            requestFocus()
        }
    }

    /**
     * Fallback art held by the view model. It is used when the metadata has no art of its own.
     */
    private val mediaCover: Drawable?
        get() = MelmeZaDetailViewModel.getMediaDataManagerArt()

    /**
     * Picks the cover in priority order. The metadata art bitmap comes first, then the manager art
     * drawable, then the default cover resource. hasCover is true for the first two and false for
     * the default.
     */
    internal fun updateCover(mediaMetaData: MediaMetaData) {
        val drawable = mediaMetaData.art
        if (drawable == null) {
            val coverArt = mediaCover
            if (coverArt == null) {
                cover.setImageResource(R.drawable.melmeza_cover_default)
                hasCover = false
            } else {
                cover.setImageDrawable(coverArt)
                hasCover = true
            }
        } else {
            cover.setImageBitmap(drawable)
            hasCover = true
        }
    }

    /**
     * Shows pause plus a dancing bar while local playback runs, and play with a hidden, still bar
     * while paused. In any other state neither the button nor the bar changes. A null button still
     * updates the shared bar.
     */
    fun updateLocalPlayButton(play: ImageView?) {
        if (MelmeZaDetailViewModel.isLocalPlaying()) {
            if (play != null) {
                play.setImageResource(R.drawable.melmeza_detail_pause)
            }
            if (play != null) {
                play.contentDescription = context.getString(R.string.melmeza_accessibility_pause)
            }
            playingState.visibility = VISIBLE
            playingState.setDanceState(true)
        } else if (MelmeZaDetailViewModel.isLocalPausing()) {
            if (play != null) {
                play.setImageResource(R.drawable.melmeza_detail_play)
            }
            if (play != null) {
                play.contentDescription = context.getString(R.string.melmeza_accessibility_play)
            }
            playingState.visibility = INVISIBLE
            playingState.setDanceState(false)
        }
    }

    /**
     * Refreshes only the main play button. The header button must be passed to the other overload.
     */
    fun updateLocalPlayButton() {
        updateLocalPlayButton(play)
    }

    /**
     * Runs once from onFinishInflate. Views must be bound before the observers below, because
     * LiveData delivers a value already held as soon as the lifecycle reaches STARTED.
     */
    private fun init() {
        headerContainer = findViewById(R.id.header_container)
        headerTitle = findViewById(R.id.header_title)
        headerSubtitle = findViewById(R.id.header_subtitle)
        controlTitle = findViewById(R.id.control_title)
        metaContainer = findViewById(R.id.meta_container)
        volumeBarContainer = findViewById(R.id.volume_bar_container)

        cover = findViewById(R.id.cover)
        // Lets the rounded outline set in bindDeviceInfo clip the cover image.
        cover.clipToOutline = true
        appIcon = findViewById(R.id.app_icon)
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        noSongHint = findViewById(R.id.no_song_hint)
        playingState = findViewById(R.id.playing_state)
        mediaController = findViewById(R.id.media_controller)
        prev = findViewById(R.id.prev)
        play = findViewById(R.id.play)
        next = findViewById(R.id.next)
        headerPrev = findViewById(R.id.header_prev)
        headerPlay = findViewById(R.id.header_play)
        headerNext = findViewById(R.id.header_next)
        seekBar = findViewById(R.id.media_progress_bar)
        seekBarContainer = findViewById(R.id.media_progress_bar_container)
        mediaElapsedTime = findViewById(R.id.media_elapsed_time)
        mediaTotalTime = findViewById(R.id.media_total_time)

        volumeBar = findViewById(R.id.volume_row_slider)
        // The two button sets share the same handlers. The header set may be null, and
        // initMediaButton skips any null button.
        initMediaButton(prev, play, next)
        initMediaButton(headerPrev, headerPlay, headerNext)

        // Metadata drives the title, both button sets and the cover. A null value means no song,
        // and it resets progress, times and the dance bar to empty.
        MelmeZaUtils.toLiveData(MelmeZaDetailViewModel.mMediaMetaData)
            .observe(this@QSControlMelmeZaDetailHeader) { data ->
                metaChangeCallback?.invoke(data)
                updateTitle(data)
                updateMediaButtons(prev, play, next, data)
                updateMediaButtons(headerPrev, headerPlay, headerNext, data)
                if (data != null) {
                    updateMarginTop(true)
                    noSongHint.visibility = INVISIBLE
                    // If real art is already shown and the new metadata offers neither art nor
                    // manager art, the switch to the default cover is deferred to a later
                    // main-thread turn instead of running inside this callback.
                    if (hasCover && data.art == null && mediaCover == null) {
                        UIScope.launch {
                            updateCover(data)
                        }
                    } else {
                        updateCover(data)
                    }
                    seekBar.isEnabled = true
                } else {
                    // With no song the title uses the empty-state top margin. The seek bar is
                    // disabled, and both time labels show zero, formatted as "00:00".
                    updateMarginTop(false)
                    noSongHint.visibility = INVISIBLE
                    cover.setImageResource(R.drawable.melmeza_cover_empty)
                    seekBar.isEnabled = false
                    seekBar.progress = 0
                    mediaElapsedTime.text = millisecondsToTimeString(0)
                    mediaTotalTime.text = millisecondsToTimeString(0)
                    playingState.setDanceState(false)
                    playingState.visibility = INVISIBLE
                }
            }

        // New manager art only matters while there is metadata to show. With null metadata the
        // empty cover stays in place.
        MelmeZaUtils.toLiveData(MelmeZaDetailViewModel.mMediaDataManagerArt)
            .observe(this@QSControlMelmeZaDetailHeader) {
                val appMetaData = MelmeZaDetailViewModel.mMediaMetaData.value
                if (appMetaData != null) {
                    updateCover(appMetaData)
                }
            }

        // Decides which app icon appears on the cover and where a cover click leads. Null app
        // metadata falls back to the last played app, and a non-null value uses that app's
        // package.
        MelmeZaUtils.toLiveData(MelmeZaDetailViewModel.mAppMetadata)
            .observe(this@QSControlMelmeZaDetailHeader) { metaData ->
                if (metaData == null) {
                    // Returns a launchable package, or null when neither the stored package nor
                    // the fallback music package can be launched.
                    val installedAppList = getLastPlayingAppPackageName(getContext())
                    if (installedAppList != null) {
                        try {
                            appIcon.visibility = VISIBLE
                            appIcon.setImageDrawable(
                                context.packageManager.getApplicationIcon(installedAppList)
                            )
                        } catch (e: Exception) {
                            Log.e(TAG, "packageManager.getApplicationIcon()", e)
                        }
                        // The icon is hidden by alpha only in the collapsed state, so an expand
                        // animation can reveal it without a visibility change.
                        if (isExpand) {
                            appIcon.alpha = 1f
                        } else {
                            appIcon.alpha = 0f
                        }
                    } else {
                        appIcon.visibility = INVISIBLE
                    }
                    // The listener is replaced each time this observer runs, so a click always
                    // acts on the latest app metadata.
                    cover.setOnClickListener {
                        onMelmeZaJumpDurationTracker("封面点击")
                        jumpLastPlayingApp(context)
                        if (isStickerPanel) {
                            statClick("封面点击")
                        } else {
                            MelmeZaEventTracker.trackClick(
                                "cover",
                                "melmeza_card",
                                deviceController?.getDeviceTypeTrackValue() ?: if (IS_TABLET) "pad" else "phone"
                            )
                        }
                    }
                } else {
                    // Icon lookup fails with an exception for an uninstalled package. It is only
                    // logged, and the icon keeps its earlier state.
                    try {
                        val drawable =
                            context.packageManager.getApplicationIcon(metaData.packageName)
                        appIcon.visibility = VISIBLE
                        appIcon.setImageDrawable(drawable)
                    } catch (e: Exception) {
                        Log.e(TAG, "packageManager.getApplicationIcon()", e)
                    }
                    cover.setOnClickListener {
                        Log.d(TAG, "cover click")
                        onMelmeZaJumpDurationTracker("封面点击")
                        // When the package has no launch intent, the click does nothing: it
                        // neither jumps nor tracks.
                        context.packageManager.getLaunchIntentForPackage(metaData.packageName)
                            ?.let {
                                closeAndJump(it)
                                if (isStickerPanel) {
                                    statClick("封面点击")
                                } else {
                                    MelmeZaEventTracker.trackClick(
                                        "cover",
                                        "melmeza_card",
                                        deviceController?.getDeviceTypeTrackValue() ?: if (IS_TABLET) "pad" else "phone"
                                    )
                                }
                            }
                    }
                }
            }

        // Only one pending refresh is kept. Job is cleared when it finishes, so a later burst can
        // schedule a new one.
        var job: Job? = null
        val scope = MainScope()

        MelmeZaUtils.toLiveData(MelmeZaDetailViewModel.mPlaybackState).observe(this@QSControlMelmeZaDetailHeader) {
            // Within PREV_NEXT_TOUCH_INTERVAL (2000 ms) of a prev or next tap, play-button
            // refreshes are held back. For example, a tap at t=10000 and a state change at t=10500
            // give a delay of 1500 ms, after which the latest state is read.
            if (System.currentTimeMillis() - prevNextTouchTime >= PREV_NEXT_TOUCH_INTERVAL) {
                updateLocalPlayButton(play)
                updateLocalPlayButton(headerPlay)
            } else if (job == null) {
                job = scope.launch {
                    // 等到上一曲/下一曲点击后的间隔结束再刷新播放按钮
                    delay(PREV_NEXT_TOUCH_INTERVAL - (System.currentTimeMillis() - prevNextTouchTime))
                    updateLocalPlayButton(play)
                    updateLocalPlayButton(headerPlay)
                    job = null
                }
            }
        }

        // The thumb position is only a preview while dragging. The session is asked to seek once,
        // on release, to the last progress the user chose.
        val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            // -1 means no user movement was seen during this touch, so releasing without moving
            // does not seek.
            private var trackingProgress = -1

            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean,
            ) {
                // Previews the target time during a drag. For example, progress 25 on a 200000 ms
                // track gives 50000 ms, shown as "00:50".
                if (trackingStarted && fromUser) {
                    trackingProgress = progress
                    MelmeZaDetailViewModel.mMediaMetaData.value?.let {
                        val meta: MediaMetaData = it
                        val targetTime = (1.0f * progress / 100 * meta.duration).toLong()
                        mediaElapsedTime.text = millisecondsToTimeString(targetTime)
                        mediaTotalTime.text = millisecondsToTimeString(meta.duration)
                    }

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                trackingStarted = true
            }

            // Seeks the first active session to the chosen percent of duration. Nothing happens
            // when there is no metadata, no movement or no active session.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                MelmeZaDetailViewModel.mMediaMetaData.value?.let {
                    if (trackingProgress >= 0) {
                        val meta: MediaMetaData = it
                        // Stamped before the seek so the position observer ignores reports for
                        // SEEK_BAR_TOUCH_INTERVAL and the thumb stays where it was released.
                        seekBarTouchTime = System.currentTimeMillis()
                        val position = 1.0f * trackingProgress / 100 * meta.duration
                        MelmeZaController.MELMEZA_AUDIO_MANAGER!!.queryActiveAudioSession()
                            .firstOrNull()?.let { session ->
                                session.getMediaController().seekTo(position.toLong())
                                if (isStickerPanel) {
                                    statClick("进度条拖动")
                                } else {
                                    MelmeZaEventTracker.trackClick(
                                        "seek_bar",
                                        "melmeza_card",
                                        deviceController?.getDeviceTypeTrackValue() ?: if (IS_TABLET) "pad" else "phone"
                                    )
                                }
                            }
                    }
                }
                // Reset on every release, even when no seek was sent, so the next drag starts
                // clean.
                trackingStarted = false
                trackingProgress = -1
            }
        }

        // Stops parent containers from stealing horizontal drags. Returning false leaves the
        // normal SeekBar touch handling in place.
        seekBar.setOnTouchListener { v, event ->
            v?.parent?.requestDisallowInterceptTouchEvent(true)
            false
        }
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener)

        // Maps the playback position in milliseconds to the 0–100 scale. For example, 30000 ms of
        // a 120000 ms track gives progress 25.
        MelmeZaUtils.toLiveData(MelmeZaDetailViewModel.mPosition)
            .observe(this@QSControlMelmeZaDetailHeader) { pos ->
                val meta = MelmeZaDetailViewModel.mMediaMetaData.value
                if (meta != null) {
                    seekBar.max = 100
                    // Skipped while the user drags or within 1000 ms of a release, so position
                    // ticks do not fight the user's thumb.
                    if (!trackingStarted && System.currentTimeMillis() - seekBarTouchTime >= SEEK_BAR_TOUCH_INTERVAL) {
                        val progress = (pos * 1.0f / meta.duration * 100).toInt()
                        seekBar.setProgress(progress, false)
                        mediaElapsedTime.text = millisecondsToTimeString(pos)
                        mediaTotalTime.text = millisecondsToTimeString(meta.duration)
                    }
                }
            }

        // volume bar
        MelmeZaUtils.toLiveData(MelmeZaDetailViewModel.mOverAllVolumeProgress)
            .observe(this@QSControlMelmeZaDetailHeader) {
                // The first volume value is applied at once to both the Folme state and the bar,
                // so the panel does not animate up from zero. Later values animate from the
                // current state.
                if (isVolumeBarInit) {
                    folmeAnim.to(
                        AnimState()
                            .add(VIEW_PROPERTY_PROGRESS, it.toFloat()),
                        AnimConfig()
                    )
                } else {
                    folmeAnim.setTo(AnimState().add(VIEW_PROPERTY_PROGRESS, it.toFloat()))
                    volumeBar.progress = it.toInt()
                    isVolumeBarInit = true
                }
            }

        // Same parent-intercept guard as the seek bar, so volume drags are not taken over by a
        // scrolling parent.
        volumeBar.setOnTouchListener { v, event ->
            v?.parent?.requestDisallowInterceptTouchEvent(true)
            false
        }
        volumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean,
            ) {
                // Only user moves set the volume. Programmatic and animated progress changes are
                // filtered out by fromUser, so they do not send the value back to the view model.
                if (fromUser) {
                    folmeAnim.setTo(AnimState().add(VIEW_PROPERTY_PROGRESS, progress.toFloat()))
                    MelmeZaDetailViewModel.doSetOverallVolume(progress)
                }
            }

            // Flags the drag in the view model while the user touches the bar.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                MelmeZaDetailViewModel.mOverAllVolumeBarUserTouching = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                MelmeZaDetailViewModel.mOverAllVolumeBarUserTouching = false
                if (isStickerPanel) {
                    statClick("音量条拖动")
                } else {
                    MelmeZaEventTracker.trackClick(
                        "volume_bar",
                        "melmeza_card",
                        deviceController?.getDeviceTypeTrackValue() ?: if (IS_TABLET) "pad" else "phone"
                    )
                }
            }
        })
    }

    /**
     * Wires one prev/play/next trio to the first active audio session. Each null argument is
     * skipped, so a layout without the header buttons still works.
     */
    private fun initMediaButton(prev: ImageView?, play: ImageView?, next: ImageView?) {
        play?.setOnClickListener {
            Log.d(TAG, "play click")
            // Clearing the stamp makes a play tap end any prev/next hold, so the next playback
            // state updates the buttons at once.
            prevNextTouchTime = 0

            // Only the first active session is controlled. With no session the controller is null,
            // and the tap launches the last played app instead.
            val controller = MelmeZaController.MELMEZA_AUDIO_MANAGER!!.queryActiveAudioSession()
                .firstOrNull()?.getMediaController()
            controller?.let {
                if (MelmeZaDetailViewModel.isLocalPlaying()) {
                    it.pause()
                    if (isStickerPanel) {
                        statClick("暂停")
                    } else {
                        MelmeZaEventTracker.trackClick(
                            "pause",
                            "melmeza_card",
                            deviceController?.getDeviceTypeTrackValue() ?: if (IS_TABLET) "pad" else "phone"
                        )
                    }
                } else {
                    it.play()
                    if (isStickerPanel) {
                        statClick("播放")
                    } else {
                        MelmeZaEventTracker.trackClick(
                            "play",
                            "melmeza_card",
                            deviceController?.getDeviceTypeTrackValue() ?: if (IS_TABLET) "pad" else "phone"
                        )
                    }
                }
            }

            // Tracked as a play tap as well, so starting playback by jumping to the app counts the
            // same as a direct play.
            if (controller == null) {
                jumpLastPlayingApp(context)
                onMelmeZaJumpDurationTracker("播放")
                if (isStickerPanel) {
                    statClick("播放")
                } else {
                    MelmeZaEventTracker.trackClick(
                        "play",
                        "melmeza_card",
                        deviceController?.getDeviceTypeTrackValue() ?: if (IS_TABLET) "pad" else "phone"
                    )
                }
            }
        }

        // Starts the 2000 ms hold on play-button refreshes before skipping. The click is tracked
        // even when no session exists.
        prev?.setOnClickListener {
            Log.d(TAG, "prev click")
            prevNextTouchTime = System.currentTimeMillis()
            MelmeZaController.MELMEZA_AUDIO_MANAGER!!.queryActiveAudioSession()
                .firstOrNull()?.getMediaController()?.let {
                    it.previous()
                }
            if (isStickerPanel) {
                statClick("上一曲")
            } else {
                MelmeZaEventTracker.trackClick(
                    "prev",
                    "melmeza_card",
                    deviceController?.getDeviceTypeTrackValue() ?: if (IS_TABLET) "pad" else "phone"
                )
            }
        }

        next?.setOnClickListener {
            Log.d(TAG, "next click")
            prevNextTouchTime = System.currentTimeMillis()
            MelmeZaController.MELMEZA_AUDIO_MANAGER!!.queryActiveAudioSession()
                .firstOrNull()?.getMediaController()?.let {
                    it.next()
                }
            if (isStickerPanel) {
                statClick("下一曲")
            } else {
                MelmeZaEventTracker.trackClick(
                    "next",
                    "melmeza_card",
                    deviceController?.getDeviceTypeTrackValue() ?: if (IS_TABLET) "pad" else "phone"
                )
            }
        }

        // Adds Folme touch feedback to each button that exists.
        play?.let { Folme.useAt(play).touch().handleTouchOf(it) }
        prev?.let { Folme.useAt(prev).touch().handleTouchOf(it) }
        next?.let { Folme.useAt(next).touch().handleTouchOf(it) }
    }

    /**
     * Titles are set as origin text. They are ellipsized only in the plain, non-sticker and
     * collapsed state, so sticker and expanded layouts keep the full text.
     */
    private fun updateTitle(mediaMetaData: MediaMetaData?) {
        if (mediaMetaData != null) {
            title.setOriginText(mediaMetaData.getTitleText(context))
            if (isStickerPanel || isExpand) {
                // do nothing
            } else {
                title.ellipsizeOriginText()
            }
            subtitle.visibility = VISIBLE
            subtitle.setOriginText(mediaMetaData.getArtistAlbumText())
            if (isStickerPanel || isExpand) {
                // do nothing
            } else {
                subtitle.ellipsizeOriginText()
            }
            headerSubtitle?.visibility = VISIBLE
            // The header's second line shows the song title, not the artist line shown in
            // subtitle.
            headerSubtitle?.text = mediaMetaData.getTitleText(context)
        } else {
            title.setOriginText(resources.getString(R.string.melmeza_detail_header_no_song))
            if (isStickerPanel || isExpand) {
                // do nothing
            } else {
                title.ellipsizeOriginText()
            }
            subtitle.visibility = GONE
            headerSubtitle?.visibility = GONE
        }
    }

    /**
     * With no song, prev and next are disabled but play stays enabled and shows the play icon, so
     * a tap can still open the last played app.
     */
    private fun updateMediaButtons(
        prev: ImageView?,
        play: ImageView?,
        next: ImageView?,
        mediaMetaData: MediaMetaData?,
    ) {
        if (mediaMetaData != null) {
            prev?.isEnabled = true
            play?.isEnabled = true
            next?.isEnabled = true
        } else {
            prev?.isEnabled = false
            play?.isEnabled = true
            play?.setImageResource(R.drawable.melmeza_detail_play)
            play?.contentDescription = context.getString(R.string.melmeza_accessibility_play)
            next?.isEnabled = false
        }
    }

    /**
     * Whole seconds only. For example, 3725000 ms formats as "1:02:05", and anything under 1000 ms
     * formats as "00:00".
     */
    private fun millisecondsToTimeString(milliseconds: Long): String {
        return DateUtils.formatElapsedTime(milliseconds / 1000)
    }

    /**
     * Writes the new top margin straight into the title container's existing layout params.
     */
    private fun updateMarginTop(enable: Boolean) {
        val titleContainer = title.parent as ViewGroup
        val containerLayoutParams = titleContainer.layoutParams as MarginLayoutParams
        containerLayoutParams.topMargin = resources.getDimensionPixelOffset(
            if (enable)
                R.dimen.melmeza_detail_header_title_margin_top
            else
                R.dimen.melmeza_detail_header_empty_title_margin_top
        )
    }

    /**
     * Showing moves the lifecycle to STARTED so observers resume, and hiding moves it to CREATED.
     * Focus is granted 300 ms later so volume keys can reach this view.
     */
    fun setShowing(show: Boolean, ref: String?) {
        if (show) {
            postDelayed({
                isFocusable = true
                isFocusableInTouchMode = true
            }, 300)

            mRef = ref
            mLifecycle.currentState = Lifecycle.State.STARTED
        } else {
            mLifecycle.currentState = Lifecycle.State.CREATED
        }
    }

    /**
     * Shared by the seek bar listener and the position observer. While it is true, incoming
     * positions are not applied to the bar.
     */
    var trackingStarted = false
    /**
     * Interval in ms after a prev or next tap during which play-button refreshes are held back.
     */
    val PREV_NEXT_TOUCH_INTERVAL: Int = 2000
    val XIAOMI_MUSIC_PACKAGE_NAME = "com.miui.player"
    val APPLICATION_MALL_PACKAGE_NAME = "com.xiaomi.market"
    val APPLICATION_MALL_XIAOMI_MUSIC_URI = "market://details?id=com.miui.player"
    /**
     * Interval in ms after a seek release during which position updates are ignored.
     */
    val SEEK_BAR_TOUCH_INTERVAL: Int = 1000

    /**
     * Wall-clock stamps from System.currentTimeMillis. Zero means no hold is active.
     */
    var prevNextTouchTime: Long = 0
    var seekBarTouchTime: Long = 0

    /**
     * Schedules a delayed callback of 5_000 ms under a fixed key, carrying the tracking label of
     * the jump that started it.
     */
    private fun onMelmeZaJumpDurationTracker(target: String) {
        DelayedCallbacks.schedule(
            "QSControlMelmeZaDetailHeader_melmeza_jump_click",
            5_000,
            QSControlMelmeZaDetailHeaderJumpDurationTracker(target)
        )
    }

    /**
     * Order of choice is the stored last playing package, then the fallback music package, then
     * null. Each candidate must have a launch intent with a component class.
     */
    fun getLastPlayingAppPackageName(context: Context): String? {
        val packageName =
            PreferenceUtils.getString(context, PreferenceUtils.KEY_LAST_PLAYING_PACKAGE_NAME)
        Log.d(TAG, "getLastPlayingAppPackageName(): last_playing_package_name $packageName")
        if (isInstalledAndVisible(context, packageName)) {
            return packageName
        }

        Log.d(TAG, "getLastPlayingAppPackageName(): try jump to xiaomi music")
        if (isInstalledAndVisible(context, XIAOMI_MUSIC_PACKAGE_NAME)) {
            return XIAOMI_MUSIC_PACKAGE_NAME
        }

        return null
    }

    /**
     * With no launchable app, opens the market listing for the fallback music app. setPackage
     * directs the intent to the market app, and NEW_TASK allows starting it from a non-activity
     * context.
     */
    fun jumpLastPlayingApp(context: Context) {

        val packageName = getLastPlayingAppPackageName(context)
        if (packageName == null) {
            Log.d(TAG, "jumpLastPlayingApp(): try jump to app store")
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(APPLICATION_MALL_XIAOMI_MUSIC_URI))
            intent.setPackage(APPLICATION_MALL_PACKAGE_NAME)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            closeAndJump(intent)
        } else {
            closeAndJump(packageName)
        }
    }

    /**
     * Null or empty names return false before the package manager is asked, so the !! below never
     * sees null.
     */
    private fun isInstalledAndVisible(context: Context, packageName: String?): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        val pm = context.packageManager
        val intent = pm.getLaunchIntentForPackage(packageName!!)
        if (intent != null) {
            val className = intent.component?.className
            return isLauncherVisible(context, packageName, className)
        }
        return false
    }

    /**
     * Checks only that the package name and class name are both non-empty.
     */
    private fun isLauncherVisible(context: Context, packageName: String, cls: String?): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        if (TextUtils.isEmpty(cls)) {
            return false
        }
        return true
    }

    /**
     * A package with no launch intent is ignored: the panel is not collapsed and nothing starts.
     */
    fun closeAndJump(packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        intent?.let {
            closeAndJump(intent)
        }
    }

    /**
     * 关闭当前媒体面板，稍后启动目标 intent
     *
     * @param intent 要启动的 intent
     */
    fun closeAndJump(intent: Intent) {
        // Collapses first, then launches 200 ms later, so the collapse can start before the new
        // activity covers the panel. The hosting activity, if the context is one, is finished
        // after the launch.
        rootLayout?.collapseIfExpanded()
        postDelayed({
            context.startActivity(intent)
            (context as? Activity)?.finish()
        }, 200)
    }

    /**
     * The getter reads mLifecycle, which is created during construction, so it is ready before
     * onFinishInflate registers any observer.
     */
    override val lifecycle: Lifecycle
        get() = mLifecycle
    private val mLifecycle = LifecycleRegistry(this)

    /**
     * Picks the local device name by form factor for the panel titles.
     */
    val localDeviceName: String
        get() = if (Build.IS_TABLET) {
            context.getString(R.string.circulate_local_pad_name)
        } else {
            context.getString(R.string.circulate_local_phone_name)
        }

    /**
     * Puts the view in sticker mode and expanded state, so titles are no longer ellipsized. It
     * then refreshes the title with the current metadata and rounds the cover corners.
     */
    override fun bindDeviceInfo(
        deviceInfo: CirculateDeviceInfo,
        service: EvreVik?,
        panelTitle: String,
        panelSubTitle: String,
        hasControlPanel: Boolean,
        isLandscape: Boolean,
    ) {
        mDeviceInfo = deviceInfo
        // From here on, clicks are reported through statClick instead of MelmeZaEventTracker.
        isStickerPanel = true
        controlTitle?.text =
            resources.getString(R.string.circulate_speaker_control_view, localDeviceName)
        headerTitle?.text =
            resources.getString(R.string.circulate_speaker_control_view, localDeviceName)
        // Set before updateTitle below so the refreshed title is not ellipsized.
        isExpand = true
        MelmeZaDetailViewModel.reloadDevices()
        updateTitle(MelmeZaDetailViewModel.mMediaMetaData.value)
        // The outline clips the cover to a round rect as large as the view. The radius is read
        // once, when the provider is created.
        cover.outlineProvider = object : ViewOutlineProvider() {

            val radius: Int = context.resources.getDimensionPixelSize(
                R.dimen.melmeza_detail_header_cover_radius
            )

            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }

        // Delayed focus lets volume keys reach dispatchKeyEvent once the panel is on screen.
        postDelayed({
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }, 300)
        statCardShow(true)
    }

    /**
     * Switches click reporting from MelmeZaEventTracker to statClick and turns off title
     * ellipsizing.
     */
    var isStickerPanel: Boolean = false

    /**
     * Holds only a height. Its Y is added in initAnimParam, which must run before the first expand
     * or collapse.
     */
    private val mNarrowBgState: AnimState = AnimState("NarrowBg")
        .add(
            ViewProperty.HEIGHT,
            resources.getDimensionPixelSize(R.dimen.circulate_card_sticker_collapsed_height).toDouble()
        )

    /**
     * Target for the content containers in the narrow state, built by FolmeUtils from the narrow Y
     * offset.
     */
    private val mNarrowState: AnimState =
        FolmeUtils.getAnimState(
            "Narrow",
            false,
            resources.getDimensionPixelSize(R.dimen.circulate_card_sticker_narrow_y)
        )

    /**
     * Full panel height. Its Y also comes from initAnimParam.
     */
    private val mExpendBgState: AnimState = AnimState("ExpendBg")
        .add(
            ViewProperty.HEIGHT,
            resources.getDimensionPixelSize(R.dimen.circulate_speaker_control_panel_height).toDouble()
        )

    /**
     * Fully visible, unscaled and untranslated, the resting state of each content container when
     * expanded.
     */
    val expandState: AnimState = AnimState(tag)
        .add(ViewProperty.SCALE_Y, 1f)
        .add(ViewProperty.SCALE_X, 1f)
        .add(ViewProperty.ALPHA, 1f)
        .add(ViewProperty.TRANSLATION_Y, 0f)

    /**
     * Supplies the top Y of both states, then moves to the requested state with no animation, so
     * the first frame is already correct.
     */
    override fun initAnimParam(
        collapsedStateTopY: Int,
        expandStateTopY: Int,
        expand: Boolean,
    ) {
        mNarrowBgState.add(ViewProperty.Y, collapsedStateTopY)
        mExpendBgState.add(ViewProperty.Y, expandStateTopY)
        if (expand) {
            expandInternal(false)
        } else {
            collapseInternal(false)
        }
    }

    /**
     * Animates to the full panel and takes focus so volume keys are handled.
     */
    override fun expand() {
        expandInternal(true)
        this.requestFocus()
        statCardShow(true)
    }

    /**
     * Animates to the header strip. isExpand turns false, so volume keys go back to default
     * handling.
     */
    override fun collapse() {
        collapseInternal(true)
        statCardShow(false)
    }

    /**
     * When expanded, the control title shows and the header strip hides. The animate flag chooses
     * between animating and setting the state at once.
     */
    private fun expandInternal(animate: Boolean) {
        isExpand = true
        if (animate) {
            FolmeUtils.AnimToExpend(this, mExpendBgState)
            FolmeUtils.show(FolmeUtils.getIVisibleStyle(controlTitle))
            FolmeUtils.hide(FolmeUtils.getIVisibleStyle(headerContainer))
            FolmeUtils.AnimToExpend(metaContainer, expandState)
            FolmeUtils.AnimToExpend(seekBarContainer, expandState)
            FolmeUtils.AnimToExpend(volumeBarContainer, expandState)
        } else {
            FolmeUtils.AnimSetTo(this, mExpendBgState)
            FolmeUtils.setShow(FolmeUtils.getIVisibleStyle(controlTitle))
            FolmeUtils.setHide(FolmeUtils.getIVisibleStyle(headerContainer))
            FolmeUtils.AnimSetTo(metaContainer, expandState)
            FolmeUtils.AnimSetTo(seekBarContainer, expandState)
            FolmeUtils.AnimSetTo(volumeBarContainer, expandState)
        }
    }

    /**
     * The mirror of expandInternal. Note that the narrow helpers take the state before the view.
     */
    private fun collapseInternal(animate: Boolean) {
        isExpand = false
        if (animate) {
            FolmeUtils.AnimToNarrow(mNarrowBgState, this)
            FolmeUtils.show(FolmeUtils.getIVisibleStyle(headerContainer))
            FolmeUtils.hide(FolmeUtils.getIVisibleStyle(controlTitle))
            FolmeUtils.AnimToNarrow(mNarrowState, metaContainer)
            FolmeUtils.AnimToNarrow(mNarrowState, seekBarContainer)
            FolmeUtils.AnimToNarrow(mNarrowState, volumeBarContainer)
        } else {
            FolmeUtils.AnimSetTo(mNarrowBgState, this)
            FolmeUtils.setShow(FolmeUtils.getIVisibleStyle(headerContainer))
            FolmeUtils.setHide(FolmeUtils.getIVisibleStyle(controlTitle))
            FolmeUtils.AnimSetTo(mNarrowState, metaContainer)
            FolmeUtils.AnimSetTo(mNarrowState, seekBarContainer)
            FolmeUtils.AnimSetTo(mNarrowState, volumeBarContainer)
        }
    }

    /**
     * Does nothing until bindDeviceInfo has set device info.
     */
    fun statCardShow(cardOpen: Boolean) {
        if (mDeviceInfo == null) return
        CirculateEventTracker.cardShow {
            params(StatCardShowParams(this@QSControlMelmeZaDetailHeader, cardOpen))
        }
    }

    /**
     * The same guard as statCardShow, so clicks outside sticker mode never reach
     * CirculateEventTracker.
     */
    fun statClick(clickContent: String) {
        if (mDeviceInfo == null) return
        CirculateEventTracker.click(true) {
            params(StatClickParams(this@QSControlMelmeZaDetailHeader, clickContent))
        }
    }

    companion object {
        const val TAG = "QSControlMelmeZaDetailHeader"
    }
}
