/*
 * Keeps a headset volume slider, its percent label and the hardware volume keys in step with the
 * headset's volume. Volumes run from 0 to 100, while the bar's progress runs from 0 to 1000. Drags
 * and key presses go through applyVolume, which redraws the bar and sends the value to the headset
 * controller, with at most one send per interval. It also makes updateVolume drop incoming reports
 * for three seconds, after which restoreVolumeUi redraws the latest local value. Delayed work is
 * posted on the main looper, and ending a drag logs a tracking event.
 */
package com.miui.circulateplus.world.headset

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.widget.SeekBar
import android.widget.TextView
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.melmeza.MelmeZaUtils
import com.miui.circulate.world.view.MelmeZaVolumeBar
import com.miui.circulateplus.world.R
import app.tracking.CirculateEventTracker
import app.tracking.getDeviceType6
import app.tracking.getStatisticsId
import kotlin.math.abs
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState

class HeadsetVolumeController(
    private val headSetsDetail: HeadSetsDetail,
) {

    /**
     * Views are looked up on first access; init touches the title and the bar, so those two
     * resolve at construction.
     */
    private val volumeBar by lazy { headSetsDetail.findViewById<MelmeZaVolumeBar>(R.id.volume_row_sliderr) }
    private val percentText by lazy { headSetsDetail.findViewById<TextView>(R.id.current_volume_percent) }
    private val volumeTitle by lazy { headSetsDetail.findViewById<TextView>(R.id.volume_title) }
    private val folmeState by lazy { Folme.useAt(volumeBar).state() }

    /**
     * False until the first sync, which jumps the bar straight to its value; later syncs animate.
     */
    private var animInitialized = false
    private var tracking = false
    /**
     * Latest volume to show, null until the first update or drag, so volume keys do nothing before
     * then.
     */
    private var pendingVolume: Int? = null
    /**
     * Cleared by applyVolume and set again by resetRunnable, hideDelayMs after the last local
     * change.
     */
    private var canUpdate = true
    private val handler = Handler(Looper.getMainLooper())
    private val resetRunnable = Runnable { restoreVolumeUi() }
    private val hideDelayMs = 3000L
    private val minVolume = 0
    private val maxVolume = 100
    private val volumeStep = 6
    private val sendIntervalMs = 100
    private var lastSendTime = 0L
    private var pendingSend: Int? = null

    init {
        volumeTitle.text = (headSetsDetail.context.resources.getString(
            com.miui.circulate.world.R.string.melmeza_accessibility_volume))
        volumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress 537 shows 53% and applies volume 53, because integer division drops
                    // the remainder.
                    percentText.text = "${progress * 100 / 1000}%"
                    val volume = progress / 10
                    Log.d("HeadSetsDetail", "user onProgressChanged: $volume")
                    applyVolume(volume)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                Log.d("HeadSetsDetail", "onStartTrackingTouch: ")
                tracking = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                Log.d("HeadSetsDetail", "onStopTrackingTouch: ")
                tracking = false
                // Needs attachedDeviceInfo to be non-null, because the !! throws otherwise.
                val headsetController = headSetsDetail.headsetController ?: return
                val ret = headsetController.checkMmaHeadsetAsync(
                    headSetsDetail.attachedDeviceInfo!!,
                    headSetsDetail.headsetInfo
                )
                ret?.whenComplete { isMma, _ ->
                    CirculateEventTracker.trackActionEvent(true) {
                        withParams {
                            setHeadsetType("tws")
                            setHeadsetMacId(headSetsDetail.headsetInfo.deviceId)
                            setGroup("headset_control")
                            setRefDeviceType(headSetsDetail.attachedDeviceInfo?.let { getDeviceType6(it) } ?: "unknown")
                            setHeadsetDeviceId(headSetsDetail.headsetDeviceInfo?.vidPid ?: "")
                            setIsMmaHeadset(isMma)
                            setClickContent("音量条拖动")
                            setRefDeviceId(
                                ( headSetsDetail.attachedDeviceInfo?.let { getStatisticsId(it) }).toString())
                        }
                    }

                }
            }
        })
    }

    fun updateVolume(volume: Int) {
        Log.d("HeadSetsDetail", "updateVolume(): volume = $volume")
        // While blocked, incoming values are dropped, not queued; the redraw after the block shows
        // the local value.
        if (!canUpdate) return
        pendingVolume = volume
        syncVolumeView()
    }

    private fun stepVolume(up: Boolean) {
        // Worked clamp: 97 up gives 103 and is clamped to 100; 3 down gives -3 and is clamped to
        // 0.
        val current = pendingVolume ?: return
        handler.removeCallbacks(resetRunnable)
        handler.postDelayed(resetRunnable, hideDelayMs)
        val steppedVolume = if (up) current + volumeStep else current - volumeStep
        val clampedVolume = minOf(maxOf(steppedVolume, minVolume), maxVolume)
        applyVolume(clampedVolume)
    }

    // Local changes block incoming volume updates until resetRunnable runs.
    private fun applyVolume(value: Int) {
        pendingVolume = value
        // Allowed for a moment so syncVolumeView draws the local value, then blocked so headset
        // reports cannot pull it back.
        canUpdate = true
        syncVolumeView()
        canUpdate = false
        handler.removeCallbacks(resetRunnable)
        handler.postDelayed(resetRunnable, hideDelayMs)
        sendVolumeThrottled(headSetsDetail.headsetInfo, value)
    }

    private fun restoreVolumeUi() {
        canUpdate = true
        syncVolumeView()
    }

    // Sends at most once per interval; otherwise the latest value is sent after the remaining wait.
    private fun sendVolumeThrottled(headsetInfo: EvreVikInfo, volume: Int) {
        val now = System.currentTimeMillis()
        val elapsed = now - lastSendTime
        // With the last send at t=1000, a call at t=1040 has elapsed 40, so the value is stored
        // and a send is scheduled 60 ms later, at t=1100.
        if (elapsed >= sendIntervalMs) {
            pendingSend = null
            lastSendTime = System.currentTimeMillis()
            headSetsDetail.headsetController?.setVolumeAsync(headsetInfo, volume)
        } else {
            pendingSend = volume
            // Each throttled call posts its own runnable; they all read the shared pendingSend, so
            // the first to run sends the newest value.
            Handler(Looper.getMainLooper()).postDelayed(
                { sendPendingVolume(headsetInfo) }, sendIntervalMs - elapsed
            )
        }
    }

    private fun sendPendingVolume(headsetInfo: EvreVikInfo) {
        // Later runnables find pendingSend cleared and return, unless a newer value was stored in
        // between.
        val volume = pendingSend ?: return
        lastSendTime = System.currentTimeMillis()
        headSetsDetail.headsetController?.setVolumeAsync(headsetInfo, volume)
        pendingSend = null
    }

    // The bar's progress is ten times the volume percentage.
    private fun syncVolumeView() {
        if (!canUpdate) return
        val volume = pendingVolume ?: return
        val progress = volume * 10
        // Gaps under one volume unit are ignored: dragging to 537 applies 53, which maps to
        // progress 530, a gap of 7, so the bar is not pulled back under the finger.
        if (abs(progress - volumeBar.progress) < 10) return
        percentText.text = "${volume * 1000 / 1000}%"
        if (animInitialized) {
            folmeState.to(
                AnimState().add(MelmeZaUtils.getVolumeProperty(), progress.toFloat()),
                AnimConfig()
            )
        } else {
            folmeState.setTo(
                AnimState().add(MelmeZaUtils.getVolumeProperty(), progress.toFloat())
            )
            volumeBar.progress = progress
            animInitialized = true
        }
    }

    fun handleVolumeKey(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val action = event.action
        // Only key-down events step the volume; a held key repeats key-down events, so each repeat
        // moves it by another 6.
        if (action != KeyEvent.ACTION_DOWN) {
            return false
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            stepVolume(event.keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            return true
        }
        return false
    }

    fun cancelPendingUpdates() {
        // Throttled sends are posted through a separate Handler, so this call does not remove
        // them.
        handler.removeCallbacks(resetRunnable)
    }

}
