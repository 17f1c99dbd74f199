/*
 * Shows a headset volume slider and keeps it in step with the device in both directions. Drags and
 * volume keys go through doSetVolume, which moves the bar and sends the volume through the
 * injected BluetoothHeadsetService. It then ignores device reports from updateVolume for three
 * seconds, so they do not fight the user's input. A delayed runnable turns reports back on and
 * redraws the bar. The bar's progress is ten times the volume, and releasing a drag records a
 * click event.
 */
package com.miui.circulate.world.headset.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.widget.SeekBar
import com.miui.circulate.api.protocol.bluetooth.BluetoothDeviceInfo
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.headset.service.BluetoothHeadsetService
import com.miui.circulate.world.melmeza.VIEW_PROPERTY_PROGRESS
import com.miui.circulate.world.stat.CirculateEventTracker
import com.miui.circulate.world.stat.getDeviceTypeTrackValue
import com.miui.circulate.world.stat.getStatisticsId
import com.miui.circulate.world.view.MelmeZaVolumeBar
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import miuix.animation.Folme
import miuix.animation.IStateStyle
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState

@AndroidEntryPoint
class HeadSetsDetail  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : Hilt_HeadSetsDetail(context, attrs, defStyle) {
    /**
     * Assigned in onFinishInflate, so reading it earlier throws.
     */
    lateinit var volumeBar: MelmeZaVolumeBar

    @Inject lateinit var bluetoothHeadsetService: BluetoothHeadsetService

    var headsetInfo: EvreVikInfo? = null

    var attachedDeviceInfo: CirculateDeviceInfo? = null
    var bluetoothDeviceInfo: BluetoothDeviceInfo? = null


    /**
     * Last known volume on a 0 to 100 scale; null until the device or the user supplies one.
     */
    var volumeData: Int? = null
    /**
     * The first update jumps the bar without animation; later updates animate.
     */
    var isVolumeBarInit = false
    private var volumeBarisTouching = false
    /**
     * Lazy, so it is created on first use, which must come after volumeBar is assigned.
     */
    val folmeAnim: IStateStyle by lazy { Folme.useAt(volumeBar).state() }

    override fun onFinishInflate() {
        super.onFinishInflate()
        volumeBar = findViewById(R.id.volume_row_sliderr)
        volumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, p1: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Seek bar progress is ten times the volume
                    val value = p1 / 10
                    Log.d("HeadsetDetailFragment", "user onProgressChanged: $value")
                    doSetVolume(value)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                Log.d("HeadsetDetailFragment", "onStartTrackingTouch: ")
                volumeBarisTouching = true
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                Log.d("HeadsetDetailFragment", "onStopTrackingTouch: ")
                volumeBarisTouching = false


                // Tracking needs headsetInfo, and attachedDeviceInfo is asserted non-null here
                // too.
                if (headsetInfo == null) return
                bluetoothHeadsetService?.isMmaHeadset(attachedDeviceInfo!!, headsetInfo!!) {
                    CirculateEventTracker.click(true) {
                        params {
                            headsetType("tws")
                            headsetMacId(headsetInfo!!.deviceId)
                            group("headset_control")
                            refDeviceType(attachedDeviceInfo?.getDeviceTypeTrackValue() ?: "unknown")
                            headsetDeviceId(bluetoothDeviceInfo?.vidPid ?: "")
                            // The flag comes from the result that isMmaHeadset passes to this
                            // callback.
                            isMMAHeadset(it)
                            clickContent("音量条拖动")
                            refDeviceId(attachedDeviceInfo?.getStatisticsId().toString())
                        }
                    }
                }
            }


        })





    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After 300 ms the view takes focus, so volume keys reach dispatchKeyEvent.
        postDelayed ({

            this@HeadSetsDetail.setFocusable(true)
            this@HeadSetsDetail.setFocusableInTouchMode(true)
            requestFocus()
        }, 300)

    }


    /**
     * While false, volumes reported through updateVolume are dropped, not stored.
     */
    var acceptNotify = true
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Turns device reports back on and redraws the bar from the latest volumeData.
     */
    val notifyRunnable = Runnable {
        acceptNotify = true
        updateVolumeBarUI()
    }

    fun updateVolume(volume: Int) {
        Log.d(TAG, "updateVolume(): volume = ${volume}")

        if (acceptNotify) {
            volumeData = volume
            updateVolumeBarUI()
        }
    }

    val NOTIFY_DALAY = 3000L
    private fun updateVolumeBarUI() {
        if (!acceptNotify) return

        val volume = volumeData



        volume?.let {
            val value = volume * 10
            // Changes smaller than one volume step are skipped. For example, volume 37 gives 370,
            // and with progress at 365 the gap of 5 leaves the bar alone.
            if (abs(value - volumeBar.progress) < 10) {
                return
            }


            if (isVolumeBarInit) {
                folmeAnim.to(AnimState().add(VIEW_PROPERTY_PROGRESS, value.toFloat()), AnimConfig())
            } else {
                folmeAnim.setTo(AnimState().add(VIEW_PROPERTY_PROGRESS, value.toFloat()))
                volumeBar.progress = (value * 1f).toInt()
                isVolumeBarInit = true
            }

        }
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode: Int = event.getKeyCode()
        when (event.getAction()) {
            // Only key-down is consumed; key-up and other keys go to the default handling.
            KeyEvent.ACTION_DOWN -> when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    doAdjustVolume(false)
                    return true
                }

                KeyEvent.KEYCODE_VOLUME_UP -> {
                    doAdjustVolume(true)
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }


    val MELMEZA_DEVICE_VOLUME_MIN = 0
    val MELMEZA_DEVICE_VOLUME_MAX = 100
    val MELMEZA_DEVICE_VOLUME_KEY_ADJUST = 6
    fun doSetVolume(volume: Int) {
        volumeData = volume
        // The flag is opened just long enough for the bar to redraw, then closed so device echoes
        // are ignored. Each call restarts the three-second timer.
        acceptNotify = true
        updateVolumeBarUI()
        acceptNotify = false
        mainHandler.removeCallbacks(notifyRunnable)
        mainHandler.postDelayed(notifyRunnable, NOTIFY_DALAY)

        if (headsetInfo == null) return
        bluetoothHeadsetService?.safeSetVolume(headsetInfo!!, volume)
    }

    fun doAdjustVolume(isUp: Boolean) {
        var volume: Int? = volumeData

        // Before any volume is known, volume keys do nothing.
        if (volume == null) return


        var deltaV = 0
        deltaV = if (isUp) {
            deltaV + MELMEZA_DEVICE_VOLUME_KEY_ADJUST
        } else {
            deltaV - MELMEZA_DEVICE_VOLUME_KEY_ADJUST
        }

        volume += deltaV
        // For example, 97 plus 6 gives 103, which is clamped to 100; 3 minus 6 is clamped to 0.
        volume = min(max(volume, MELMEZA_DEVICE_VOLUME_MIN), MELMEZA_DEVICE_VOLUME_MAX)

        mainHandler.removeCallbacks(notifyRunnable)
        mainHandler.postDelayed(notifyRunnable, NOTIFY_DALAY)

        doSetVolume(volume)
    }




}
