/*
 * Shows a three-option audio effect card (spatial, head tracking, off) and sends the chosen
 * option's status to the headset controller. Clicks map each option view to a status through
 * VALID_STATUS_MAP. They are ignored when that status is already current or comes within
 * CLICK_INTERVAL of the last request, and they report failure codes only as toasts. The selection
 * changes only when updateMiAudioEffectStatus receives a status. That method strips a tens prefix
 * of 2 or 3, stores the result in currentStatus and marks the matching option or hides the card.
 * It also lets postOptionUpdate hide the head-tracking option for 2x codes.
 */
package com.miui.circulateplus.world.headset

import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import circulate.logutil.CirculateLog
import com.drariro.cardframelibrary.common.CardToast
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulateplus.world.R
import com.miui.circulate.world.R as WorldR

class MiAudioEffectCard(private val detail: HeadSetsDetail) {
    private val cardView: View = detail.findViewById(R.id.mi_audio_effect_card)
    private val titleView: View = detail.findViewById(R.id.mi_audio_effect_card_title)

    private val transparencyView: View = detail.findViewById(R.id.immersive_sound)
    private val noiseCancellingView: View = detail.findViewById(R.id.spatial_head_tracking)
    private val offView: View = detail.findViewById(R.id.spatial_off)

    private var currentStatus: Int = -1

    /**
     * views, icons, titles and VALID_STATUS_MAP are matched by index: transparencyView sends 1,
     * noiseCancellingView sends 2 and offView sends 0, so all four lists must keep the same order.
     */
    private val views = listOf(transparencyView, noiseCancellingView, offView)
    private val icons = listOf(
        WorldR.drawable.transparency_selector,
        WorldR.drawable.anc_selector,
        WorldR.drawable.off_selector
    )

    private val titles = listOf(
        WorldR.string.circulate_headset_control_mi_audio_effect_spatial,
        WorldR.string.circulate_headset_control_mi_audio_effect_head_tracking,
        WorldR.string.circulate_headset_control_mi_audio_effect_off
    )

    // 各按钮对应的音效状态
    private val VALID_STATUS_MAP = listOf(1, 2, 0)

    private var lastClickTime: Long = 0
    private val CLICK_INTERVAL = 300L

    init {
        titleView.findViewById<TextView>(R.id.mi_audio_effect_card_title).apply {
            setText(WorldR.string.circulate_headset_control_audio_effect_card_title)
        }

        views.forEachIndexed { index, view ->
            view.findViewById<TextView>(WorldR.id.anc_title).apply {
                setText(titles[index])
            }

            view.findViewById<ImageView>(WorldR.id.anc_icon).apply {
                setImageResource(icons[index])
            }

            view.setOnClickListener {
                index.let { pos ->
                    HapticUtils.performHaptic(it)
                    setMiAudioEffectStatus(it, VALID_STATUS_MAP[pos])
                }
            }
        }
    }

    /**
     * A null TextView or one not yet laid out has no layout, which counts as 0 lines, so the
     * result is false until layout has run.
     */
    private fun TextView?.isMultiline(): Boolean {
        val layout: Layout? = this?.layout
        val lines = layout?.lineCount ?: 0
        return lines > 1
    }

    fun hasMultilineTitle(): Boolean {
        return listOf(
            noiseCancellingView.findViewById<TextView>(WorldR.id.anc_title),
            transparencyView.findViewById<TextView>(WorldR.id.anc_title),
            offView.findViewById<TextView>(WorldR.id.anc_title)
        ).any { it.isMultiline() }
    }

    private fun setMiAudioEffectStatus(view: View, status: Int) {
        // currentStatus holds the last status applied by updateMiAudioEffectStatus, so clicking
        // the option that is already selected sends nothing.
        if (currentStatus == status) return

        val now = System.currentTimeMillis()
        // A click within 300 ms of the last sent request is dropped with no visible change;
        // lastClickTime only advances when a request is sent.
        if (now - lastClickTime > CLICK_INTERVAL) {
            Log.d("HeadSetsDetail", "onAudioEffectClick(): status = $status")
            lastClickTime = now
            detail.headsetController?.setAudioEffectAsync(detail.headsetInfo, status)
                ?.whenComplete { res: Int?, err: Throwable? ->
                    Log.d("HeadSetsDetail", "onNoiseCancellingClick(): res = $res")
                    val handler = Handler(Looper.getMainLooper())
                    // 100 and any code not listed here show nothing; the toasts are posted to the
                    // main looper so they run on the main thread whichever thread completes the
                    // request.
                    when (res) {
                        100 -> Unit

                        209 -> handler.post {
                            CardToast.showToastByResId(
                                view.context,
                                WorldR.string.circulate_headset_error_headset_not_worn,
                                0
                            )
                        }

                        210,
                        211 -> handler.post {
                            CardToast.showToastByResId(
                                view.context,
                                WorldR.string.circulate_headset_error_headset_not_worn_both,
                                0
                            )
                        }

                        230 -> handler.post {
                            CardToast.showToastByResId(
                                view.context,
                                WorldR.string.circulate_headset_error_headset_not_worn_single,
                                0
                            )
                        }

                        207 -> handler.post {
                            CardToast.showToastByResId(
                                view.context,
                                WorldR.string.circulate_headset_control_anc_disable_hint,
                                0
                            )
                        }
                    }
                }
        }
    }

    fun postOptionUpdate(status: Int?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            // Making all three visible first undoes a hide left by an earlier 2x status.
            views.forEach { it.visibility = View.VISIBLE }
            // status / 10 == 2 holds for 20 through 29, so 21, for example, hides the
            // head-tracking option; any other value, null included, leaves all three visible.
            if (status != null && status != -1 && status / 10 == 2) {
                noiseCancellingView.visibility = View.GONE
            }
        }
    }

    fun setCardVisible(visible: Boolean) {
        cardView.visibility = if (visible) View.VISIBLE else View.GONE
        titleView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun updateMiAudioEffectStatus(status: Int) {
        // This change is only posted, so the option visibility updates after the selection below
        // has been applied.
        postOptionUpdate(status)
        // Integer division picks the tens digit. 23 becomes 3 and lands in the hiding else branch,
        // 31 becomes 1, and -1, 0 to 9 and other values pass through unchanged.
        val uiStatus = when (status / 10) {
            2 -> status - 20

            3 -> status - 30

            else -> status
        }
        CirculateLog.logInfo("HeadSetsDetail", "updateMiAudioEffectStatus: $uiStatus")

        when (uiStatus) {
            -1 -> {
                // 隐藏空间音效卡片
                setCardVisible(false)
                detail.miAudioEffectVisible = false
                // Each branch stores the stripped value, which a click's 0, 1 or 2 is compared
                // against; -1 and other hidden values match no option.
                currentStatus = uiStatus
                titleView.visibility = View.GONE
                detail.post {
                    detail.updateHeight()
                }
            }

            0 -> {
                setCardVisible(true)
                detail.miAudioEffectVisible = true
                currentStatus = uiStatus
                detail.post {
                    detail.updateHeight()
                }
                // Clearing every option before marking one leaves exactly one option selected.
                views.forEach { it.isSelected = false }
                offView.isSelected = true
            }

            1 -> {
                setCardVisible(true)
                detail.miAudioEffectVisible = true
                currentStatus = uiStatus
                detail.post {
                    detail.updateHeight()
                }
                views.forEach { it.isSelected = false }
                transparencyView.isSelected = true
            }

            2 -> {
                setCardVisible(true)
                detail.miAudioEffectVisible = true
                currentStatus = uiStatus
                detail.post {
                    detail.updateHeight()
                }
                views.forEach { it.isSelected = false }
                noiseCancellingView.isSelected = true
            }

            else -> {
                // 隐藏空间音效卡片
                setCardVisible(false)
                detail.miAudioEffectVisible = false
                currentStatus = uiStatus
                titleView.visibility = View.GONE
                detail.post {
                    detail.updateHeight()
                }
            }
        }
    }
}
