/*
 * Shows one remote speaker as a list row with its icon, name, a subtitle holding the current song
 * title, and a volume slider. The row is its own LifecycleOwner: CREATED on construction, STARTED
 * when attached to a window, DESTROYED on release, so its LiveData observers run only between
 * attach and release. bind() must run first, because it fills the lateinit fields and wires the
 * views. Volume flows one of two ways: through MelmeZaManager for the source, or through the
 * nested VolumeController, which throttles writes to MPACirculateDetailViewModel for one device.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.miui.circulate.api.protocol.audio.support.MediaMetaData as CirculateMediaMetaData
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.sticker.MainCardView
import com.miui.circulate.world.ui.devicelist.DeviceUtils
import com.miui.circulate.world.view.MelmeZaVolumeBar
import com.miui.miplay.audio.data.MediaMetaData
import circulate.logutil.CirculateLog
import miuix.animation.Folme
import miuix.animation.IStateStyle
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

/**
 * Calling anything that reads deviceInfo, mainCardView or serviceProvider before bind() throws,
 * since those fields are lateinit.
 */
class RemoteSpeakerListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleOwner,
    View.OnClickListener {

    private lateinit var deviceInfo : CirculateDeviceInfo
    private lateinit var mainCardView: MainCardView
    private lateinit var serviceProvider : CirculateStateHolder
    /**
     * Starts true and is never reassigned here, so updateOnlineState reacts only when the device
     * is offline at bind time.
     */
    private var lastOnlineState = true
    /**
     * LiveData delivers to observers registered with this owner only while it is STARTED or later,
     * and removes them when it reaches DESTROYED.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * False until the first volume value arrives; that first value jumps the bar into place, and
     * later values animate.
     */
    private var volumeSynced = false

    private var deviceIcon: ImageView? = null
    private var deviceName: TextView? = null
    private var deviceSubtitle: TextView? = null
    private var audioControlLayout: RelativeLayout? = null
    private var volumeBar: MelmeZaVolumeBar? = null
    private var volumeController: VolumeController? = null
    /**
     * Set to a MelmeZaDetailHeader or a SpeakerButtonView depending on the path chosen in
     * initViews; the online and offline handlers call its onHide or onShow.
     */
    private var deviceStateHelper: VideoCardCallback? = null

    /**
     * Created on first use. Every use sits in an observer or listener set up after initViews has
     * found volumeBar, so it targets that bar.
     */
    private val folmeAnim: IStateStyle by lazy { Folme.useAt(volumeBar).state() }

    init {
        // CREATED here means observers can be registered, but no values are delivered until
        // onAttachedToWindow moves the state to STARTED.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    private fun getDeviceIcon(): Int {
        return getMelmeZaDetailIcon(deviceInfo)
    }

    private fun getDeviceName(): String {
        return deviceInfo.devicesName
    }

    private fun trackClick(contentString: String) {
        CirculateEventTracker.trackEvent("click", TrackParams.with("page", "device_group")
            .with("device", "speaker_group").with("click_content", contentString).create())
    }

    /**
     * True when the device has no service entry for key 65536, or when that entry's connectState
     * is anything other than 2.
     */
    private fun isSpeakerDisconnected(curDeviceInfo: CirculateDeviceInfo): Boolean {
        val mediaServiceInfo = curDeviceInfo.find(65536) ?: return true
        return mediaServiceInfo.connectState != 2
    }

    private fun initMediaControlView(
        curDeviceInfo: CirculateDeviceInfo,
        mediaControllerRoot: View
    ) {
        // A null metadata object or an empty title both show the "no song" string instead of a
        // blank subtitle.
        fun onMediaMetaChanged(mediaMetaData: MediaMetaData?) {
            CirculateLog.logDebug("QSControlMelmeZaDetailHeader", "mMediaMetaData: $mediaMetaData")
            if (mediaMetaData == null || TextUtils.isEmpty(mediaMetaData.title)) {
                deviceSubtitle?.setText(context.resources.getString(R.string.melmeza_mini_card_no_song_subtitle))
            } else {
                deviceSubtitle?.setText(mediaMetaData.title)
            }
        }
        deviceStateHelper = MelmeZaDetailHeader(
            mediaControllerRoot,
            this,
            context,
            curDeviceInfo,
            mainCardView
        )
        MelmeZaManager.prepare()
        // Source volume updates drive the bar. The value is force-unwrapped, so a null emission
        // would throw.
        MelmeZaUtils.asLiveData(MelmeZaManager.getSourceVolume()).observe(
            this
        ) { volume: Int? ->
            CirculateLog.logDebug(
                TAG,
                "mOverAllVolumeProgress: $volume"
            )
            // After the first sync, the bar animates to each new value; the first value is set
            // without animation and also written to progress directly.
            if (volumeSynced) {
                folmeAnim.to(
                    AnimState().add(MelmeZaUtils.getVolumeProperty(), volume!!.toFloat()),
                    AnimConfig()
                )
            }else {
                folmeAnim.setTo(
                    AnimState().add(MelmeZaUtils.getVolumeProperty(), volume!!.toFloat())
                )
                volumeBar?.progress = volume
                volumeSynced = true
            }
        }
        MelmeZaUtils.asLiveData(MelmeZaManager.getMediaMetaData())
            .observe(this) { mediaMetaData: MediaMetaData? ->
                onMediaMetaChanged(mediaMetaData)
            }
        // Stops parent views from intercepting the drag. Returning false lets the SeekBar still
        // handle the touch itself.
        volumeBar?.setOnTouchListener { view, _ ->
            view?.parent?.requestDisallowInterceptTouchEvent(
                true
            )
            false
        }
        volumeBar?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags are sent back. This keeps programmatic progress changes from
                // echoing into setSourceVolume.
                if (fromUser) {
                    folmeAnim.setTo(
                        AnimState().add(MelmeZaUtils.getVolumeProperty(), progress.toFloat())
                    )
                    MelmeZaManager.setSourceVolume(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // The manager is told when a drag starts and ends through setVolumeTracking.
                MelmeZaManager.setVolumeTracking(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                MelmeZaManager.setVolumeTracking(false)
            }
        })
    }

    private fun initSpeakerControlView(curDeviceInfo: CirculateDeviceInfo, mediaControllerRoot: View) {
        // Looks up this device's entry in the shared metadata map. If the entry is missing or its
        // title is empty, the "no song" string is shown.
        fun onDeviceStateChanged(mediaMetaData: ConcurrentHashMap<String, CirculateMediaMetaData>) {
            CirculateLog.logDebug("RemoteSpeakerListItem", "mediaMetaDataMap onChange: $mediaMetaData")
            val data = mediaMetaData.getMapDeviceEntry(curDeviceInfo)
            if (TextUtils.isEmpty(data?.title)) {
                deviceSubtitle?.setText(context.resources.getString(R.string.melmeza_mini_card_no_song_subtitle))
            } else {
                deviceSubtitle?.setText(mediaMetaData.getMapDeviceEntry(curDeviceInfo)?.let { it.getTitleText(context) })
            }
        }
        deviceStateHelper = SpeakerButtonView(
            mediaControllerRoot,
            this,
            curDeviceInfo,
            mainCardView,
            context
        )

        // This controller reads and writes volume per device through MPACirculateDetailViewModel,
        // not through MelmeZaManager.
        volumeController = VolumeController(curDeviceInfo, this)
        // The metadata map is shared by all devices; each change is filtered down to this row's
        // device.
        MelmeZaUtils.asLiveData(MPACirculateDetailViewModel.metaDataStash)
            .observe(this) { mediaMetaDataMap: ConcurrentHashMap<String, CirculateMediaMetaData> ->
                onDeviceStateChanged(mediaMetaDataMap)
            }
        volumeController?.getLifecycle2()?.let {
            MelmeZaUtils.asLiveData(it).observe(this) { progress: Int ->
            if (!volumeBarTouching) {
                volumeController?.getMinProgress(progress)?.let {
                    if (volumeSynced) {
                        folmeAnim.to(
                            AnimState().add(MelmeZaUtils.getVolumeProperty(), it.toFloat()),
                            AnimConfig()
                        )
                    }else {
                        folmeAnim.setTo(
                            AnimState().add(MelmeZaUtils.getVolumeProperty(), it.toFloat())
                        )
                        volumeBar?.progress = it
                        volumeSynced = true
                    }
                }
            }
        } }
        volumeBar?.setOnTouchListener { view, _ ->
            view?.parent?.requestDisallowInterceptTouchEvent(
                true
            )
            false
        }
        volumeBar?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                CirculateLog.logDebug(
                    TAG, "volume onProgressChanged progress:$progress,fromUser:$fromUser"
                )
                if (fromUser) {
                    // The bar's progress is converted to a volume with getMaxProgress, then sent
                    // through the controller's throttled setProgress2.
                    volumeController?.setProgress2(volumeController!!.getMaxProgress(progress))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                CirculateLog.logDebug(TAG, "volume onStartTrackingTouch ")
                volumeBarTouching = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                CirculateLog.logDebug(TAG, "volume onStopTrackingTouch ")
                volumeBarTouching = false
            }
        })
        // After 300 ms the device is marked in the view model. At 400 ms the row takes focus so
        // volume-key events reach dispatchKeyEvent.
        postDelayed({ MPACirculateDetailViewModel.markDeviceUI(curDeviceInfo, true, true) }, 300)
        postDelayed({ this.requestFocus() }, 400)
    }

    private fun initViews() {
        setOnClickListener(this)
        deviceIcon = findViewById<ImageView>(R.id.device_icon)
        deviceName = findViewById<TextView>(R.id.device_name)
        deviceSubtitle = findViewById<TextView>(R.id.device_subtitle)

        deviceIcon = findViewById(R.id.device_icon)
        deviceName = findViewById(R.id.device_name)
        audioControlLayout = findViewById(R.id.ll_audio_control)
        volumeBar = findViewById(R.id.volume_row_slider)
        volumeBar?.progressDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.melmeza_volume_bar_progress_light, null)

        deviceIcon?.setImageResource(getDeviceIcon())
        deviceName?.text = getDeviceName()

        val mediaControllerRoot = findViewById<View>(R.id.media_controller)
        // The speaker path is used when the media service is missing or not in state 2; otherwise
        // the row follows the MelmeZaManager source.
        if (isSpeakerDisconnected(deviceInfo)) {
            initSpeakerControlView(deviceInfo, mediaControllerRoot)
        } else {
            initMediaControlView(deviceInfo, mediaControllerRoot)
        }
    }

    /**
     * Set only by the speaker path's SeekBar tracking callbacks.
     */
    var volumeBarTouching = false

    fun onDeviceOnline() {
        CirculateLog.logDebug(TAG, "onDeviceOnline")
        isClickable = true
        isEnabled = true
        this.alpha = 1f
        volumeBar?.isEnabled = true
        // Restores the row to full opacity and lets clicks and the slider respond again.
        deviceStateHelper?.onHide()
    }

    fun onDeviceOffline() {
        CirculateLog.logDebug(TAG, "onDeviceOffline")
        isClickable = false
        isEnabled = false
        this.alpha = 0.5f
        volumeBar?.isEnabled = false
        deviceStateHelper?.onShow()
    }

    private fun updateOnlineState() {
        // Acts only when the device state differs from lastOnlineState.
        if (lastOnlineState != deviceInfo.isComposeDeviceOnline) {
            if (deviceInfo.isComposeDeviceOnline) {
                onDeviceOnline()
            } else {
                onDeviceOffline()
            }
        }
    }

    fun release() {
        CirculateLog.logDebug(TAG, "release")
        volumeController?.release()
        volumeController = null
        // Moving to DESTROYED detaches every observer registered with this row, including the one
        // in VolumeController's init.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Volume-key presses are always consumed here. On the media path volumeController is
            // null, so they change nothing.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                val up = event.keyCode == KeyEvent.KEYCODE_VOLUME_UP
                volumeController?.setPlaying(up)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CirculateLog.logDebug(TAG, "onAttachedToWindow")
        // From here, observers registered during bind begin to receive values.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    fun bind(
        deviceInfo: CirculateDeviceInfo,
        mainCardView: MainCardView,
        serviceProvider: CirculateStateHolder
    ) {
        CirculateLog.logDebug(TAG, "bindDeviceInfo")
        this.deviceInfo = deviceInfo
        this.mainCardView = mainCardView
        this.serviceProvider = serviceProvider
        // initViews needs the three fields assigned above, and updateOnlineState then applies the
        // offline styling if needed.
        initViews()
        updateOnlineState()
    }

    override fun onClick(v: View?) {
        CirculateLog.logDebug(TAG, "onClick: $v")
        mainCardView.setDeviceInfo(deviceInfo)
        trackClick("非控制键热区")
        // Group devices open the sound_card panel and others open sound_card_circulatable, each in
        // its landscape or portrait layout.
        if (DeviceUtils.isGroupDevice(deviceInfo)) {
            mainCardView.pushPanel(
                if (mainCardView.isLandscape) {
                    R.layout.sound_card_land
                } else R.layout.sound_card_port
            )
        } else {
            mainCardView.pushPanel(
                if (mainCardView.isLandscape) {
                    R.layout.sound_card_circulatable_land
                } else R.layout.sound_card_circulatable_port
            )
        }
    }

    internal companion object {
        private const val TAG = "RemoteSpeakerListItem"
    }

    /**
     * Handles one device's volume. It publishes stash values through volumeLiveData, pauses those
     * updates for 3 s after any local change, and limits writes to the view model to one per 100
     * ms.
     */
    class VolumeController(
        deviceInfo: CirculateDeviceInfo,
        lifecycleOwner: LifecycleOwner
    ) : ProgressBarController {
        /**
         * Holds the latest value waiting for the throttle timer, or null when nothing is waiting.
         */
        private var pendingVolume: Int? = null
        private var lastSendTime: Long = 0
        var deviceInfo: CirculateDeviceInfo = deviceInfo
            private set
        private val volumeLiveData = MutableLiveData<Int>()
        /**
         * While false, stash updates are ignored so local changes aren't overwritten by stale
         * values. Any local change clears it, and onResetTimeout sets it again.
         */
        private var ready = true
        private val handler =
            Handler(Looper.getMainLooper())
        private val resetRunnable = Runnable { this.onResetTimeout() }
        /**
         * Restarted by each setPlaying or setProgress2 call, so the pause lasts 3000 ms after the
         * last change.
         */
        private val timeoutMillis = 3000L
        /**
         * Used by sendVolume as the minimum gap in milliseconds between writes.
         */
        private val maxVolume = 100
        private val throttleHandler =
            Handler(Looper.getMainLooper())

        init {
            MPACirculateDetailViewModel.volumeStash.observe(
                lifecycleOwner
            ) { stringIntegerMap: ConcurrentHashMap<String, Int> ->
                val volume = stringIntegerMap.getMapDeviceEntry(deviceInfo)
                // The lifecycleOwner passed in is the list row, so this observer stops when the
                // row is released.
                if (volume != null && ready) {
                    volumeLiveData.setValue(volume)
                }
            }
        }

        override fun setPlaying(up: Boolean) {
            val volume = MPACirculateDetailViewModel.volumeStash.getLiveDeviceEntry(deviceInfo)
            if (volume != null) {
                ready = false
                handler.removeCallbacks(resetRunnable)
                handler.postDelayed(resetRunnable, timeoutMillis)

                // Each key press moves the volume by 6 and clamps it to 0..100. For example, 97 +
                // 6 = 103 becomes 100, and 3 - 6 = -3 becomes 0.
                val delta = (if (up) 6 else -6)
                val step = (volume + delta)
                val newVolume = min(max(step, 0), 100)

                setProgress2(newVolume)
                // The new value is published right away so the bar moves before the stash reflects
                // it.
                volumeLiveData.value = newVolume
            }
        }

        override fun setProgress2(progress: Int) {
            // Pausing stash updates before sending keeps the reply from an earlier write from
            // snapping the bar back mid-drag.
            ready = false
            handler.removeCallbacks(resetRunnable)
            handler.postDelayed(resetRunnable, timeoutMillis)
            sendVolume(progress)
        }

        /**
         * Delegates to volumeToProgress with the range 0..100.
         */
        override fun getMinProgress(progress: Int): Int {
            return volumeToProgress(progress, 0, 100)
        }

        override fun getMaxProgress(fraction: Int): Int {
            return progressToVolume(fraction, 0, 100)
        }

        override fun getLifecycle2(): MutableLiveData<Int> {
            return volumeLiveData
        }

        /**
         * Once changes stop for timeoutMillis, the value from the stash is published again. Nothing
         * is published if the device has no entry.
         */
        private fun onResetTimeout() {
            ready = true
            val volume = MPACirculateDetailViewModel.volumeStash.getLiveDeviceEntry(deviceInfo)
            if (volume != null) {
                volumeLiveData.value = volume
            }
        }

        private fun sendVolume(volume: Int) {
            val now: Long = System.currentTimeMillis()
            val diff: Long = now - this.lastSendTime

            // With the last send at t=1000, a call at t=1040 gives diff 40. The value is held and
            // sent at t=1100, after the 60 ms remaining. A call at t=1120 is sent at once.
            if (diff >= this.maxVolume) {
                this.pendingVolume = null
                this.lastSendTime = now
                MPACirculateDetailViewModel.setVolume(this.deviceInfo, volume)
            } else {
                this.pendingVolume = volume

                // Cancels any earlier scheduled send, so only the newest pending value goes out.
                throttleHandler.removeCallbacksAndMessages(null)

                val remain: Long = this.maxVolume - diff
                throttleHandler.postDelayed({ this.sendPendingVolume() }, remain)
            }
        }

        /**
         * Does nothing if an immediate send already cleared pendingVolume.
         */
        private fun sendPendingVolume() {
            if (this.pendingVolume != null) {
                this.lastSendTime = System.currentTimeMillis()
                MPACirculateDetailViewModel.setVolume(
                    this.deviceInfo,
                    this.pendingVolume!!
                )
                this.pendingVolume = null
            }
        }

        /**
         * Empty. Observer cleanup comes from the row's lifecycle reaching DESTROYED, not from this
         * method.
         */
        fun release() {
        }
    }
}
