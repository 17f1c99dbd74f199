package com.miui.circulate.world.sticker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds offset pixels above every item view except those for which parent.getChildAdapterPosition returns 0.
 */
class SpaceItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) == 0) {
            return
        }
        outRect.top = offset
    }
}
