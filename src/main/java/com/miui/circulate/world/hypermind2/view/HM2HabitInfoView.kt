/*
 * A popup card for one habit entry. It inflates its own layout, gives the card, the confirm panel
 * and two round buttons the same radius and blend colours, and adds press feedback to four
 * buttons. showHabitItem tags every button with the entity, resets the menu to its button row and
 * binds the habit content. Delete and cancel swap between the button row and a confirm panel
 * inside this view. Stop, confirm and taps on the whole card go to listeners assigned through the
 * three listener properties. onLayout then moves the first child up so it lines up with the target
 * position given to showHabitItem.
 */
package com.miui.circulate.world.hypermind2.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.TrackerUtils
import com.miui.circulate.world.utils.ViewUtils
import com.xiaomi.hmind2.entity.HMindHabitContentEntity
import habit.PushClient
import com.miui.circulate.log.Logger
import miuix.animation.Folme
import miuix.animation.ITouchStyle

class HM2HabitInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each lazy lookup depends on the layout inflated at the start of init, so none of these views
     * may be read before that call.
     */
    private val mHabitItemView: LinearLayout by lazy {
        findViewById(R.id.hm2_habit_info)
    }

    private val mStopBtn: ImageView by lazy {
        findViewById(R.id.hm2_stop_iv)
    }

    private val mStopLl: LinearLayout by lazy {
        findViewById(R.id.hm2_stop_ll)
    }

    private val mStopTv: TextView by lazy {
        findViewById(R.id.hm2_stop_tv)
    }

    private val mDeleteBtn: ImageView by lazy {
        findViewById(R.id.hm2_delete_iv)
    }

    /**
     * The first read also hides the panel. Because init reads it right after inflating, the
     * confirm panel starts out GONE.
     */
    private val mDeleteConfirmLl: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.hm2_delete_confirm_ll).apply {
            this.visibility = GONE
        }
    }

    private val mBtnLl: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.hm2_btn_ll)
    }

    private val mCancelBtn: TextView by lazy {
        findViewById(R.id.cancel_btn)
    }

    private val mConfirmBtn: TextView by lazy {
        findViewById(R.id.confirm_btn)
    }

    /**
     * Screen coordinates stored by showHabitItem; onLayout uses only index 1 as the target top.
     * While it is null, onLayout keeps the default child position.
     */
    private var targetPosition: IntArray? = null

    init {

        // This must come first, because every lazy view above is resolved from the inflated
        // children.
        View.inflate(context, R.layout.hm2_habit_info_view, this)


        PushClient.setRadiusAndColors(
            mHabitItemView,
            R.dimen.hm_item_radius,
            R.array.hm2_new_card_blend_colors
        )
        PushClient.setRadiusAndColors(
            mDeleteConfirmLl,
            R.dimen.hm_item_radius,
            R.array.hm2_new_card_blend_colors
        )
        PushClient.setRadiusAndColors(
            mDeleteBtn,
            R.dimen.hm2_habit_info_btn_radius,
            R.array.hm2_new_card_blend_colors
        )
        PushClient.setRadiusAndColors(
            mStopBtn,
            R.dimen.hm2_habit_info_btn_radius,
            R.array.hm2_new_card_blend_colors
        )
        // Only delete and cancel are wired here. Stop and confirm get their click handling only
        // through onStopClickListener and onDeletedClickListener.
        mDeleteBtn.setOnClickListener { onDeleteClick(it) }
        mCancelBtn.setOnClickListener { onCancelClick(it) }

        // Stop and delete shrink to 95% and get a dark tint while pressed. Confirm and cancel,
        // further down, keep their scale and get a light tint.
        Folme.useAt(mStopBtn).touch()
            .setTintMode(3)
            .setTouchRadius(getResources().getDimension(R.dimen.hm2_habit_edit_btn_radius))
            .setScale(0.95f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 0f, 0f, 0f)
            .handleTouchOf(mStopBtn)
        Folme.useAt(mDeleteBtn).touch()
            .setTintMode(3)
            .setTouchRadius(getResources().getDimension(R.dimen.hm2_habit_edit_btn_radius))
            .setScale(0.95f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 0f, 0f, 0f)
            .handleTouchOf(mDeleteBtn)
        Folme.useAt(mConfirmBtn).touch()
            .setTintMode(3)
            .setTouchRadius(getResources().getDimension(R.dimen.hm_page_login_button_radius))
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(mConfirmBtn)
        Folme.useAt(mCancelBtn).touch()
            .setTintMode(3)
            .setTouchRadius(getResources().getDimension(R.dimen.hm_page_login_button_radius))
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(mCancelBtn)
    }

    /**
     * Swaps to the delete confirmation. INVISIBLE keeps the button row's space in the layout.
     * Tracking only happens when the tag holds an entity, so a null item set by showHabitItem
     * skips it.
     */
    private fun onDeleteClick(v: View) {
        ViewUtils.recordClick(v)
        mBtnLl.visibility = INVISIBLE
        mDeleteConfirmLl.visibility = VISIBLE
        val content = v.tag as? HMindHabitContentEntity ?: return
        TrackerUtils.trackDeleteConfirm(content)
    }

    /**
     * Undoes onDeleteClick and records a cancel with the shown label.
     */
    private fun onCancelClick(v: View) {
        ViewUtils.recordClick(v)
        mBtnLl.visibility = VISIBLE
        mDeleteConfirmLl.visibility = GONE
        val content = v.tag as? HMindHabitContentEntity ?: return
        TrackerUtils.trackCancel(content, "取消")
    }

    /**
     * Each setter passes the listener straight to its view, so assigning null removes the click
     * handling again.
     */
    var onOuterClickListener :   OnClickListener ?  =null
        set(value) {
            field = value
            setOnClickListener(value)
        }
    var onStopClickListener :   OnClickListener ?  =null
        set(value) {
            field = value
            mStopBtn.setOnClickListener(value)
        }
    var onDeletedClickListener :   OnClickListener ? = null
        set(value) {
            field = value
            mConfirmBtn.setOnClickListener(value)
        }

    /**
     * targetPosition needs at least two elements, since indexes 0 and 1 are read. Every call
     * resets the card to the button row, even if the delete confirmation was showing before.
     */
    fun showHabitItem(
        targetPosition: IntArray,
        memoryContentEntity: HMindHabitContentEntity?,
        activeId: Long
    ) {
        Logger.d(
            "HM2HabitInfoView",
            "showHabitItem: targetPosition [" + targetPosition[0] + "," + targetPosition[1] + "]"
        )
        // Tags are set even when the entity is null, so later clicks find no entity and skip
        // tracking.
        mStopBtn.tag = memoryContentEntity
        mConfirmBtn.tag = memoryContentEntity
        mDeleteBtn.tag = memoryContentEntity
        mCancelBtn.tag = memoryContentEntity

        //菜单
        visibility = VISIBLE
        this.targetPosition = targetPosition
        mBtnLl.visibility = VISIBLE
        mDeleteConfirmLl.visibility = GONE
        if (memoryContentEntity != null) {
            PushClient.bindHabitItem(
                memoryContentEntity,
                mHabitItemView,
                activeId
            )
            // A scene_status of 4 gets the enable label; any other status gets the disable label.
            // A status of -1 hides the stop row entirely.
            val stopTvTxt =
                if ((memoryContentEntity.scene_status == 4)) context.getString(
                    R.string.hm2_habit_btn_enable
                ) else context.getString(R.string.hm2_habit_btn_disable)
            mStopTv.setText(stopTvTxt)
            mStopBtn.contentDescription = stopTvTxt
            mStopLl.visibility =
                if ((memoryContentEntity.scene_status == -1)) GONE else VISIBLE
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        //重新设置位置
        if (targetPosition == null) return
        val locationOnScreen = IntArray(2)
        getLocationOnScreen(locationOnScreen)
        val childAt = getChildAt(0)
        // moveHeight is the child's on-screen top minus the target top. Example: child y 100, view
        // screen top 50 and target 600 give -450, so the child stays at 100. With a target of 100
        // the result is 50, and the child's top moves up to 50.
        val moveHeight = (childAt.y - targetPosition!![1] + locationOnScreen[1])
        val newBottom =
            (if (moveHeight < 0) childAt.y else (childAt.y - moveHeight))
        // Right and bottom are kept, so moving the top up makes the child taller rather than
        // shifting it.
        childAt.layout(childAt.x.toInt(), newBottom.toInt(), childAt.right, childAt.bottom)
    }

    companion object
}
