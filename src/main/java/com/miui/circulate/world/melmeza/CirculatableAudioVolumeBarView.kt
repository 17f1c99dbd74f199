/*
 * Shows one circulated device's volume as a slider with a percentage label and sends the user's
 * changes back to it, acting as its own LifecycleOwner so LiveData observers follow the view's
 * window state. After bindParent supplies the device info, initVolumeBar creates a
 * VolumeController, binds the slider and observes the controller's live volume. The controller
 * feeds the shared volume stash into that live data and throttles outgoing volume writes. After
 * any user change, it ignores stash updates for three seconds and then resyncs. Attach, detach and
 * visibility callbacks drive the lifecycle.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import app.tracking.CirculateEventTracker
import app.tracking.getControlCenterTitle
import app.tracking.getDeviceCategoryLabel
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.getPlaybackStatus
import app.tracking.getTrackingId
import app.tracking.isAudioPlaying
import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.audio.AudioServiceControl
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.view.BaseAudioVolumeBarView
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState

class CirculatableAudioVolumeBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : BaseAudioVolumeBarView(context, attrs, defStyleAttr), LifecycleOwner {
    /**
     * Set only by bindParent, so bindParent must run before initVolumeBar, reportClick or
     * hasMediaMetaData read it.
     */
    private lateinit var mDeviceInfo: CirculateDeviceInfo
    var mParent: CirculatableSpeakerControlView? = null
    var audioController: AudioServiceControl? = null
    var volumeBarTouching = false

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(event)
        }
    }

    /**
     * True when the metadata stash has a live entry for this device; passed to tracking as the
     * music-program flag.
     */
    private val hasMediaMetaData: Boolean
        get() = MPACirculateDetailViewModel.metaDataStash.getLiveDeviceEntry(mDeviceInfo) != null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        // Only key-down presses of the volume keys are consumed here, even when no controller
        // exists yet; key-up events and all other keys go to the base class.
        if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            val isUp = event.keyCode == KeyEvent.KEYCODE_VOLUME_UP
            mVolumeController?.setPlaying(isUp)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun bindParent(parent: CirculatableSpeakerControlView?) {
        mParent = parent
        // A null parent makes the non-null assertion throw, so callers must pass a parent whose
        // device info is set.
        mDeviceInfo = parent?.mDeviceInfo!!
        reset()
    }

    fun initVolumeBar(isLandscape: Boolean) {
        mVolumeController = VolumeController()
        val ld = MelmeZaUtils.toLiveData(mVolumeController!!.volumeLiveData)
        // Observing with this view as owner means updates arrive only while the registry is at
        // least STARTED, i.e. between attach and detach.
        ld.observe(this) {
            // While the user drags, device updates are dropped so they do not overwrite the label
            // or thumb under the finger.
            if (!volumeBarTouching) {
                val volumeMinProgress = mVolumeController!!.getMinProgress(it)
                // The label assumes a 0 to 1000 slider scale: a min progress of 500 gives 500 *
                // 100 / 1000 = 50, shown as "50%".
                volumeNum.text = (volumeMinProgress * 100 / 1000).toString() + "%"
                if (hasShownVolume) {
                    folmeAnim.to(
                        AnimState().add(
                            MelmeZaUtils.getVolumeProperty(),
                            volumeMinProgress.toFloat()
                        ),
                        AnimConfig()
                    )
                } else {
                    // The first value jumps straight to the position without animating and also
                    // sets the slider progress; later values animate the volume property instead.
                    folmeAnim.setTo(
                        AnimState().add(
                            MelmeZaUtils.getVolumeProperty(),
                            volumeMinProgress.toFloat()
                        )
                    )
                    volumeRowSlider.progress = volumeMinProgress
                    hasShownVolume = true
                }
            }
        }
        volumeRowSlider.setOnTouchListener { v: View?, event: MotionEvent? ->
            requestParentNoIntercept(v, event)
        }
        volumeRowSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                CirculateLog.logDebug("BaseAudioVolumeBarView", "volume onProgressChanged progress:$progress,fromUser:$fromUser")
                // Programmatic progress changes are ignored, so only drags are converted with
                // getMaxProgress and sent through the throttled setProgress.
                if (fromUser) {
                    val vc = mVolumeController ?: return
                    val maxProgress = vc.getMaxProgress(progress)
                    vc.setProgress(maxProgress)
                    volumeNum.text = (progress * 100 / 1000).toString() + "%"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                CirculateLog.logDebug("BaseAudioVolumeBarView", "volume onStartTrackingTouch ")
                volumeBarTouching = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                CirculateLog.logDebug("BaseAudioVolumeBarView", "volume onStopTrackingTouch ")
                volumeBarTouching = false
                // A finished drag is reported with all set to true and a non-navigating click
                // result.
                reportClick("音量条拖动", clickResult = false, all = true)
            }
        })
    }

    // keeps the parent from taking over the slider drag
    private fun requestParentNoIntercept(v: View?, event: MotionEvent?): Boolean {
        // Returning false lets the SeekBar still handle the event itself.
        v?.parent?.requestDisallowInterceptTouchEvent(true)
        return false
    }

    fun reportClick(clickContent: String, clickResult: Boolean, all: Boolean) {
        // Every parameter is derived from mDeviceInfo, so this needs bindParent to have run;
        // clickResult only selects between two result labels.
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
                setMusicProgram(hasMediaMetaData)
                setClickResult(if (clickResult) "跳转" else "不跳转")
            }
        }
    }

    /**
     * Owns the three-second sync lock and the 100 ms send throttle; each initVolumeBar call builds
     * a new instance with its own stash observer.
     */
    inner class VolumeController : VolumeControllerInterface {
        override val volumeLiveData: MutableLiveData<Int> = MutableLiveData()

        // 音量查询锁
        private var syncEnabled = true
        private val mainHandler = Handler(Looper.getMainLooper())
        private val syncRunnable = Runnable { syncVolumeFromDevice(this@CirculatableAudioVolumeBarView) }
        private val delayMillis = 3000L

        init {
            // device volume updates are taken only while the sync is enabled
            MPACirculateDetailViewModel.volumeStash.observe(this@CirculatableAudioVolumeBarView) { volumeMap ->
                val volume = volumeMap.getMapDeviceEntry(mDeviceInfo)
                if (volume != null) {
                    if (syncEnabled) {
                        volumeLiveData.value = volume
                    }
                }
            }
        }

        private val sendIntervalMillis = 100
        private val sendHandler = Handler(Looper.getMainLooper())
        private var lastSendTimeMillis: Long = 0
        private var pendingVolume: Int? = null

        private fun syncVolumeFromDevice(view: CirculatableAudioVolumeBarView) {
            // enable the sync after the delay
            syncEnabled = true

            // refresh the live data with the stash value
            val stash = MPACirculateDetailViewModel.volumeStash
            // If the stash has no live entry for the device, the live data keeps its current
            // value.
            stash.getLiveDeviceEntry(view.mDeviceInfo)?.let { volumeLiveData.value = it }
        }

        override fun setPlaying(isPlus: Boolean) {
            val stash = MPACirculateDetailViewModel.volumeStash
            // With no known device volume there is nothing to step from, so the key press does
            // nothing.
            val volume = stash.getLiveDeviceEntry(mDeviceInfo) ?: return

            // disable the sync
            syncEnabled = false
            // Removing the pending runnable before reposting restarts the three-second window on
            // each press instead of stacking resyncs.
            mainHandler.removeCallbacks(syncRunnable)
            mainHandler.postDelayed(syncRunnable, delayMillis)

            val shift = if (isPlus) 6 else -6
            // The step is clamped to 0..100: 97 + 6 = 103 becomes 100, and 3 - 6 = -3 becomes 0.
            val newVolume = minOf(maxOf(volume + shift, 0), 100)
            setProgress(newVolume)
            // Writing the live data directly updates the label and thumb at once, because stash
            // updates are ignored while sync is off.
            mVolumeController?.volumeLiveData?.value = newVolume
        }

        /// whenever the user sets the value, disable the sync
        override fun setProgress(progress: Int) {
            syncEnabled = false
            mainHandler.removeCallbacks(syncRunnable)
            mainHandler.postDelayed(syncRunnable, delayMillis)
            sendVolumeThrottled(progress)
        }

        override fun getMinProgress(progress: Int): Int {
            return MathUtils.toFraction(progress, 0, 100)
        }

        override fun getMaxProgress(progress: Int): Int {
            return MathUtils.interpolate(progress, 0, 100)
        }

        /**
         * Sends at most one write per 100 ms. If the last send was at 1000 and a call comes at
         * 1040, it is deferred by 60 ms. A call at 1070 replaces it with a 30 ms delay, so only
         * the newest value is sent, near 1100.
         */
        private fun sendVolumeThrottled(volume: Int) {
            val now = System.currentTimeMillis()
            val elapsed = now - lastSendTimeMillis

            if (elapsed >= sendIntervalMillis) {
                // 直接发送
                pendingVolume = null
                lastSendTimeMillis = now
                MPACirculateDetailViewModel.setVolume(mDeviceInfo, volume)
            } else {
                // 延迟发送，只保留最新的音量值
                pendingVolume = volume
                // Clearing all callbacks drops the earlier deferred send, so only one pending
                // write exists at a time.
                sendHandler.removeCallbacksAndMessages(null)
                sendHandler.postDelayed({
                    pendingVolume?.let {
                        lastSendTimeMillis = System.currentTimeMillis()
                        MPACirculateDetailViewModel.setVolume(mDeviceInfo, it)
                        pendingVolume = null
                    }
                }, sendIntervalMillis - elapsed)
            }
        }
    }

    var mVolumeController: VolumeController? = null
    private var hasShownVolume = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Holds for every state except DESTROYED, so attaching moves the registry to STARTED and
        // activates LiveData observers.
        if(lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }
    }
    override fun onDetachedFromWindow() {
        // Stops LiveData delivery while the view is off the window, and the global volume stash
        // lets go of the view; initVolumeBar, run again when the card returns, observes it anew.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        MPACirculateDetailViewModel.volumeStash.removeObservers(this)
        super.onDetachedFromWindow()
    }
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when(visibility) {
            View.VISIBLE -> {
                // VISIBLE moves the registry to RESUMED; INVISIBLE or GONE drops it back to
                // STARTED, where LiveData observers stay active.
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }
            View.INVISIBLE, View.GONE -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }
        }
    }
}
