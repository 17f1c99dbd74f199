/*
 * A ScrollView whose height is capped by the maxScrollHeight attribute, measured from its first
 * child.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.miui.circulate.world.R

class MaxHeightScrollView @JvmOverloads constructor(
    ctx: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ScrollView(ctx, attributeSet, defStyle) {

    private val maxHeight: Int

    init {
        val t = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightScrollView)
        // -1 when the attribute is absent, which turns the cap off in onMeasure.
        maxHeight = t.getDimensionPixelOffset(R.styleable.MaxHeightScrollView_maxScrollHeight, -1)
        t.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val currentChildCount = childCount
        if (currentChildCount == 0 || maxHeight == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val child = getChildAt(0)
        // The child is measured with this view's own specs. This view then takes the child's width
        // and the smaller of the child's height and the cap; for example, a child of 800px with a
        // cap of 500px gives 500px.
        child.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            child.measuredWidth, minOf(child.measuredHeight, maxHeight)
        )
    }
}
