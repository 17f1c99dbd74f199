/*
 * Drives a single toggle card that switches the headset audio effect between off and spatial. A
 * click puts the view into LOADING and sends the opposite status through the headset controller. A
 * failed or too-quick request posts the previous status back. updateAudioEffect carries the
 * reported status and decides whether the card is shown. Each status reaches the view through
 * postStateUpdate and updateStateFromResult, and applyState is the one place that changes the
 * view's state, icon and title.
 */
package com.miui.circulateplus.world.headset

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import app.executors.ViewState
import circulate.logutil.CirculateLog
import com.miui.circulate.world.sticker.ui.SynergyView
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulateplus.world.R
import com.miui.circulate.world.R as WorldR
import miuix.animation.Folme
import miuix.animation.ITouchStyle

class AudioEffectCard(private val detail: HeadSetsDetail) {
    /**
     * Null until init runs applyState(NORMAL); onAudioEffectViewClick reacts only to NORMAL and
     * SUCCESS, so any other value makes clicks do nothing.
     */
    private var state: ViewState? = null

    private val cardView: View = detail.findViewById(R.id.audio_effect_card)
    private val audioEffectView: SynergyView = detail.findViewById(R.id.audio_effect_view)

    /**
     * Index 0 is used for NORMAL, DISABLE and LOADING and index 1 for SUCCESS, so this list and
     * titleIds must keep that order.
     */
    private val iconIds = listOf(
        WorldR.drawable.audio_effect_spatial_off,
        WorldR.drawable.audio_effect_spatial_on
    )

    private val titleIds = listOf(
        WorldR.string.circulate_headset_control_audio_effect_off,
        WorldR.string.circulate_headset_control_audio_effect_spatial
    )

    private var currentStatus: Int = -1

    private var lastClickTime: Long = 0
    private val CLICK_INTERVAL = 300L // 点击最小间隔

    init {
        // A scale of 1 for both touch phases keeps the size unchanged, leaving the tint as the
        // only press feedback.
        Folme.useAt(audioEffectView).touch()
            .setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(audioEffectView)
        audioEffectView.setOnClickListener {
            onAudioEffectViewClick(it)
        }
        applyState(ViewState.NORMAL)
    }


    /**
     * 发送请求（带防抖+状态校验）
     */
    private fun sendAudioEffectRequest(status: Int) {
        // 状态相同，直接忽略
        if (currentStatus == status) {
            Log.d(
                "HeadSetsDetail",
                "AudioEffectClick():   bluetoothDeviceAudioEffectStatus= $currentStatus" +
                        ",  status = $status   status = $status  ignore"
            )
            return
        }

        val now = System.currentTimeMillis()
        // Requests closer than CLICK_INTERVAL are dropped: with lastClickTime 1000 and now 1250
        // the gap of 250 is not above 300, so the else branch runs; lastClickTime only advances
        // when a request is sent.
        if (now - lastClickTime > CLICK_INTERVAL) {
            Log.d("HeadSetsDetail", "onAudioEffectClick(): status = $status")
            lastClickTime = now

            detail.headsetController
                ?.setAudioEffectAsync(detail.headsetInfo, status)
                ?.whenComplete { res: Int?, err: Throwable? ->
                    Log.d("HeadSetsDetail", "onAudioEffectClick(): res = $res")
                    // Only 100 is success; any other result or an exception restores the state.
                    if (err != null || res != 100) {
                        // For a request of 1 this posts 0, which updateStateFromResult maps back
                        // to NORMAL; a request of 0 posts 1 and restores SUCCESS.
                        postStateUpdate(if (status == 1) 0 else 1)
                    }
                }
        } else {
            // A dropped click still has to leave LOADING, so the opposite of the requested status
            // is posted just as for a failure.
            postStateUpdate(if (status == 1) 0 else 1)
        }
    }

    /**
     * 点击按钮（带 Haptic 反馈）
     */
    private fun onAudioEffectViewClick(view: View) {
        HapticUtils.performHaptic(audioEffectView)
        // The view enters LOADING before the request goes out. It leaves LOADING when
        // updateAudioEffect reports 0 or 1, or returns to the previous state when the request is
        // dropped or fails. Clicks in LOADING or DISABLE are ignored, which blocks a second
        // request meanwhile.
        when (state) {
            ViewState.NORMAL -> {
                applyState(ViewState.LOADING)
                sendAudioEffectRequest(1) // 打开
            }

            ViewState.SUCCESS -> {
                applyState(ViewState.LOADING)
                sendAudioEffectRequest(0) // 关闭
            }

            else -> Unit
        }
    }

    /**
     * 根据音效状态更新 UI
     */
    private fun updateStateFromResult(status: Int?) {
        // Only 1 gives SUCCESS; 0, null and any other value fall back to NORMAL, the off look.
        val newState = when (status) {
            0 -> ViewState.NORMAL
            1 -> ViewState.SUCCESS
            else -> ViewState.NORMAL
        }
        applyState(newState)
    }

    fun release() {
        audioEffectView.resetLayoutMargins()
    }

    fun setCardVisible(visible: Boolean) {
        cardView.visibility = if (visible) View.VISIBLE else View.GONE
        audioEffectView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 统一的状态应用逻辑
     */
    private fun applyState(newState: ViewState?) {
        // Returning early on an unchanged state skips the log and repeated icon and title updates,
        // so posting the same status twice is harmless.
        if (newState == null || state == newState) return

        CirculateLog.logInfo(
            "HeadSetsDetail",
            "Status change from $state to $newState"
        )

        audioEffectView.setState(newState)

        // 根据状态切换图标和标题
        when (newState) {
            // LOADING keeps the off icon and title, so the card looks off while a request is
            // pending, even when switching away from SUCCESS.
            ViewState.NORMAL,
            ViewState.DISABLE,
            ViewState.LOADING -> {
                audioEffectView.setIcon(iconIds[0])
                audioEffectView.setTitle(titleIds[0])
            }

            ViewState.SUCCESS -> {
                audioEffectView.setIcon(iconIds[1])
                audioEffectView.setTitle(titleIds[1])
            }

            else -> {}
        }
        state = newState
    }

    /**
     * 更新 bluetoothDeviceAudioEffect 状态
     */
    fun updateAudioEffect(status: Int) {
        CirculateLog.logInfo("HeadSetsDetail", "updateAudioEffect: $status")
        // -1 and any status other than 0 or 1 hide the card; only 0 and 1 show it and update the
        // toggle. Each branch sets audioEffectVisible before posting the height update.
        when (status) {
            -1 -> {
                // 隐藏空间音效卡片
                cardView.visibility = View.GONE
                detail.audioEffectVisible = false
                detail.post {
                    detail.updateHeight()
                }
            }

            0 -> {
                cardView.visibility = View.VISIBLE
                detail.audioEffectVisible = true
                detail.post {
                    detail.updateHeight()
                }
                postStateUpdate(status)
            }

            1 -> {
                cardView.visibility = View.VISIBLE
                detail.audioEffectVisible = true
                detail.post {
                    detail.updateHeight()
                }
                postStateUpdate(status)
            }

            else -> {
                // 隐藏空间音效卡片
                cardView.visibility = View.GONE
                detail.audioEffectVisible = false
                detail.post {
                    detail.updateHeight()
                }
            }
        }
    }

    private fun postStateUpdate(status: Int) {
        // Posting to the main looper lets callers such as the whenComplete callback use this from
        // any thread while the view changes run on the main thread.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            updateStateFromResult(status)
        }
    }
}
