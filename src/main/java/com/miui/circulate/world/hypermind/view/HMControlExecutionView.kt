/*
 * Hosts a card that offers two choices for a suggested habit: run it once, or remember it. The
 * constructor inflates the layout into this view. onFinishInflate then looks up the title, the
 * subtitle and the two buttons, rounds and clips the outline, adds touch feedback and sends both
 * button clicks to onClick. A caller must pass a HabitInfo through setHabitInfo before either
 * button is clicked, because onClick reads its task id, category, scene name and description,
 * reports the choice through HMindManager and NotificationHelper, and then hands control back
 * through onBack or onJump. Choosing "always" changes habitInfo.state only later, when
 * HMindManager answers through HabitStateCallback.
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

class HMControlExecutionView : ConstraintLayout, View.OnClickListener {
    private var onBackCallback: (() -> Unit)? = null
    private var onJumpCallback: (() -> Unit)? = null
    /**
     * Public access to the back callback, which runs after the "once" choice and when the Back key
     * is released.
     */
    var onBack: (() -> Unit)?
        get() = onBackCallback
        set(value) { this.onBackCallback = value }
    /**
     * Runs right after "always" is clicked, without waiting for HMindManager to confirm the state
     * change.
     */
    var onJump: (() -> Unit)?
        get() = onJumpCallback
        set(value) { this.onJumpCallback = value }
    /**
     * The views below are assigned only in onFinishInflate, so title, setSubtitle and
     * setButtonText throw if they are used before it runs.
     */
    private lateinit var onceButton: Button
    private lateinit var alwaysButton: Button
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    /**
     * Lateinit: a button click before setHabitInfo throws UninitializedPropertyAccessException.
     */
    private lateinit var habitInfo: HabitInfo

    var title: String
        get() = titleView.text.toString()
        set(value) { titleView.text = value }

    fun setHabitInfo(habitInfo: HabitInfo){
        this.habitInfo = habitInfo
    }

    /**
     * Receives the result of a state change and treats code 0 as success; only then is the cached
     * habitInfo.state set. Only the states -1 and 1 are copied, and any other requested state is
     * just logged, so the local state stays unchanged.
     */
    private class HabitStateCallback(private val state: Int, private val view: HMControlExecutionView) : ResultCallback {
        override fun onResult(code: Int, message: String) {
            if (code == 0) {
                when (state) {
                    -1 -> {
                        HMLogger.log(TAG, "Switch to HABIT_STATE_DISABLE")
                        view.habitInfo.state = -1
                    }
                    1 -> {
                        // 始终
                        HMLogger.log(TAG, "Switch to HABIT_STATE_ENABLE")
                        view.habitInfo.state = 1
                    }
                    else -> HMLogger.log(TAG, "updateHabitInfo state:$state")
                }
                HMLogger.log(TAG, "habit.state:" + view.habitInfo.state)
            } else {
                HMLogger.log(TAG, "error $message")
            }
        }
    }

    /**
     * Asks HMindManager to change the habit's state. The result arrives later, in a
     * HabitStateCallback that is bound to this view and to the requested state.
     */
    fun updateHabitInfo(taskId: String, state: Int){
        HMLogger.log(TAG, "updateHabitInfo taskId:$taskId,state:$state")
        HMindManager.getInstance().setHabitInfoStateInNotify(taskId, state,false,HabitStateCallback(state, this))
    }

    override fun onClick(view: View?){
        if (view == null) {
            return
        }
        // Haptic feedback fires for any non-null clicked view, before its id is matched.
        HapticUtils.performHaptic(view)
        when (view.id) {
            R.id.habit_control_once -> {
                HMLogger.log(TAG, "once clicked")
                // "Once" runs the habit immediately without changing its stored state, records the
                // click, then closes through onBack.
                HMindManager.getInstance().executeHabit(habitInfo.taskId, habitInfo.category)
                NotificationHelper.trackClick("单次推荐通知", "${habitInfo.sceneName}_" + habitInfo.description,
                    "仅本次执行")
                onBackCallback?.invoke()
            }
            R.id.habit_control_always -> {
                HMLogger.log(TAG, "always clicked")
                // "Always" requests state 1 for the task; habitInfo.state becomes 1 only if the
                // callback later reports code 0.
                updateHabitInfo(habitInfo.taskId, 1)
                NotificationHelper.trackClick("单次推荐通知", "${habitInfo.sceneName}_" + habitInfo.description,
                    "记住习惯")
                onJumpCallback?.invoke()
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.habit_control_execution_view, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (context == null) {
            return
        }
        // On screens that are not large, the card is capped at 70% of the screen height. For
        // example, a 2400 px screen gives round(1680.0) = 1680 px.
        if (!DeviceUtils.isLargeScreen(context)) {
            val maxHeight = (ScreenUtils.getScreenHeight(context) * 0.7).roundToInt()
            this.maxHeight = maxHeight
        }
        titleView = findViewById(R.id.habit_control_title)
        subtitleView = findViewById(R.id.habit_control_subtitle)
        onceButton = findViewById(R.id.habit_control_once)
        alwaysButton = findViewById(R.id.habit_control_always)
        // Clips the card and its children to a rounded rectangle. The radius is read once from
        // hm_window_radius and applied to the view's current size each time the outline is
        // queried.
        outlineProvider = object : ViewOutlineProvider() {

            private val radius = context.resources.getDimensionPixelSize(R.dimen.hm_window_radius)

            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        clipToOutline = true

        // Pressing tints the button while both scale values stay at 1, so the button does not
        // shrink. The same setup is repeated for the other button.
        Folme.useAt(onceButton).touch().setTintMode(3).setTouchRadius(
            resources.getDimension(
                R.dimen.hm_page_login_button_radius
            )
        ).setScale(1f, ITouchStyle.TouchType.DOWN).setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f).handleTouchOf(
            onceButton
        )
        Folme.useAt(alwaysButton).touch().setTintMode(3).setTouchRadius(
            resources.getDimension(
                R.dimen.hm_page_login_button_radius
            )
        ).setScale(1f, ITouchStyle.TouchType.DOWN).setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f).handleTouchOf(
            alwaysButton
        )

        onceButton.setOnClickListener(this)
        alwaysButton.setOnClickListener(this)

        BlurUtils.applyBlur(context, this)

    }

    /**
     * A released Back key is consumed and closes the card through onBack, the same as the "once"
     * path; other keys get the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackCallback?.invoke()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    fun setSubtitle(text: String) {
        subtitleView.text = text
    }

    fun setButtonText(text: String) {
        onceButton.text = text
    }

    companion object {
        private const val TAG = "HMControlExecutionView"
    }
}
