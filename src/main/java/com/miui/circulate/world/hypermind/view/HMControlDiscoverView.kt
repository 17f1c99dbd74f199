/*
 * Shows a rounded, blurred card with a title, a subtitle and one button for a discovered habit,
 * and reports the user's choice through the onBack and onJump callbacks. The layout is inflated in
 * init, but the child views are looked up and styled in onFinishInflate, so the text setters need
 * that step to have run first. setHabitInfo must also be called before any button click. The
 * button's current text decides what a click means: when it reads the hm_knew string, the conflict
 * is acknowledged. Otherwise, enabling the habit is requested through HMindManager, and
 * HabitStateCallback writes the reported state back into habitInfo.
 */
package com.miui.circulate.world.hypermind.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.drariro.hmindlib.HMindManager
import com.drariro.hmindlib.HabitInfo
import com.drariro.hmindlib.ResultCallback
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.BlurUtils
import com.miui.circulate.world.utils.DeviceUtils
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.utils.NotificationHelper
import com.miui.circulate.world.utils.ScreenUtils
import logging.HLog as HMLogger
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import kotlin.math.roundToInt

class HMControlDiscoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttrs, defStyleRes), View.OnClickListener {
    /**
     * Invoked on the acknowledge click and when the back key is released; when it is null, nothing
     * happens.
     */
    var onBack: (() -> Unit)? = null
    /**
     * Invoked right after the enable request is sent, without waiting for its result.
     */
    var onJump: (() -> Unit)? = null
    private lateinit var title: TextView
    private lateinit var subTitle: TextView
    private lateinit var btnRemember: Button
    /**
     * Supplied by setHabitInfo; reading it before that call throws.
     */
    private lateinit var habitInfo: HabitInfo

    /**
     * Keeps the requested state so the result can be applied. Only code 0 with state 1 or -1
     * changes view.habitInfo.state, other states are just logged, and a nonzero code leaves it
     * untouched.
     */
    private class HabitStateCallback(
        private val state: Int,
        private val view: HMControlDiscoverView
    ) : ResultCallback {
        override fun onResult(code: Int, message: String) {
            if (code == 0) {
                when (state) {
                    1 -> {
                        HMLogger.log(TAG, "Switch to HABIT_STATE_ENABLE")
                        view.habitInfo.state = 1
                    }
                    -1 -> {
                        HMLogger.log(TAG, "Switch to HABIT_STATE_DISABLE")
                        view.habitInfo.state = -1
                    }
                    else -> HMLogger.log(TAG, "updateHabitInfo state:$state")
                }
                HMLogger.log(TAG, "habit.state:${view.habitInfo.state}")
            } else {
                HMLogger.log(TAG, "error $message")
            }
        }
    }

    /**
     * habitInfo.state is not changed here; HabitStateCallback changes it when the result is
     * reported.
     */
    fun updateHabitInfo(taskId: String, state: Int) {
        HMLogger.log(TAG, "updateHabitInfo taskId:$taskId,state:$state")
        HMindManager.getInstance()
            .setHabitInfoStateInNotify(taskId, state, false, HabitStateCallback(state, this))
    }

    fun setConflictTitle(title: String) {
        this.title.text = title
    }

    fun setSubtitle(subTitle: String) {
        this.subTitle.text = subTitle
    }

    /**
     * Takes a string resource id; setting it to R.string.hm_knew switches onClick to the
     * acknowledge branch.
     */
    fun setConflictButton(text: Int) {
        this.btnRemember.setText(text)
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    fun getTitle(): String {
        return this.title.text.toString()
    }

    fun setHabitInfo(habitInfo: HabitInfo) {
        this.habitInfo = habitInfo
    }

    override fun onClick(v: View?) {
        v ?: return
        HapticUtils.performHaptic(v)
        when (v.id) {
            R.id.habit_control_remember -> {
                // Compares the displayed text with the localized string, so the branch depends on
                // what setConflictButton last set.
                if (btnRemember.text == context.getString(R.string.hm_knew)) {
                    HMLogger.log(TAG, "knew clicked")
                    NotificationHelper.showNotification(
                        "冲突通知",
                        habitInfo.sceneName + "_" + habitInfo.description,
                        "知道了_米家冲突"
                    )
                    onBack?.invoke()
                } else {
                    HMLogger.log(TAG, "remember clicked")
                    // State 1 requests that the habit be enabled.
                    updateHabitInfo(habitInfo.taskId, 1)
                    NotificationHelper.showNotification(
                        "建议类通知",
                        habitInfo.sceneName + "_" + habitInfo.description,
                        "记住习惯"
                    )
                    onJump?.invoke()
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.habit_control_discover_view, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        context ?: return
        val radiusId = R.dimen.hm_window_radius
        val radius = context.resources.getDimensionPixelSize(radiusId)

        // On phones the view is capped at 70% of the screen height
        if (!DeviceUtils.isPad(context)) {
            // Example: a screen 2400 px tall gives a maxHeight of 1680 px; on a pad, the value
            // from the layout is kept.
            maxHeight = (ScreenUtils.getScreenHeight(context) * 0.7).roundToInt()
        }
        title = findViewById(R.id.habit_control_title)
        subTitle = findViewById(R.id.habit_control_subtitle)
        btnRemember = findViewById(R.id.habit_control_remember)

        // Clips the whole view to a rounded rectangle with the hm_window_radius size, recomputed
        // from the view's current width and height.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        clipToOutline = true
        Folme.useAt(btnRemember).touch()
            .setTintMode(3)
            .setTouchRadius(resources.getDimension(R.dimen.hm_page_login_button_radius))
            .setScale(DEFAULT_SCALE_DOWN, ITouchStyle.TouchType.DOWN)
            .setScale(DEFAULT_SCALE_UP, ITouchStyle.TouchType.UP)
            .setTint(DEFAULT_ALPHA_DOWN, 1f, 1f, 1f)
            .handleTouchOf(btnRemember)

        btnRemember.setOnClickListener(this)
        BlurUtils.applyBlur(context, this)
    }

    /**
     * The back key release is consumed and routed to onBack; other keys get the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack?.invoke()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    companion object {
        private const val TAG = "HMControlDiscoverView"
        private const val DEFAULT_SCALE_UP = 1.0F
        private const val DEFAULT_SCALE_DOWN = 1.0F
        private const val DEFAULT_ALPHA_DOWN = 0.08F
    }
}
