/*
 * Drives the find-earphone ring button on a headset detail card. A click goes through
 * handleRingClick, which either shows a wearing warning dialog or sets LOADING and asks the
 * headset controller to start or stop ringing. The result arrives later through
 * MileRioListener.onResult, is posted to the main thread, and is mapped to a ViewState by
 * onStatusCode. applyStatus is the only place that changes currentStatus, so it also updates the
 * button's icon and title and copies the state into the device properties.
 */
package com.miui.circulateplus.world.headset

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import circulate.logutil.CirculateLog
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.drariro.util.StatusBarUtil
import com.miui.circulate.api.protocol.headset.HeadsetRingCallback
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R.drawable
import com.miui.circulate.world.R.string
import com.miui.circulate.world.sticker.ui.SynergyView
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulateplus.world.R.id
import app.executors.ViewState
import java.lang.ref.WeakReference
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import miuix.appcompat.R.style
import miuix.appcompat.app.AlertDialog

class HeadsetMileRioCard(headSetsDetail: HeadSetsDetail) {

    private val ringCard: View = headSetsDetail.findViewById(id.audio_ring_card)
    private val ringingView: SynergyView = headSetsDetail.findViewById(id.audio_ringing_view)
    private var deviceInfo: CirculateDeviceInfo? = headSetsDetail.attachedDeviceInfo
    private val iconResIds = listOf(drawable.circulate_ring_find_icon, drawable.circulate_ring_find_icon_active)
    private val titleResIds = listOf(string.circulate_headset_control_audio_find_earphone, string.circulate_headset_control_audio_stop_find_earphone)

    private var lastActionTime = 0L

    /**
     * Starts as null, so clicks do nothing until a status has been applied through setStatus or a
     * result.
     */
    private var currentStatus: ViewState? = null

    /**
     * The listener holds the card only weakly, so it does not keep the card reachable. Results
     * that arrive after the card is collected are dropped in notifyStatus.
     */
    val ringListener by lazy { MileRioListener(WeakReference(this)) }

    private fun handleRingClick(headSetsDetail: HeadSetsDetail, view: View) {
        HapticUtils.performHaptic(ringingView)
        // Only NORMAL (start) and SUCCESS (stop) react to a click. LOADING, DISABLE and null
        // ignore clicks, so no second request goes out while one is pending.
        when (currentStatus) {
            ViewState.NORMAL -> {
                lastActionTime = System.currentTimeMillis()
                // A null controller counts as not worn and takes the direct start path.
                val needShowWearingDialog = headSetsDetail.headsetController?.checkAirpodsWearing(headSetsDetail.headsetDeviceInfo) == true
                if (needShowWearingDialog) {
                    // The card is hidden and the status bar collapsed before the overlay dialog
                    // appears. Status stays NORMAL until the user answers.
                    MLCardManagerHost.requestHideCard(0)
                    StatusBarUtil.collapseStatusBar()
                    buildWearingDialog(headSetsDetail).show()
                } else {
                    applyStatus(ViewState.LOADING)
                    headSetsDetail.headsetController?.startRingForAirpods(headSetsDetail.headsetDeviceInfo)
                }
            }

            // SUCCESS means the earphone is ringing, so this click stops it and shows LOADING
            // until the result arrives.
            ViewState.SUCCESS -> {
                lastActionTime = System.currentTimeMillis()
                applyStatus(ViewState.LOADING)
                headSetsDetail.headsetController?.stopRingForAirpods(headSetsDetail.headsetDeviceInfo)
            }

            else -> {}
        }
    }

    private fun applyStatus(status: ViewState?) {
        // Repeating the current status is a no-op, with no log, view update or device sync. Null
        // is ignored.
        if (status == null || currentStatus == status) return

        CirculateLog.logDebug("HeadSetsDetail", "Status change from $currentStatus to $status")
        ringingView.setState(status)
        // 同步状态到设备属性
        deviceInfo?.syncRingStatusToDevice(status)
        // LOADING and DISABLE reuse the idle icon and the find title. Only SUCCESS uses index 1 of
        // both lists, the active icon and the stop title.
        when (status) {
            ViewState.NORMAL, ViewState.DISABLE, ViewState.LOADING -> {
                ringingView.setIcon(iconResIds[0])
                ringingView.setTitle(titleResIds[0])
            }

            ViewState.SUCCESS -> {
                ringingView.setIcon(iconResIds[1])
                ringingView.setTitle(titleResIds[1])
            }
            else -> {}
        }
        currentStatus = status
    }

    /**
     * Scale 1f on both down and up leaves the size unchanged, so the only press feedback is the
     * tint.
     */
    init {
        // 设置按钮的按压效果
        Folme.useAt(ringingView).touch().setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(ringingView)
        ringingView.setOnClickListener {
            handleRingClick(headSetsDetail, it)
        }
    }

    fun resetRingView() {
        ringingView.resetLayoutMargins()
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. Confirm repeats the direct
     * start path. Cancel applies NORMAL, which is a no-op because the status is still NORMAL.
     */
    fun buildWearingDialog(headSetsDetail: HeadSetsDetail): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(headSetsDetail.context, style.AlertDialog_Theme_DayNight)
            .setTitle(
                ringingView.context.resources.getString(
                    string.circulate_headset_control_audio_find_earphone_wearing_info_title
                )
            )
            .setMessage(
                ringingView.context.resources.getString(
                    string.circulate_headset_control_audio_find_earphone_wearing_info_content
                )
            )
            .setPositiveButton(
                ringingView.context.resources.getString(
                    string.circulate_headset_control_audio_find_earphone_wearing_info_confirm
                ),
                {_, _ ->
                    applyStatus(ViewState.LOADING)
                    headSetsDetail.headsetController?.startRingForAirpods(headSetsDetail.headsetDeviceInfo)
                    CirculateLog.logDebug("HeadSetsDetail", "用户在穿戴耳机状态下执行耳机查找响铃操作")
                }
            )
            .setNegativeButton(
                ringingView.context.resources.getString(
                    string.circulate_headset_control_audio_find_earphone_wearing_info_cancel),
                {_, _ ->
                    CirculateLog.logDebug("HeadSetsDetail", "用户取消耳机查找响铃操作")
                    applyStatus(ViewState.NORMAL)
                }

            )
            .setCancelable(false)
        val alertDialog = alertDialogBuilder.create()

        alertDialog.window?.let {
            // The overlay window type lets the dialog show without an activity window, since the
            // card was just hidden.
            it.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }
        return alertDialog
    }

    class MileRioListener(private val hostRef: WeakReference<HeadsetMileRioCard>) :
        HeadsetRingCallback {
        private fun notifyStatus(listener: MileRioListener, status: Int) {
            val host = listener.hostRef.get() ?: return
            host.onStatusCode(status)

        }

        override fun onResult(result: Int) {
            CirculateLog.logDebug(
                "HeadSetsDetail", "Status change get result: $result"
            )
            // Posting to the main looper makes applyStatus and every view change run on the main
            // thread, whatever thread delivers the result.
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    notifyStatus(this@MileRioListener, result)
                })
        }
    }

    /**
     * Incoming 0 maps to NORMAL and 1 to SUCCESS. Any other code, such as -1 or 5, falls back to
     * NORMAL. The synced device code uses a different scale, so an incoming 1 is stored as 2.
     */
    fun onStatusCode(status: Int) {
        when (status) {
            0 ->
                applyStatus(ViewState.NORMAL)

            1 ->
                applyStatus(ViewState.SUCCESS)

            else -> {
                applyStatus(ViewState.NORMAL)
            }
        }
    }

    fun setRingCardVisible(visible: Boolean) {
        // GONE removes both the card and the button from layout rather than just hiding them.
        ringCard.visibility = if (visible) View.VISIBLE else View.GONE
        ringingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Passes through applyStatus, so setting the current status again only logs.
     */
    fun setStatus(status: ViewState) {
        CirculateLog.logDebug("HeadSetsDetail", "setStatus  status: $status")
        applyStatus(status)
    }
}
