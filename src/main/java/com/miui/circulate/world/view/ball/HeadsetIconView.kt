/*
 * Shows a headset badge chosen by count: hidden when the count is zero or less, a single-headset
 * layout for one, and a multi-headset layout with the count as text for more than one.
 */
package com.miui.circulate.world.view.ball

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.miui.circulate.world.R

class HeadsetIconView @JvmOverloads constructor(
    ctx: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(ctx, attributeSet, defStyle) {
    private lateinit var multiHeadsetLayout: View
    private lateinit var headsetNumberTv: TextView
    private lateinit var singleHeadsetLayout: View

    /**
     * The three child lookups must finish before setHeadsetCount is called; until then the
     * lateinit fields throw on access.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        multiHeadsetLayout = findViewById(R.id.circulate_multi_headset_layout)
        headsetNumberTv = findViewById(R.id.circulate_headset_number)
        singleHeadsetLayout = findViewById(R.id.circulate_single_headset_layout)
    }

    /**
     * Example: a count of 3 shows the multi layout with "3". The count text is left unchanged when
     * the count is 1 or less.
     */
    fun setHeadsetCount(count: Int) {
        if (count > 1) {
            visibility = VISIBLE
            singleHeadsetLayout.visibility = GONE
            multiHeadsetLayout.visibility = VISIBLE
            headsetNumberTv.text = count.toString()
        } else if (count == 1) {
            visibility = VISIBLE
            singleHeadsetLayout.visibility = VISIBLE
            multiHeadsetLayout.visibility = GONE
        } else {
            visibility = GONE
        }
    }
}
