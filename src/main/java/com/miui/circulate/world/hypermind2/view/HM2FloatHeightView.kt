/*
 * A blank spacer whose measured height is the screen height left after taking away the status bar
 * and four fixed page section heights, never below zero. Its width follows the parent's width
 * spec.
 */
package com.miui.circulate.world.hypermind2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.ScreenUtils

class HM2FloatHeightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    fun getFloatHeight(context: Context): Int {
        // Example: a 2400 px screen, a 100 px status bar and four dimensions summing to 1800 px
        // give 500. If the sections add up to more than the screen, the result is negative and is
        // clamped to 0 below.
        val contentHeight = ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context) -
        context.resources.getDimensionPixelSize(R.dimen.hm2_main_page_head_height) -
        context.resources.getDimensionPixelSize(R.dimen.hm2_main_page_recommend_height) -
        context.resources.getDimensionPixelSize(R.dimen.hm2_main_page_indicator_height) -
        context.resources.getDimensionPixelSize(R.dimen.hm2_main_page_bottom_view_height)
        return if (contentHeight < 0) {
            0
        } else {
            contentHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The parent's height spec is ignored: the height always comes from the screen and
        // resource dimensions.
        val floatHeight = getFloatHeight(context)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(widthSize, floatHeight)
    }
}
