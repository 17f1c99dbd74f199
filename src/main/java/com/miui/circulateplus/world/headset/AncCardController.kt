/*
 * Drives a three-option noise-control card in a headset detail panel. It binds each option view to
 * an icon, a title, a headset mode value and a stat label, and forwards clicks to the headset
 * controller. updateMode delivers the current mode: it selects the matching view, or hides the
 * card for any other value, then asks the panel to recompute its height. A click that matches the
 * stored mode or comes too soon after the last accepted one is dropped. Otherwise the async set
 * call's result code picks a toast and feeds two reports.
 */
package com.miui.circulateplus.world.headset

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.drariro.cardframelibrary.common.CardToast
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulateplus.world.R as PlusR
import circulate.logutil.CirculateLog
import app.tracking.CirculateEventTracker
import app.tracking.getDeviceType6

class AncCardController(private val headSetsDetail: HeadSetsDetail) {

    // Minimum time between two accepted mode clicks
    private val clickIntervalMs = 300L
    /**
     * Time of the last accepted click; the completion callback also measures command duration from
     * it.
     */
    private var lastClickTime = 0L

    private val titleView: View = headSetsDetail.findViewById(PlusR.id.anc_card_title)
    private val ancCard: View = headSetsDetail.findViewById(PlusR.id.anc_card)

    private val clearView: View = headSetsDetail.findViewById(PlusR.id.anc_clear)
    private val noiseCancelView: View = headSetsDetail.findViewById(PlusR.id.anc_noise_cancel)
    private val offView: View = headSetsDetail.findViewById(PlusR.id.anc_off)

    /**
     * modeViews, modeIcons, modeTitles, modeValues and modeStatParams are read by the same index,
     * so their orders must stay aligned.
     */
    private val modeViews = arrayOf(clearView, noiseCancelView, offView)
    private val modeIcons = arrayOf(
        R.drawable.transparency_selector,
        R.drawable.anc_selector,
        R.drawable.off_selector
    )
    private val modeTitles = arrayOf(
        R.string.circulate_headset_control_anc_clear,
        R.string.circulate_headset_control_anc_noise_cancel,
        R.string.circulate_headset_control_anc_off
    )
    // Mode values sent to the headset, in the order of modeViews
    private val modeValues = arrayOf(1, 0, 2)
    /**
     * Labels passed to reportClick, in the order of modeViews.
     */
    private val modeStatParams = arrayOf("通透", "降噪", "关闭通透与降噪")
    /**
     * Chosen once in init, so a later change of device type does not alter the hint.
     */
    private val notWornHintRes: Int

    /**
     * -1 means no mode is known yet. Only updateMode changes this value; a successful click does
     * not.
     */
    private var mode = -1

    init {
        titleView.findViewById<TextView>(PlusR.id.anc_card_title).setText(R.string.circulate_headset_control_mi_audio_effect_card_title)
        // Types 5 and 6 share one hint. Any other type, or a null device info, falls back to the
        // generic hint.
        notWornHintRes = when (headSetsDetail.headsetDeviceInfo?.type) {
            5 -> R.string.circulate_headset_error_airpods_headset_not_worn
            6 -> R.string.circulate_headset_error_airpods_headset_not_worn
            else -> R.string.circulate_headset_error_headset_not_worn
        }

        modeViews.forEachIndexed { index, view ->
            view.findViewById<TextView>(R.id.anc_title).setText(modeTitles[index])
            view.findViewById<ImageView>(R.id.anc_icon).setImageResource(modeIcons[index])
            // Each listener captures its index: tapping offView (index 2) sends mode 2 with the
            // third label.
            view.setOnClickListener {
                HapticUtils.performHaptic(it)
                onModeSelected(it, modeValues[index], modeStatParams[index])
            }
        }
    }

    fun refreshVisibility() {
        // The future may complete off the main thread, hence the post. Only clearView depends on
        // the answer: a value of 1 hides it, and the other two are always shown. A null controller
        // or future leaves everything unchanged.
        headSetsDetail.headsetController?.getSupportAncModeAsync(headSetsDetail.headsetInfo)?.thenAccept { mode ->
            Handler(Looper.getMainLooper()).post {
                clearView.visibility = if (mode != 1) View.VISIBLE else View.GONE
                noiseCancelView.visibility = View.VISIBLE
                offView.visibility = View.VISIBLE
            }
        }
    }

    fun getCardVisibility(): Int = ancCard.visibility

    /**
     * Before a title has been laid out its layout is null, which counts as zero lines, so this
     * returns false.
     */
    fun isTitleWrapped(): Boolean {
        return hasMultipleTitleLines(clearView) ||
                hasMultipleTitleLines(noiseCancelView) ||
                hasMultipleTitleLines(offView)
    }

    private fun hasMultipleTitleLines(view: View?): Boolean {
        val title = view?.findViewById<TextView>(R.id.anc_title)
        return (title?.layout?.lineCount ?: 0) > 1
    }

    fun setCardVisible(visible: Boolean) {
        ancCard.visibility = if (visible) View.VISIBLE else View.GONE
        titleView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun updateMode(mode: Int) {
        CirculateLog.logDebug("HeadSetsDetail", "updateMode: $mode")
        this.mode = mode
        // Mode 1 selects clear, 0 selects noise cancel and 2 selects off. Any other value, such as
        // -1, hides the card and marks modeVisible false.
        when (mode) {
            1 -> selectMode(clearView)
            0 -> selectMode(noiseCancelView)
            2 -> selectMode(offView)
            else -> {
                setCardVisible(false)
                headSetsDetail.modeVisible = false
                headSetsDetail.post { headSetsDetail.updateHeight() }
            }
        }
    }

    private fun selectMode(target: View) {
        setCardVisible(true)
        headSetsDetail.modeVisible = true
        // The height update is posted rather than run inline, so it runs in a later message after
        // the visibility change.
        headSetsDetail.post { headSetsDetail.updateHeight() }
        // Clearing every view before marking the target keeps exactly one option selected.
        modeViews.forEach { it.isSelected = false }
        target.isSelected = true
    }

    private fun onModeSelected(view: View, clickMode: Int, statParam: String) {
        // Clicking the already active mode sends no command.
        if (mode == clickMode) return
        val currentTime = System.currentTimeMillis()
        // The gap must be strictly greater than 300 ms: a click at 1000 is accepted, one at 1250
        // is dropped and one at 1301 is accepted.
        if (currentTime - lastClickTime > clickIntervalMs) {
            Log.d("HeadSetsDetail", "onNoiseCancellingClick(): mode = $clickMode")
            lastClickTime = currentTime
            headSetsDetail.headsetController
                ?.setNoiseCancellingAsync(headSetsDetail.headsetInfo, clickMode)
                ?.whenComplete { res, err ->
                    Log.d("HeadSetsDetail", "onNoiseCancellingClick(): res = $res", err)
                    // This callback may run on a background thread, so each toast is posted to the
                    // main looper. A null res falls to the else branch.
                    val resText = when (res) {
                        100 -> "控制成功"
                        // Codes 209, 210, 211, 230, 232 and 207 each show their own toast but all
                        // record the same result text. Code 209 uses the device-dependent
                        // notWornHintRes.
                        209 -> {
                            Handler(Looper.getMainLooper()).post {
                                CardToast.showToastByResId(view.context, notWornHintRes, Toast.LENGTH_SHORT)
                            }
                            "未双耳佩戴"
                        }
                        210, 211 -> {
                            Handler(Looper.getMainLooper()).post {
                                CardToast.showToastByResId(view.context, R.string.circulate_headset_error_headset_not_worn_both, Toast.LENGTH_SHORT)
                            }
                            "未双耳佩戴"
                        }
                        230 -> {
                            Handler(Looper.getMainLooper()).post {
                                CardToast.showToastByResId(view.context, R.string.circulate_headset_error_headset_not_worn_single, Toast.LENGTH_SHORT)
                            }
                            "未双耳佩戴"
                        }
                        232 -> {
                            Handler(Looper.getMainLooper()).post {
                                CardToast.showToastByResId(view.context, R.string.circulate_headset_error_airpods_headset_both_in_box, Toast.LENGTH_SHORT)
                            }
                            "未双耳佩戴"
                        }
                        207 -> {
                            Handler(Looper.getMainLooper()).post {
                                CardToast.showToastByResId(view.context, R.string.circulate_headset_control_anc_disable_hint, Toast.LENGTH_SHORT)
                            }
                            "未双耳佩戴"
                        }
                        else -> "控制失败"
                    }
                    // For example, a click accepted at 1000 that completes at 1420 gives 420 ms.
                    val duration = System.currentTimeMillis() - lastClickTime
                    // A null result is reported as -1, which counts as a failure.
                    reportModeStat(duration, clickMode, res ?: -1)
                    headSetsDetail.reportClick(statParam, resText)
                }
        }
    }

    /**
     * Does nothing when there is no controller. It expects attachedDeviceInfo to be set, because
     * !! throws otherwise. The event is sent only after the MMA check completes, so isMma can be
     * included.
     */
    private fun reportModeStat(time: Long, clickMode: Int, resultCode: Int) {
        headSetsDetail.headsetController?.let { controller ->
            val attachedDeviceInfo = headSetsDetail.attachedDeviceInfo!!
            controller.checkMmaHeadsetAsync(
                attachedDeviceInfo,
                headSetsDetail.headsetInfo
            )?.whenComplete { isMma, _ ->
                CirculateEventTracker.trackCommunicateEvent {
                    withParams {
                        setGroup("headset_control")
                        setRefDeviceType(getDeviceType6(headSetsDetail.attachedDeviceInfo!!))
                        setHeadsetMacId(headSetsDetail.headsetInfo.deviceId)
                        setHeadsetDeviceId(headSetsDetail.headsetDeviceInfo?.vidPid ?: "")
                        setHeadsetType("tws")
                        setHeadsetModel(headSetsDetail.headsetDeviceInfo?.name ?: "")
                        setIsMmaHeadset(isMma)
                        setClickContent(
                            when (clickMode) {
                                0 -> "降噪"
                                1 -> "通透"
                                2 -> "关闭通透与降噪"
                                else -> ""
                            }
                        )
                        setCommunicateResult(if (resultCode == 100) "成功" else "失败")
                        // Duration is recorded only for result 100.
                        if (resultCode == 100) {
                            setCommunicateDuration(time)
                        }
                    }
                }
            }
        }
    }

}
