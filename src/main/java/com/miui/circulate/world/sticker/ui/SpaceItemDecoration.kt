/*
 * Adds the given spacing below every RecyclerView item and above only the item at adapter position
 * 0, so every gap equals the spacing. A view with no adapter position (-1) gets no top space.
 */
package com.miui.circulate.world.sticker.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.bottom = spacing

        // Only the view for which parent.getChildAdapterPosition(view) returns 0 gets top spacing.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing
        } else {
            outRect.top = 0
        }
    }
}
