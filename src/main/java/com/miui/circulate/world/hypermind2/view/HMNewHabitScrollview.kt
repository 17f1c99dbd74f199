/*
 * Caps a nested scroll view's measured height. The incoming height size is clamped to a maximum
 * dimension, which grows by an extra dimension when hasHomeTitle is false. The measure mode passes
 * through unchanged.
 */
package com.miui.circulate.world.hypermind2.view

import android.content.Context
import android.util.AttributeSet
import com.miui.circulate.world.R
import miuix.core.widget.NestedScrollView

class HMNewHabitScrollview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    var hasHomeTitle = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredMode = MeasureSpec.getMode(heightMeasureSpec)
        var measuredSize = MeasureSpec.getSize(heightMeasureSpec)

        val getScrollMaxHeight = {
            val extra = if (hasHomeTitle) 0 else resources.getDimensionPixelSize(R.dimen.hm_new_habit_no_home_title_scroll_extraHeight)
            resources.getDimensionPixelSize(R.dimen.hm_new_habit_scroll_maxHeight) + extra
        }

        val maxHeight = getScrollMaxHeight()
        // Example: a size of 900 against a max of 600 is measured as 600, while 400 stays 400.
        if (measuredSize >= maxHeight) {
            measuredSize = maxHeight
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredSize, measuredMode))
    }
}
