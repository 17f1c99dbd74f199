/*
 * Stacks several floating containers under one ball anchor. They are kept in attachedViews in
 * ascending anchorPriority order. Each container's position is the ball position pushed down by
 * every container before it in the list. onAttached and onDetached keep that list in order. They
 * then ask baseView, when it is a DraggableViewContainer, to move the later containers to their
 * new slots.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.view.View
import circulate.logutil.CirculateLog
import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.MelmeZaUtils

class TwoItemViewAnchor(
    id: String,
    view: AnchorView,
    baseView: View,
) : BallViewAnchor(id, view, baseView) {

    /**
     * The order of this list is the stacking order from the top down.
     */
    private val attachedViews = arrayListOf<DraggableViewContainer.FloatingContainer>()

    private fun indexOfContainer(floatingContainer: DraggableViewContainer.FloatingContainer): Int {
        return attachedViews.indexOf(floatingContainer)
    }

    override fun getPosition(floatingContainer: DraggableViewContainer.FloatingContainer): Point {
        val point = super.getPosition(floatingContainer)
        val index = indexOfContainer(floatingContainer)
        // A container not in the list gets index -1, so the loop is skipped and the plain ball
        // position is returned. For example, with two earlier containers of scaled heights 100 and
        // 120 and a margin of 10, the offset is 110 + 130 = 240.
        for (i in 0 until index) {
            val currView = attachedViews[i]
            val offset = currView.contentMiniHeight * getScale(currView) + baseView.resources.getDimension(
                R.dimen.floating_container_margin
            )
            if (offset == 0f) {
                CirculateLog.logDebug(TAG, "offset zero, currView = $currView")
            }
            point.offset(0, offset.toInt())
        }
        return point
    }

    override fun isViewAttached(floatingView: View, anchorView: View): Boolean {
        return attachedViews.contains(floatingView as DraggableViewContainer.FloatingContainer)
    }

    override fun onAttached(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        animate: Boolean,
        fromUser: Boolean
    ) {
        super.onAttached(floatingContainer, animate, fromUser)
        // Attaching a container twice is ignored.
        if (attachedViews.contains(floatingContainer)) return
        var targetIdx = 0
        // The new container goes after every container with equal or lower priority, so ties keep
        // their attach order. It stops before the first container with higher priority.
        for (idx in attachedViews.indices) {
            val view = attachedViews[idx]
            if (floatingContainer.anchorPriority < view.anchorPriority) {
                break
            }
            targetIdx = idx + 1
        }
        attachedViews.add(targetIdx, floatingContainer)

        var index = targetIdx
        // Without animation the new container is not moved here; only the ones after it are moved.
        if (!animate) index++
        while (index < attachedViews.size) {
            val view = attachedViews[index]
            (baseView as? DraggableViewContainer)?.moveContainerToAnchor(view, this, fromUser)
            index++
        }
    }

    override fun onDetached(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        anchor: FloatingAnchor?
    ) {
        super.onDetached(floatingContainer, anchor)
        if (!attachedViews.contains(floatingContainer)) return
        val index = attachedViews.indexOf(floatingContainer)
        // Every occurrence of the container is removed.
        attachedViews.removeAll(listOf(floatingContainer))

        // 放置卡片到自由卡片时不更新常驻卡片位置
        if (anchor is FixedPointAnchor) return

        // The containers that followed the removed one shift up to fill its slot.
        var i = index
        while (i in 0 until attachedViews.size) {
            val view = attachedViews[i]
            (baseView as? DraggableViewContainer)?.moveContainerToAnchor(view, this, true)
            i++
        }
    }

    companion object {
        private const val TAG = "TwoItemViewAnchor"
    }
}
