/*
 * Drives the find-earphone ring button inside a headset detail view. A tap goes through
 * onRingClick, which asks the headset controller to start or stop the find ring depending on the
 * current ViewState. setStatus and updateStatusCode turn device status codes into states.
 * applyStatus is the only place that changes the state: it updates the button's icon, title and
 * view state and syncs the new state to the attached device.
 */
package com.miui.circulateplus.world.headset

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import app.executors.ViewState
import circulate.logutil.CirculateLog
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.sticker.ui.SynergyView
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulateplus.world.R
import miuix.animation.Folme
import miuix.animation.ITouchStyle

class HeadsetRingCard(headSetsDetail: HeadSetsDetail) {
    /**
     * applyStatus picks entries by fixed index: 0 for NORMAL, DISABLE and LOADING, 1 for SUCCESS,
     * so both lists must keep two entries in that order, matching each other.
     */
    private val iconResIds = listOf(
        com.miui.circulate.world.R.drawable.circulate_ring_find_icon,
        com.miui.circulate.world.R.drawable.circulate_ring_find_icon_active
    )
    private val titleResIds = listOf(
        com.miui.circulate.world.R.string.circulate_headset_control_audio_find_earphone,
        com.miui.circulate.world.R.string.circulate_headset_control_audio_stop_find_earphone
    )

    private val ringCardView: View = headSetsDetail.findViewById(R.id.mi_audio_ring_card)
    private val ringingView: SynergyView = headSetsDetail.findViewById(R.id.mi_audio_ringing_view)
    /**
     * Read once at construction, so a later change to attachedDeviceInfo is not seen by
     * applyStatus.
     */
    private var deviceInfo: CirculateDeviceInfo? = headSetsDetail.attachedDeviceInfo

    /**
     * Starts null, so taps give only haptic feedback until setStatus or updateStatusCode supplies
     * a state.
     */
    var status: ViewState? = null
        private set

    init {
        // Scale stays 1 on both down and up, so the only press feedback is the tint.
        Folme.useAt(ringingView)
            .touch()
            .setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f).handleTouchOf(ringingView)
        ringingView.setOnClickListener(View.OnClickListener { view: View? ->
            onRingClick(
                this, headSetsDetail, view
            )
        })
    }

    private fun onRingClick(card: HeadsetRingCard, headSetsDetail: HeadSetsDetail, view: View?) {
        HapticUtils.performHaptic(card.ringingView)
        // Starting does not change the state here; the card moves to SUCCESS only when a status
        // code of 1 is applied later.
        if (card.status == ViewState.NORMAL) {
            val future = headSetsDetail.headsetController?.setFindRingAsync(
                headSetsDetail.headsetInfo,
                1
            )
            future?.whenComplete { res: Int?, _: Throwable? ->
                Log.d(
                    "HeadSetsDetail", "MiRingCardSection onRingClick(): res = $res"
                )
                // A result of 100 is only logged, 231 opens the fullscreen popup, and a null or
                // any other result does nothing.
                if (res != null && res == 100) {
                    Log.d("HeadSetsDetail", "MiRingCardSection onRingClick(): Ring Success")
                    return@whenComplete
                }
                if (res != null && res == 231) {
                    val intent = Intent(
                        headSetsDetail.context,
                        FullscreenHeadsetPopupDialogActivity::class.java
                    )
                    // Required for starting an activity from a context that may not be an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ContextCompat.startActivity(headSetsDetail.context, intent, null)
                }
            }
        } else if (card.status == ViewState.SUCCESS) {
            // Switching to LOADING before the stop request makes further taps do nothing until a
            // new status arrives.
            card.applyStatus(ViewState.LOADING)
            Log.d("HeadSetsDetail", "MiRingCardSection onRingClick(): STOP Ring Success")
            headSetsDetail.headsetController?.setFindRingAsync(headSetsDetail.headsetInfo, 0)
        }
    }

    private fun applyStatus(state: ViewState?) {
        // Repeated states are skipped, so the view and the device sync are touched only on a real
        // change.
        if (state == null || status == state) return
        CirculateLog.logDebug("HeadSetsDetail", "Status change from $status to $state")
        ringingView.setState(state)
        this.deviceInfo?.let { it.syncRingStatusToDevice(state) }
        when (state) {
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
        // Assigned last so the log above still shows the previous state.
        status = state
    }

    fun stopAnimation() {
        ringingView.resetLayoutMargins()
    }

    fun updateStatusCode(code: Int) {
        // A code of -1 hides both views and leaves the state unchanged; 1 maps to SUCCESS, and any
        // other code, such as 0 or 2, maps to NORMAL.
        if (code == -1) {
            setCardVisible(false)
            return
        }
        applyStatus(if (code == 1) ViewState.SUCCESS else ViewState.NORMAL)
    }

    fun setCardVisible(visible: Boolean) {
        ringCardView.visibility = if (visible) View.VISIBLE else View.GONE
        ringingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Same mapping as updateStatusCode, with the raw code logged first.
     */
    fun setStatus(statusCode: Int) {
        CirculateLog.logDebug("HeadSetsDetail", "setStatus  status: $statusCode")
        if (statusCode == -1) {
            setCardVisible(false)
            return
        }
        applyStatus(if (statusCode == 1) ViewState.SUCCESS else ViewState.NORMAL)
    }
}
