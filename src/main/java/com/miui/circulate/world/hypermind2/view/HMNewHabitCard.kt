/*
 * Shows a habit card: a title above a vertical list of action groups, held in a height-capped
 * scroll view. onFinishInflate sets up the RecyclerView with a layout manager, a HabitAdapter and
 * a divider, so it must run before bind or onActionGroupsChanged use the lateinit adapter. Each
 * bind refills the adapter from the entity's action groups and tells the scroll view whether a
 * home name is present, which changes its height limits. Operation results and tracking go to
 * TrackerUtils with a last argument of 1.
 */
package com.miui.circulate.world.hypermind2.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.TrackerUtils
import com.miui.circulate.world.utils.ViewUtils
import com.xiaomi.hmind2.entity.HMindActionGroupEntity
import com.xiaomi.hmind2.entity.HMindContentEntity
import i8.CardCallback
import i8.DividerDecoration
import i8.HabitAdapter
import com.miui.circulate.log.Logger
import java.util.Locale
import kotlin.math.min

class HMNewHabitCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HMNewCard(context, attrs, defStyleAttr) {

    /**
     * These views are looked up lazily, so the first access must come after inflation; the list
     * and the scroll view are searched within this container.
     */
    private val habitContent by lazy { findViewById<LinearLayout>(R.id.new_card_content) }
    
    private val contentRecyclerview: RecyclerView by lazy {
        habitContent.findViewById(R.id.new_control_content_list)
    }

    private val scrollView: HMNewHabitScrollview by lazy {
        habitContent.findViewById(R.id.new_control_scrollview)
    }

    private val layoutManager2 = LinearLayoutManager(context)

    /**
     * Set only in onFinishInflate; touching it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var habitAdapter: HabitAdapter

    private fun updateHabitAdapter(actionGroupList: List<HMindActionGroupEntity>) {
        habitAdapter.updateData(actionGroupList, iconPrefix)
    }

    // Shrinks the title once it wraps; Chinese titles use a larger base size
    private fun adjustTitleTextSize() {
        // lineCount is only meaningful after layout, which is why bind calls this through post.
        val lineCount = tcTitle.lineCount
        if (Locale.getDefault().language == "zh") {
            tcTitle.textSize = if (lineCount > 1) 20f else 24f
        } else {
            tcTitle.textSize = if (lineCount > 1) 16f else 20f
        }
    }

    override fun bind(info: HMindContentEntity, position: Int, callback: CardCallback, iconPrefix: String) {
        super.bind(info, position, callback, iconPrefix)

        // title adjust
        info.tc_title?.let { titleEntity ->
            tcTitle.post { adjustTitleTextSize() }
            // The posted adjustment runs after this assignment, so it reads the line count of the
            // new title rather than the previous one.
            tcTitle.text = titleEntity.text
        }

        // An empty home name makes both the scroll view's max height and the warning height add
        // the no-home-title extra.
        scrollView.hasHomeTitle = info.home_name.isNotEmpty()
        updateHabitAdapter(info.action_group_list)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        Log.d("HMNewHabitCard", "onFinishInflate: ")

        contentRecyclerview.layoutManager = layoutManager2

        habitAdapter = HabitAdapter()
        contentRecyclerview.adapter = habitAdapter

        // If the drawable cannot be loaded, the decoration is still added, just without
        // setDividerDrawable.
        val decoration = DividerDecoration(context, LinearLayout.VERTICAL).also { divider ->
            AppCompatResources.getDrawable(context, R.drawable.hm_new_habit_divider)?.let {
                divider.setDividerDrawable(it)
            }
        }
        contentRecyclerview.addItemDecoration(decoration)
    }

    override fun onOperationFinished(successRate: Int, result: String, id: String) {
        TrackerUtils.Tracker.trackOperationResult(
            successRate, result, id, 1
        )
    }

    override fun trackOperation(status: Int, operation: String, isSmart: Boolean, id: String) {
        TrackerUtils.Tracker.trackOperation(
            status, operation, isSmart, id, 1
        )
    }

    override fun onActionGroupsChanged(list: List<HMindActionGroupEntity>) {
        Logger.log("HMNewHabitCard", "updateContentAdapter")
        habitAdapter.updateData(list, iconPrefix)
    }

    override fun onOperationWarning() {
        habitContent.findViewById<HMNewHabitScrollview>(R.id.new_control_scrollview)?.let {
            // Example: a current height of 800 and a computed warning height of 500 give 500,
            // while a view already 300 tall stays 300, so this can only shrink the view.
            val getOperatingWarningShowHeight = {
                val extra = if (it.hasHomeTitle) 0 else resources.getDimensionPixelSize(R.dimen.hm_new_habit_no_home_title_scroll_extraHeight)
                resources.getDimensionPixelSize(R.dimen.hm_new_habit_when_try_again_scroll_height) + extra
            }
            ViewUtils.setHeight(it, min(it.height, getOperatingWarningShowHeight()))
        }
    }
}
