/*
 * Binds five playback buttons on a speaker control panel to one device and keeps their look in
 * step with the shared per-device stashes on MPACirculateDetailViewModel. Construction runs
 * observeViewModel, which starts a play-capacity fetch, wires the click listeners, then observes
 * the capacity, loop-mode, play-state and metadata stashes for the owner's lifecycle. Capacity
 * updates set four support flags, and updateMediaButtons reads those flags when metadata arrives,
 * so which buttons are enabled depends on which stash emitted last. Clicks send commands to the
 * view model and report tracking events, and a prev/next click holds back play/pause icon
 * refreshes for about a second. onShow and onHide dim or restore every button at once.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.api.protocol.audio.support.PlayCapacity
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.utils.HapticUtils
import tracking.DelayedCallbacks
import app.tracking.CirculateEventTracker
import app.tracking.getControlCenterTitle
import app.tracking.getDeviceCategoryLabel
import app.tracking.getDeviceMac
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaybackStatus
import app.tracking.isAudioPlaying
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 播控view
 */
class SpeakerButtonView(
    private val view: View,
    private val lifecycleOwner: LifecycleOwner,
    private val deviceInfo: CirculateDeviceInfo,
    private val mainCardView: MainCardView,
    private val context: Context,
) : VideoCardCallback {
    /**
     * The five buttons are looked up once in the given view; loop and list are passed on as
     * nullable, and initMediaButtons null-checks them before use.
     */
    private val loopButton: ImageView = view.findViewById(R.id.loop)
    private val prevButton: ImageView = view.findViewById(R.id.prev)
    private val playButton: ImageView = view.findViewById(R.id.play)
    private val nextButton: ImageView = view.findViewById(R.id.next)
    private val listButton: ImageView = view.findViewById(R.id.list)
    /**
     * The four support flags mirror the last non-null PlayCapacity seen by updatePlayCapacity.
     * Until one arrives, play and prev/next count as supported, and loop and list do not.
     */
    private var isSupportLoopMode = false
    private var isPlaylistSupported = false
    /**
     * Only prev/next clicks store the current time here; every other click resets it to 0. After a
     * reset, the next play-state update is applied at once, since now minus 0 is far above
     * updateDelayMillis.
     */
    private var lastClickTime = 0L
    private var isSupportedLastAndNext = true
    private var isCanPlay = true
    /**
     * Window in milliseconds after a prev/next click during which play/pause icon changes are
     * deferred by the playStateStash observer.
     */
    private val updateDelayMillis = 1000

    companion object {
        private const val TAG = "SpeakerButtonView"
    }

    /**
     * Wiring runs at construction, so the view must already hold all five ids and lifecycleOwner
     * must be able to accept observers.
     */
    init {
        observeViewModel()
    }

    private fun initMediaButtons(
        loop: ImageView?,
        prev: ImageView,
        play: ImageView,
        next: ImageView,
        list: ImageView?,
    ) {
        CirculateLog.logDebug(TAG, "initMediaButton")
        // Ignored unless capacity reported loop support. Otherwise it reads this device's current
        // mode and requests the next one: 0 becomes 1 with the random icon, 1 becomes 2 with the
        // repeat icon, and 2 becomes 0 with the loop icon. A null or other mode does nothing. The
        // loopModeStash observer later sets the icon again along with its content description.
        loop?.setOnClickListener { v ->
            HapticUtils.performHaptic(v)
            CirculateLog.logDebug(TAG, "mode click")
            if (!isSupportLoopMode) {
                return@setOnClickListener
            }
            lastClickTime = 0L
            val mode = MPACirculateDetailViewModel.loopModeStash.getLiveDeviceEntry(deviceInfo)
            mode?.let {
                when (it) {
                    0 -> {
                        MPACirculateDetailViewModel.setLoopType(1, deviceInfo.id ?: "")
                        loop.setImageResource(R.drawable.melmeza_detail_random)
                    }
                    1 -> {
                        MPACirculateDetailViewModel.setLoopType(2, deviceInfo.id ?: "")
                        loop.setImageResource(R.drawable.melmeza_detail_repeat)
                    }
                    2 -> {
                        MPACirculateDetailViewModel.setLoopType(0, deviceInfo.id ?: "")
                        loop.setImageResource(R.drawable.melmeza_detail_loop)
                    }
                }
            }
        }
        // Chooses among random play, pause and resume. A device counts as old when getPlayCapacity
        // returns null for its id.
        play.setOnClickListener { v ->
            HapticUtils.performHaptic(v)
            CirculateLog.logDebug(TAG, "play click")
            lastClickTime = 0L
            val mediaInfo = MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(deviceInfo)
            val isEmptyTitle = mediaInfo?.title.isNullOrEmpty()
            val isEmptyAudioId: Boolean = mediaInfo?.audioId.isNullOrEmpty()
            val isOldVersion = MPACirculateDetailViewModel.getPlayCapacity(deviceInfo.id ?: "") == null
            CirculateLog.logDebug(TAG, "isOldVersion:$isOldVersion,isEmptyAudioId:$isEmptyAudioId,isEmptyTitle:$isEmptyTitle,mediaInfo:$mediaInfo")
            // （旧版本&((无mediaInfo对象&非播放状态)|无标题)&无audioId）||（新版本&(无mediaInfo对象|无audioId)&无标题）
            if ((isOldVersion && ((mediaInfo == null && MPACirculateDetailViewModel.isIdle(deviceInfo)) || isEmptyTitle) && isEmptyAudioId) || (!isOldVersion && (mediaInfo == null || isEmptyAudioId) && isEmptyTitle)) {
                MPACirculateDetailViewModel.randomPlay(deviceInfo)
                reportClick("播放", isJump = false, isMusicProgram = true)
                sendSpeakerStateChange("播放")
            } else if (MPACirculateDetailViewModel.isCasting(deviceInfo)) {
                MPACirculateDetailViewModel.pause(deviceInfo)
                reportClick("暂停", isJump = false, isMusicProgram = true)
                sendSpeakerStateChange("暂停")
            } else {
                MPACirculateDetailViewModel.resume(deviceInfo)
                reportClick("播放", isJump = false, isMusicProgram = true)
                sendSpeakerStateChange("播放")
            }
        }
        // Proceeds when capacity is unknown (null) or has flag 12 set. Storing the click time
        // defers play/pause icon refreshes for updateDelayMillis.
        prev.setOnClickListener { v ->
            HapticUtils.performHaptic(v)
            CirculateLog.logDebug(TAG, "prev click")
            val playCapacity = MPACirculateDetailViewModel.getPlayCapacity(deviceInfo.id ?: "")
            if (playCapacity == null || isSupLastAndNext(playCapacity)) {
                lastClickTime = System.currentTimeMillis()
                MPACirculateDetailViewModel.previous(deviceInfo)
                reportClick("上一曲", isJump = false, isMusicProgram = true)
            }
        }
        // Same gate and timing as prev, but sends next.
        next.setOnClickListener { v ->
            HapticUtils.performHaptic(v)
            CirculateLog.logDebug(TAG, "next click")
            val playCapacity = MPACirculateDetailViewModel.getPlayCapacity(deviceInfo.id ?: "")
            if (playCapacity == null || isSupLastAndNext(playCapacity)) {
                lastClickTime = System.currentTimeMillis()
                MPACirculateDetailViewModel.next(deviceInfo)
                reportClick("下一曲", isJump = false, isMusicProgram = true)
            }
        }
        // Sets this device on mainCardView before pushing the song list panel, whose layout is
        // picked by orientation. It reports both a click and a card_show event.
        list?.setOnClickListener { v ->
            HapticUtils.performHaptic(v)
            CirculateLog.logDebug(TAG, "list click")
            mainCardView.setDeviceInfo(deviceInfo)
            lastClickTime = 0L
            if (mainCardView.isLandscape()) {
                mainCardView.pushPanel(R.layout.remote_speaker_songs_list_land)
            } else {
                mainCardView.pushPanel(R.layout.remote_speaker_songs_list_port)
            }
            reportClick("播放列表", isJump = false, isMusicProgram = true)
            trackCardShow()
        }
        // Touch animations are attached from a coroutine in the owner's lifecycle scope, so they
        // run only while that scope is active; loop and list are skipped when null.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            loop?.also { it.setTouchAnim() }
            play.setTouchAnim()
            prev.setTouchAnim()
            next.setTouchAnim()
            list?.also { it.setTouchAnim() }
        }
    }

    /**
     * Reads capacity on the IO dispatcher, then applies it back on the scope's dispatcher. The
     * result usually lands after initMediaButtons has run, so listeners already exist when the
     * flags change.
     */
    private fun refreshPlayCapacity() {
        lifecycleOwner.lifecycleScope.launch {
            val playCapacity = withContext(Dispatchers.IO) {
                MPACirculateDetailViewModel.getPlayCapacity(deviceInfo.id ?: "")
            }
            updatePlayCapacity(playCapacity)
        }
    }

    /**
     * Null counts as not playable; otherwise the result is capacity flag 3.
     */
    private fun isCanPlay(playCapacity: PlayCapacity?): Boolean {
        playCapacity ?: return false
        CirculateLog.logDebug(TAG, "isCanPlay :" + playCapacity.isSupport(3))
        return playCapacity.isSupport(3)
    }

    /**
     * Null gives false here, whereas the prev/next click handlers treat a null capacity as allowed
     * before they call this.
     */
    private fun isSupLastAndNext(playCapacity: PlayCapacity?): Boolean {
        return (playCapacity != null) && (playCapacity.isSupport(12))
    }

    /**
     * Null gives false; otherwise the result is capacity flag 224.
     */
    @Suppress("SameParameterValue")
    private fun isSupportLoopMode(playCapacity: PlayCapacity?): Boolean {
        playCapacity ?: return false
        CirculateLog.logDebug(TAG, "isSupportLoopMode:" + playCapacity.isSupport(224))
        return playCapacity.isSupport(224)
    }

    /**
     * Null gives false; otherwise the result is capacity flag 16.
     */
    @Suppress("SameParameterValue")
    private fun isSupportPlayList(playCapacity: PlayCapacity?): Boolean {
        playCapacity ?: return false
        CirculateLog.logDebug(TAG, "isSupportPlayList:" + playCapacity.isSupport(16))
        return playCapacity.isSupport(16)
    }

    /**
     * Schedules a 5000 ms callback keyed by action; the play-state observer cancels the same key
     * when the device reports the matching state. When the callback runs, its timeout flag picks
     * fail or success, and the measured duration is sent with it.
     */
    private fun sendSpeakerStateChange(clickContent: String) {
        val action = if (clickContent == "暂停") {
            "_speaker_state_change_pause"
        } else {
            "_speaker_state_change_play"
        }
        // Key example: a pause click yields "RemoteSpeakerControlView_speaker_state_change_pause",
        // the exact string cancelled when the device turns idle.
        DelayedCallbacks.schedule("RemoteSpeakerControlView$action", 5000) { timeout, duration ->
            CirculateEventTracker.track {
                setEventId("communicate")
                withParams {
                    setGroup("speaker_control")
                    setRefDeviceType(getDeviceType6(deviceInfo))
                    setMusicProgram(MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(deviceInfo) != null)
                    setClickContent(clickContent)
                    setCommunicateDuration(duration)
                    setCommunicateResult(if (timeout) "fail" else "success")
                    setRefDeviceModel(deviceInfo.deviceProperties.getString("device_model", ""))
                }
            }
        }
    }

    /**
     * Emits a DAU-counted card_show event for the song list panel, recording whether metadata and
     * audio projection are present.
     */
    private fun trackCardShow() {
        CirculateEventTracker.trackActionEvent(reportDau = true) {
            withParams {
                setEvent("card_show")
                setGroup("speaker_control")
                setExposeSource("音箱播控面板")
                setRefDeviceType(getDeviceType6(deviceInfo))
                setRefDeviceId(getDeviceMac(deviceInfo))
                setMusicProgram(hasMediaMetaData())
                setIfMusicProjection(isAudioPlaying(deviceInfo))
                setClickContent("播放列表")
            }
        }
    }

    /**
     * Casting shows the pause icon and idle shows the play icon; any other state leaves the icon
     * and description unchanged.
     */
    private fun updatePlayPauseButton(play: ImageView?) {
        when {
            MPACirculateDetailViewModel.isCasting(deviceInfo) -> {
                play?.setImageResource(R.drawable.melmeza_detail_pause)
                play?.contentDescription = context.getString(R.string.melmeza_accessibility_pause)
            }
            MPACirculateDetailViewModel.isIdle(deviceInfo) -> {
                play?.setImageResource(R.drawable.melmeza_detail_play)
                play?.contentDescription = context.getString(R.string.melmeza_accessibility_play)
            }
        }
    }

    /**
     * With metadata, each button is enabled at full opacity if its flag is set, and disabled at
     * 0.4 opacity if not. Loop and list use the fields rather than parameters. Without metadata,
     * everything is dimmed except play, which stays enabled with the play icon so a click can
     * start random play.
     */
    private fun updateMediaButtons(
        last: ImageView?,
        play: ImageView?,
        next: ImageView?,
        mediaMetaData: MediaMetaData?
    ) {
        if (mediaMetaData != null) {
            CirculateLog.logDebug(TAG, "updateMediaButtons isCanPlay = $isCanPlay, isSupLastAndNext = $isSupportedLastAndNext mediaMetaData = $mediaMetaData")

            if (isSupportLoopMode) {
                loopButton?.alpha = 1f
                loopButton?.isEnabled = true
            } else {
                loopButton?.alpha = 0.4f
                loopButton?.isEnabled = false
            }

            if(isCanPlay){
                play?.isEnabled = true
                play?.alpha = 1f
            } else {
                play?.isEnabled = false
                play?.alpha = 0.4f
            }

            if (isSupportedLastAndNext) {
                last?.isEnabled = true
                last?.alpha = 1f
                next?.isEnabled = true
                next?.alpha = 1f
            } else {
                last?.isEnabled = false
                last?.alpha = 0.4f
                next?.isEnabled = false
                next?.alpha = 0.4f
            }

            if (isPlaylistSupported) {
                listButton?.alpha = 1f
                listButton?.isEnabled = true
            } else {
                listButton?.alpha = 0.4f
                listButton?.isEnabled = false
            }
        } else {
            loopButton?.isEnabled = false
            loopButton?.alpha = 0.4f

            last?.isEnabled = false
            last?.alpha = 0.4f

            play?.isEnabled = true
            play?.setImageResource(R.drawable.melmeza_detail_play)
            play?.contentDescription = context.getString(R.string.melmeza_accessibility_play)

            next?.isEnabled = false
            next?.alpha = 0.4f

            listButton?.isEnabled = false
            listButton?.alpha = 0.4f
        }
        // Logs the resulting alphas of loop, prev, next and list for checking which branch
        // applied.
        CirculateLog.logDebug(TAG, "updateMediaButtons mode.alpha:${loopButton?.alpha},prev.alpha:${last?.alpha}," +
                "next.alpha:${next?.alpha},list.alpha:${listButton?.alpha}")
    }

    /**
     * The capacity fetch is started before listeners and observers are set. Each observer gets the
     * stash's current value once the owner is at least started.
     */
    private fun observeViewModel() {
        refreshPlayCapacity()
        initMediaButtons(loopButton, prevButton, playButton, nextButton, listButton)

        // Takes this device's entry from the map; a null entry is ignored by updatePlayCapacity.
        MPACirculateDetailViewModel.playCapacityStash.observe(lifecycleOwner, Observer {
            updatePlayCapacity(it.getMapDeviceEntry(deviceInfo) as PlayCapacity?)
        })

        // Mode updates are dropped until capacity shows loop support, so a mode that arrives
        // earlier is only shown on a later emission.
        MPACirculateDetailViewModel.loopModeStash.observe(lifecycleOwner, Observer {
            if (!isSupportLoopMode) {
                return@Observer
            }
            val mode = it.getMapDeviceEntry(deviceInfo)
            mode?.let {
                when (it) {
                    0 -> {
                        loopButton?.setImageResource(R.drawable.melmeza_detail_loop)
                        loopButton?.contentDescription = context.getString(R.string.remote_speaker_loop)
                    }
                    1 -> {
                        loopButton?.setImageResource(R.drawable.melmeza_detail_random)
                        loopButton?.contentDescription = context.getString(R.string.remote_speaker_random)
                    }
                    2 -> {
                        loopButton?.setImageResource(R.drawable.melmeza_detail_repeat)
                        loopButton?.contentDescription = context.getString(R.string.remote_speaker_repeat)
                    }
                }
            }
        })

        // mainScope is not tied to the lifecycle. updatePlayPauseJob keeps at most one deferred
        // icon refresh pending.
        val mainScope = MainScope()
        var updatePlayPauseJob: Job? = null

        MPACirculateDetailViewModel.playStateStash.observe(lifecycleOwner) {
            val playState = it.getMapDeviceEntry(deviceInfo)
            playState?.let {
                // Example: prev is clicked at 10000 ms and a state arrives at 10300. Since 300 <
                // 1000, a job waits 700 ms, then refreshes from the then-current state. Later
                // states arriving inside that window start no new job.
                if (System.currentTimeMillis() - lastClickTime >= updateDelayMillis) {
                    updatePlayPauseButton(playButton)
                } else if (updatePlayPauseJob == null) {
                    updatePlayPauseJob = mainScope.launch {
                        delay(updateDelayMillis - (System.currentTimeMillis() - lastClickTime))
                        updatePlayPauseButton(playButton)
                        updatePlayPauseJob = null
                    }
                }
                // An idle device settles a pending pause report, and any other state settles a
                // pending play report.
                if (MPACirculateDetailViewModel.isIdle(deviceInfo)) {
                    DelayedCallbacks.cancel("RemoteSpeakerControlView_speaker_state_change_pause")
                } else {
                    DelayedCallbacks.cancel("RemoteSpeakerControlView_speaker_state_change_play")
                }
            }
        }

        // Metadata changes re-evaluate button enablement using the flags from the latest capacity.
        MPACirculateDetailViewModel.metaDataStash.observe(lifecycleOwner, Observer {
            updateMediaButtons(prevButton, playButton, nextButton, it.getMapDeviceEntry(deviceInfo))
        })
    }

    /**
     * A null capacity is ignored and the old flags remain. When the device cannot play, all five
     * buttons are dimmed, but visibility and the loop/list flags are left as they were. Otherwise
     * the loop/list flags are set, and both buttons are shown unless neither is supported. This
     * method does not call updateMediaButtons; new flags take effect on the next metadata
     * emission.
     */
    private fun updatePlayCapacity(playCapacity: PlayCapacity?) {
        CirculateLog.logDebug(TAG, "updatePlayCapacity playCapacity:$playCapacity")

        playCapacity ?: return
        if(!isCanPlay(playCapacity)){
            CirculateLog.logDebug(TAG, " isNotCanPlay ")
            playButton?.isEnabled = false
            playButton?.alpha = 0.4f

            prevButton?.isEnabled = false
            prevButton?.alpha = 0.4f

            nextButton?.isEnabled = false
            nextButton?.alpha = 0.4f

            loopButton?.alpha = 0.4f
            loopButton?.isEnabled = false

            listButton?.alpha = 0.4f
            listButton?.isEnabled = false
        } else if (isSupportLoopMode(playCapacity) && isSupportPlayList(playCapacity)) {
            CirculateLog.logDebug(TAG, "SupLoopMode SupPlayList")
            isSupportLoopMode = true
            isPlaylistSupported = true
            loopButton?.visibility = View.VISIBLE
            listButton?.visibility = View.VISIBLE
        } else if (!isSupportLoopMode(playCapacity) && isSupportPlayList(playCapacity)) {
            CirculateLog.logDebug(TAG, "NotSupLoopMode SupPlayList")
            isSupportLoopMode = false
            isPlaylistSupported = true
            loopButton?.visibility = View.VISIBLE
            listButton?.visibility = View.VISIBLE
        } else if (isSupportLoopMode(playCapacity) && !isSupportPlayList(playCapacity)) {
            CirculateLog.logDebug(TAG, "SupLoopMode NotSupPlayList")
            isSupportLoopMode = true
            isPlaylistSupported = false
            loopButton?.visibility = View.VISIBLE
            listButton?.visibility = View.VISIBLE
        } else {
            CirculateLog.logDebug(TAG, "NotSupLoopMode NotSupPlayList")
            isSupportLoopMode = false
            isPlaylistSupported = false
            // INVISIBLE keeps the space for the buttons, so the row layout does not shift.
            loopButton?.visibility = View.INVISIBLE
            listButton?.visibility = View.INVISIBLE
        }

        // These flags are updated in every non-null case, including the can't-play branch above.
        if (isCanPlay(playCapacity)) {
            CirculateLog.logDebug(TAG, "isCanPlay ")
            isCanPlay = true
        } else {
            CirculateLog.logDebug(TAG, "NotCanPlay ")
            isCanPlay = false
        }

        if (isSupLastAndNext(playCapacity)) {
            CirculateLog.logDebug(TAG, "SupLastAndNext")
            isSupportedLastAndNext = true
        } else {
            CirculateLog.logDebug(TAG, "NotSupLastAndNext")
            isSupportedLastAndNext = false
        }

        CirculateLog.logDebug(TAG, "updatePlayCapacity mode.alpha:${loopButton?.alpha} list.alpha:${listButton?.alpha}")
    }

    /**
     * True when this device has a live metadata entry; used by both tracking events.
     */
    private fun hasMediaMetaData(): Boolean {
        return MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(deviceInfo)!= null
    }

    /**
     * The DAU flag follows isMusicProgram. The device field uses mainCardView's device, while the
     * other fields use this view's deviceInfo. isJump only selects the click result label.
     */
    fun reportClick(clickContent: String, isJump: Boolean, isMusicProgram: Boolean) {
        CirculateEventTracker.trackActionEvent(reportDau = isMusicProgram) {
            withParams {
                setEvent("click")
                setPage("device_management")
                setClickContent(clickContent)
                setDeviceClassification(getDeviceCategoryLabel(deviceInfo))
                setDevice(getDeviceType6(mainCardView.deviceInfo))
                setRefDeviceModel(getDeviceModel(deviceInfo))
                setRefDeviceStatus(getPlaybackStatus(deviceInfo))
                setPlayStatus(MPACirculateDetailViewModel.isCasting(deviceInfo))
                setIfMusicProjection(isAudioPlaying(deviceInfo))
                setExposeSource(getControlCenterTitle(deviceInfo))
                setFunctionType("控制功能")
                setRefDeviceType(getDeviceType6(deviceInfo))
                setCardStatus("展开态")
                setMusicProgram(hasMediaMetaData())
                setClickResult(if (isJump) {"跳转"} else {"不跳转"})
            }
        }
    }

    /**
     * Disables every button, makes it unclickable and dims it to 0.4, whatever the capacity flags
     * say.
     */
    override fun onShow() {
        CirculateLog.logDebug(TAG, "onDeviceOffline")
        playButton?.isEnabled = false
        playButton?.isClickable = false
        playButton?.alpha = 0.4f

        prevButton?.isEnabled = false
        prevButton?.isClickable = false
        prevButton?.alpha = 0.4f

        nextButton?.isEnabled = false
        nextButton?.isClickable = false
        nextButton?.alpha = 0.4f

        loopButton?.isEnabled = false
        loopButton?.isClickable = false
        loopButton?.alpha = 0.4f

        listButton?.isEnabled = false
        listButton?.isClickable = false
        listButton?.alpha = 0.4f
    }

    /**
     * Restores every button to enabled, clickable and full opacity without checking the support
     * flags. A later capacity or metadata emission reapplies them.
     */
    override fun onHide() {
        CirculateLog.logDebug(TAG, "onDeviceOnline")
        playButton?.isEnabled = true
        playButton?.isClickable = true
        playButton?.alpha = 1f

        prevButton?.isEnabled = true
        prevButton?.isClickable = true
        prevButton?.alpha = 1f

        nextButton?.isEnabled = true
        nextButton?.isClickable = true
        nextButton?.alpha = 1f

        loopButton?.isEnabled = true
        loopButton?.isClickable = true
        loopButton?.alpha = 1f

        listButton?.isEnabled = true
        listButton?.isClickable = true
        listButton?.alpha = 1f
    }
}
