/*
 * Provides an abstract card that lists a remote device's songs, starts a tapped song on that
 * device, and changes the device's volume from progress drags or hardware volume keys.
 * setDeviceData stores the device and texts, creates the VolumeController and calls setupViews.
 * setupViews wires the RecyclerView and SongAdapter, seeds the list from
 * MPACirculateDetailViewModel, posts the subclass's updateRunnable, and observes the play-state,
 * audio-list and metadata stashes, passing each map to an abstract update method. The view is its
 * own LifecycleOwner: attaching moves it to STARTED, which activates those observers, and
 * detaching moves it to DESTROYED, which removes them. setDeviceData must run before key events
 * arrive, because mDeviceInfo and mVolumeController are lateinit.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.graphics.Outline
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import circulate.logutil.CirculateLog
import circulate.panel.DeviceCard
import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import app.tracking.getDeviceMac
import app.tracking.getDeviceType6
import app.tracking.isAudioPlaying
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.sticker.ui.SpaceItemDecoration
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

/**
 * Base card that shows the song list of a remote device and controls its volume.
 */
abstract class BaseRemoteMediaListView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), LifecycleOwner, DeviceCard {

    /**
     * songAdapter is assigned in setupViews, and the two fields below are assigned in
     * setDeviceData; reading any of them earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var songAdapter: SongAdapter
    protected lateinit var mDeviceInfo: CirculateDeviceInfo
    protected lateinit var mVolumeController: VolumeController

    protected var land = false

    protected var remoteCurMediaMetaData: MediaMetaData? = null

    protected var remotePreMediaMetaData: MediaMetaData? = null

    protected var localCurMediaMetadata: MediaMetaData? = null

    protected var localPreMediaMetadata: MediaMetaData? = null

    protected var curSong: MediaMetaData? = null
    protected var clickedSong: MediaMetaData? = null

    protected var mMainCardView: MainCardView? = null
    protected var mOnMetaMapChangeListener: MetaMapChangeListener? = null
    /**
     * The lazy delegates postpone findViewById until first use, after the subclass layout holds
     * these ids; transparentPlace is used with a safe call, so a layout without it is tolerated.
     */
    private val transparentPlaceLazy = lazy { findViewById<View>(R.id.transparent_place) }
    protected val transparentPlace by transparentPlaceLazy
    private val recycleViewLazy = lazy { findViewById<RecyclerView>(R.id.songs_rv) }
    protected val recycleView by recycleViewLazy
    /**
     * Posts of updateRunnable go to this main-thread handler; destroy and onDetachedFromWindow
     * clear its whole queue.
     */
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) }
    protected val mHandler by handlerLazy
    private val managerLazy = lazy { LinearLayoutManager(context) }
    protected val manager by managerLazy

    /**
     * 卡片标题
     */
    protected var mTitle = ""
        set(value) {
            field = value
        }

    protected var first = true

    /**
     * 音频列表
     */
    protected var mediaMetaDataList = emptyList<MediaMetaData>()

    /**
     * 卡片二级标题
     */
    protected var mSubTitle = ""

    /**
     * Both start at -1, the same value getSongIndex returns for "not found".
     */
    protected var mCurPosition = -1
    protected var mPrePosition = -1

    /**
     * current play list
     */
    protected var curList: List<MediaMetaData> = emptyList()

    /**
     * current play index
     */
    protected var curIndex = -1

    /**
     * Posted once on mHandler from setupViews; a pending post is dropped when mHandler's queue is
     * cleared.
     */
    protected abstract val updateRunnable: Runnable

    /**
     * The registry starts INITIALIZED, so observers added in setupViews receive nothing until
     * onAttachedToWindow sets STARTED.
     */
    protected val mLifecycle: LifecycleRegistry = LifecycleRegistry(this)

    override val view: BaseRemoteMediaListView
        get() = this

    override val lifecycle: Lifecycle
        get() = mLifecycle

    override val deviceInfo: CirculateDeviceInfo
        get() = mDeviceInfo

    /**
     * 卡片标题
     */
    override val title: String
        get() = mTitle

    /**
     * 卡片二级标题
     */
    fun getSubTitle(): String {
        return mSubTitle
    }

    override val panelLandWidth: Int
        get() = this.getDimensionSize(R.dimen.playlist_card_land_width)


    override val panelPortHeight: Int
        get() = this.getDimensionSize(R.dimen.remote_speaker_list_height_port)

    /**
     * The order matters: the controller and texts must be in place before setupViews, which reads
     * mDeviceInfo, and before trackCardShow, which reports on it.
     */
    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?,
    ) {
        mDeviceInfo = deviceInfo
        mVolumeController = VolumeController()
        mTitle = title
        mSubTitle = subTitle
        land = isLandscape
        setupViews()

        // Focus is requested after the current frame so this view can receive volume keys in
        // dispatchKeyEvent.
        post { requestFocus() }

        trackCardShow()
    }

    override fun updateSize(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean) {}

    override fun destroy() {
        super.destroy()
        mMainCardView = null
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun setMainCardView(mainCardView: MainCardView) {
        super.setMainCardView(mainCardView)
        mMainCardView = mainCardView
    }

    /**
     * 监听页面的音量变化信息，更新音量数据
     */
    inner class VolumeController : ProgressBarController {
        /**
         * lastUpdateTime and pendingVolume form a trailing throttle: at most one setVolume per
         * throttleMs, and the newest value within a window is sent when it ends.
         */
        private var lastUpdateTime = 0L
        private var pendingVolume: Int? = null
        private val liveVolume = MutableLiveData<Int>()

        /**
         * Set to false by every drag or key step; resetRunnable sets it back to true once
         * timeoutMs has passed with no new input.
         */
        private var volumeSettled = true
        private val handler = Handler(Looper.getMainLooper())
        private val timeoutMs = 3000L
        /**
         * Publishes the device-reported volume from volumeStash, which may be null, so the bar
         * returns to the stored value after input stops.
         */
        private val resetRunnable = Runnable {
            volumeSettled = true
            val curVolume = MPACirculateDetailViewModel.volumeStash.getLiveDeviceEntry(mDeviceInfo)
            liveVolume.value = curVolume
        }
        private val throttleMs = 100 //进度条拖动时下发音量的最小时间间隔
        private val delayHandler = Handler(Looper.getMainLooper())

        /**
         * Example: last send at t=1040 ms and a call at t=1080 gives 40 < 100, so the volume is
         * stored and a send is posted 60 ms later. A call at t=1110 replaces the value and reposts
         * with a 30 ms delay, so only the newest value goes out at t=1140. The first ever call
         * sends at once, because lastUpdateTime is 0.
         */
        private fun throttleVolume(volume: Int) {
            val now = System.currentTimeMillis()
            val timeSinceLast = now - lastUpdateTime
            if (timeSinceLast >= throttleMs) {
                // Clearing pendingVolume makes any delayed send that is still queued do nothing
                // when it runs.
                pendingVolume = null
                lastUpdateTime = now
                MPACirculateDetailViewModel.setVolume(mDeviceInfo, volume)
            } else {
                pendingVolume = volume
                delayHandler.removeCallbacksAndMessages(null)
                delayHandler.postDelayed({
                    pendingVolume?.let {
                        lastUpdateTime = System.currentTimeMillis()
                        MPACirculateDetailViewModel.setVolume(mDeviceInfo, it)
                        pendingVolume = null
                    }
                }, throttleMs - timeSinceLast)
            }
        }

        /**
         * Used for volume keys, where true means up. It steps the stashed volume by 6 and clamps
         * to 0..100, so 97 goes to 100 and 3 goes to 0. It does nothing if the stash has no entry
         * for the device. Each step goes through setProgress2, so key presses share the drag
         * throttle and the 3 s reset.
         */
        override fun setPlaying(playing: Boolean) {
            val modifiedCurrentProgress =
                MPACirculateDetailViewModel.volumeStash.getLiveDeviceEntry(mDeviceInfo)
            modifiedCurrentProgress?.let {
                //进入按键控制模式，volumeSettled 变成 false，不接收更新
                //使用与拖动进度条相同的方式，做节流处理
                volumeSettled = false
                handler.removeCallbacks(resetRunnable)
                handler.postDelayed(resetRunnable, timeoutMs)

                val level = 6
                val postVolume =
                    min(max(it + (if (playing) level else -level), 0), 100)
                this.setProgress2(postVolume)

                // Writes to the outer mVolumeController, which setDeviceData makes this same
                // instance, so the bar shows the new value at once.
                mVolumeController.getLifecycle2().value = postVolume
            }
        }
        override fun setProgress2(progress: Int) {
            volumeSettled = false
            handler.removeCallbacks(resetRunnable)
            handler.postDelayed(resetRunnable, timeoutMs)
            throttleVolume(progress)
        }

        /**
         * Both conversions use the same 0 to 100 volume range that setPlaying clamps to.
         */
        override fun getMinProgress(part: Int): Int {
            return volumeToProgress(part, 0, 100)
        }

        override fun getMaxProgress(part: Int): Int {
            return progressToVolume(part, 0, 100)
        }

        /**
         * Returns the LiveData that setPlaying and resetRunnable write.
         */
        override fun getLifecycle2(): MutableLiveData<Int> {
            return liveVolume
        }
    }

    interface MetaMapChangeListener {
        fun onMetaMapChanged(metaMapList: List<MediaMetaData>)
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    fun setOnMetaMapChangeListener(listener: MetaMapChangeListener) {
        mOnMetaMapChangeListener = listener
    }

    /**
     * Only the visibility depends on the argument: 0 gives GONE and any other value gives VISIBLE.
     * The height itself is only logged.
     */
    fun setListHeight(height: Int) {
        CirculateLog.logDebug("BaseRemoteMediaListView", "setListHeight recycleView.height:"+recycleView.height+",set height:"+height)
        recycleView.visibility = if(height == 0) View.GONE else View.VISIBLE
        recycleView.requestLayout()
    }

    /**
     * 基于 id，标题，作者，专辑四个字段，判断两个音频是否相同
     */
    protected fun isSameAudio(song1: MediaMetaData?, song2: MediaMetaData?): Boolean {
        // A null on either side counts as different, so two nulls are not the same audio.
        if (song1 == null || song2 == null) {
            return false
        }

        return with(song1) {
            audioId == song2.audioId
                    && title == song2.title
                    && artist == song2.artist
                    && album == song2.album
        }
    }

    /**
     * Comparison is ordered and pairwise, so the same songs in another order differ. Two empty
     * lists are equal.
     */
    protected fun isSameList(
        list1: List<MediaMetaData?>,
        list2: List<MediaMetaData?>,
    ): Boolean {
        if (list1.size != list2.size) {
            return false
        }

        for (index in list1.indices) {
            if (!isSameAudio(list1[index], list2[index])) {
                return false
            }
        }

        return true
    }

    /**
     * Reports whether the metadata stash has an entry for this device; used as the music_program
     * flag in trackCardShow.
     */
    private fun hasMetaData(): Boolean {
        val curSong = MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
        return curSong != null
    }

    /**
     * Reads mDeviceInfo, so it may only run after setDeviceData has assigned it, as
     * setDeviceData's own call does.
     */
    protected open fun trackCardShow() {
        CirculateEventTracker
            .trackEvent(
                "card_show",
                TrackParams.with("group", "speaker_control")
                    .with("expose_source", "音箱播控面板")
                    .with("ref_device_type", getDeviceType6(mDeviceInfo))
                    .with("ref_device_id", getDeviceMac(mDeviceInfo))
                    .with("music_program", hasMetaData())
                    .with("if_music_projection", isAudioPlaying(mDeviceInfo))
                    .create()
            )
    }

    /**
     * 获取歌曲在mediaMetaDataList中的位置
     * 1. 先尝试比较 audioId
     * 2. 再尝试比较 title、artist、album
     * 3. 再尝试单比较 title
     */
    protected fun getSongIndex(song: MediaMetaData?): Int {
        // Each step returns the first match. Example: the list holds A(id 5) and B(id 7, "Rain"),
        // and the song has id 9, title "Rain" and another artist. Steps 1 and 2 fail, and step 3
        // matches B, giving 1. A null song or no match gives -1.
        var index = -1
        if (song != null) {
            index = mediaMetaDataList.indexOfFirst { it.audioId == song.audioId }
            if (index == -1) {
                CirculateLog.logDebug("BaseRemoteMediaListView", "audioId does not match")
                index = mediaMetaDataList.indexOfFirst {
                    it.title == song.title && it.artist == song.artist && it.album == song.album
                }
            }

            if (index == -1) {
                CirculateLog.logDebug("BaseRemoteMediaListView", "content does not match")
                index = mediaMetaDataList.indexOfFirst { it.title == song.title }
            }
        }

        CirculateLog.logDebug("BaseRemoteMediaListView", "getSongIndex:$index,song:$song")
        return index
    }

    protected open fun getDimensionSize(resId: Int): Int {
        return resources.getDimensionPixelSize(resId)
    }

    protected abstract fun updateMetaData(metaMap: ConcurrentHashMap<String, MediaMetaData>)

    /**
     * setShow posts the focusable flags, and STARTED activates the stash observers.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setShow(true)
        mLifecycle.currentState = Lifecycle.State.STARTED
    }

    /**
     * Drops pending posts and focus; DESTROYED makes LiveData remove the observers tied to this
     * owner.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler.removeCallbacksAndMessages(null)
        setShow(false)
        mLifecycle.currentState = Lifecycle.State.DESTROYED
    }

    protected abstract fun updatePlayList(audioListMap: ConcurrentHashMap<String, List<MediaMetaData>>)

    protected abstract fun updatePlayState(playStateMap: ConcurrentHashMap<String, Int>)

    /**
     * Out-of-range positions are ignored. clickedSong is always recorded, but a play request is
     * sent only when its audioId differs from localCurMediaMetadata's, so tapping the song already
     * playing sends nothing. A null local entry always differs from a song with an audioId.
     */
    protected open fun handleSongItemClick(position: Int) {
        if (position < 0 || position >= mediaMetaDataList.size) {
            return
        }
        clickedSong = mediaMetaDataList[position]
        if (clickedSong?.audioId != localCurMediaMetadata?.audioId) {
            CirculateLog.logDebug(
                "BaseRemoteMediaListView",
                "handleSongItemClick clickedSong " + clickedSong + " localCurMediaMetadata " + localCurMediaMetadata
            )
            clickedSong?.let {
                MPACirculateDetailViewModel.setPlayAudio(it.audioId, mDeviceInfo.id)
            }
        }
    }


    /**
     * Only ACTION_DOWN of the volume keys is consumed, so key repeat gives one 6-step per repeat;
     * ACTION_UP and all other keys go to the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            val isPlayingUpdate = event.keyCode == KeyEvent.KEYCODE_VOLUME_UP
            this.mVolumeController.setPlaying(isPlayingUpdate)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Making the view focusable is posted to run after attachment; hiding clears focus from
     * whichever descendant holds it.
     */
    protected open fun setShow(show: Boolean) {
        if (show) {
            post {
                isFocusable = true
                isFocusableInTouchMode = true
            }
        } else {
            findFocus()?.clearFocus()
        }
    }

    protected open fun setupViews() {
        // The outline clips the card to rounded corners; the radius is read once, when the
        // provider is created.
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {

            private val radius =
                context.resources.getDimensionPixelSize(R.dimen.circulate_device_item_radius)

            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        // A tap on the transparent area dismisses the main card, if one has been set.
        transparentPlace?.setOnClickListener {
            mMainCardView?.dismiss()
        }
        recycleView.layoutManager = manager
        recycleView.setHasFixedSize(true)
        recycleView.addItemDecoration(SpaceItemDecoration(getDimensionSize(R.dimen.circulate_cta_icon_margin_bottom)))
        // The callback skips -1 before handleSongItemClick, which also checks the range.
        songAdapter = SongAdapter { pos ->
            if (pos != -1) {
                handleSongItemClick(pos)
            }
        }
        recycleView.adapter = songAdapter
        // 音频信息
        mediaMetaDataList =
            MPACirculateDetailViewModel.getAudioList(mDeviceInfo.id) ?: emptyList()
        remoteCurMediaMetaData =
            MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo)
        songAdapter.setList(mediaMetaDataList)

        mHandler.post(updateRunnable)

        // All three observers are bound to this view's lifecycle, so they only deliver while it is
        // at least STARTED.
        MelmeZaUtils
            .asLiveData(MPACirculateDetailViewModel.playStateStash)
            .observe(this@BaseRemoteMediaListView) { dataMap ->
                updatePlayState(dataMap)
            }
        MelmeZaUtils
            .asLiveData(MPACirculateDetailViewModel.audioListStash)
            .observe(this@BaseRemoteMediaListView) { dataMap ->
                updatePlayList(dataMap)
            }
        MelmeZaUtils.asLiveData(MPACirculateDetailViewModel.metaDataStash)
            .observe(this@BaseRemoteMediaListView) { dataMap ->
                updateMetaData(dataMap)
            }
    }

    /**
     * Returns the first flag, which starts true and is not changed by the code here.
     */
    protected fun isFirst(): Boolean {
        return first
    }

    companion object {
        const val TAG = "BaseRemoteMediaListView"
    }
}
