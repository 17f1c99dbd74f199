/*
 * Lets one view anchor hold several floating containers stacked top to bottom. attachedViews is
 * the shared state. onAttached inserts by priority and onDetached removes, and each then asks the
 * base DraggableViewContainer to re-run toAnchor for the containers whose slot moved. getPoint
 * derives each slot from the containers ahead of it in that list. This is why the list order and
 * the re-anchoring must stay in step.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.view.View
import com.miui.circulate.api.log.Logger
import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.getDimen
import com.miui.circulate.world.view.ball.Ball2

class MultiItemViewAnchor(id: String, view: IAnchorView, baseView: View) :
    ViewAnchor(id, view, baseView) {
    /**
     * Sorted by ascending getAnchorPriority; a newcomer goes after existing entries of equal
     * priority because the comparison is strict.
     */
    val attachedViews = ArrayList<DraggableViewContainer.FloatingContainer>()
    private fun getIndex(floatingContainer: DraggableViewContainer.FloatingContainer): Int {
        return attachedViews.indexOf(floatingContainer)
    }

    /**
     * With two earlier containers of mini height 100 at scale 0.5 and a margin of 10, each adds
     * 60, so p moves down 120. A container not in the list gets index -1 and no offset.
     */
    override fun getPoint(floatingContainer: DraggableViewContainer.FloatingContainer): Point {
        val p = super.getPoint(floatingContainer)

        // Ball radius
        val radius = (view as Ball2).r
        // left padding of the ball
        val paddingLeft = (view as Ball2).paddingLeft
        // right padding of the ball
        val paddingRight = (view as Ball2).paddingRight
        // 按排在前面的已吸附视图的高度依次向下偏移
        for (i in 0 until getIndex(floatingContainer)) {
            val currView: DraggableViewContainer.FloatingContainer = attachedViews[i]
            val offset = currView.getContentMiniHeight() * getFloatingTargetScale(currView) +
                    getDimen(R.dimen.floating_container_margin)
            if (offset == 0f) {
                Logger.i(TAG, "offset zero, currView = $currView")
            }
            // Each offset is truncated on its own, so fractional parts are lost per container
            // rather than summed.
            p.offset(0, offset.toInt())
        }
        return p
    }

    override fun onAttached(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        recursive: Boolean,
        animate: Boolean
    ) {
        super.onAttached(floatingContainer, recursive, animate)

        // The return comes after super.onAttached, so a duplicate still reaches the parent class
        // but is never listed twice.
        if (attachedViews.contains(floatingContainer)) {
            return
        }
        var index = attachedViews.size

        // 根据anchorPriority大小确定某个分组floatingContainer放置到排序中的具体位置
        for (i in attachedViews.indices) {
            val view: DraggableViewContainer.FloatingContainer = attachedViews[i]
            // For priorities [1, 3, 5], a new container of priority 3 lands at index 2, just
            // before 5.
            if (floatingContainer.getAnchorPriority() < view.getAnchorPriority()) {
                index = i
                break
            }
        }
        attachedViews.add(index, floatingContainer)

        // 如果不是递归状态 通知list中剩余的FloatingContainer调用自己的toAnchor() 保持同一个Anchor
        if (!recursive) {
            // When recursive, the new container is re-anchored too; otherwise only the ones below
            // it, whose offsets grew, are moved.
            index++
        }

        for (i in index until attachedViews.size) {
            ((getBaseView() as? DraggableViewContainer?))?.toAnchor(
                attachedViews[i],
                this,
                animate
            )
        }
    }

    override fun onDetached(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        newAnchor: IAnchor?
    ) {
        super.onDetached(floatingContainer, newAnchor)

        if (!attachedViews.contains(floatingContainer)) {
            return
        }
        // After removal this index points at the first container that was below the removed one;
        // those above keep their slots.
        var index = attachedViews.indexOf(floatingContainer)

        // Remove this floatingContainer
        attachedViews.removeAll(setOf(floatingContainer))
        // 新锚点是PointAnchor时，不再重排剩余的视图
        if (newAnchor is PointAnchor) {
            return
        }

        // Reset point according to reamaining attachedViews
        while (index in 0..<attachedViews.size) {
            ((getBaseView() as? DraggableViewContainer?))?.toAnchor(
                attachedViews[index],
                this,
                true
            )
            index++
        }
    }

    /**
     * Only a lone Bluetooth container gets padding, at 5% of the width: width 200 gives 10. Any
     * other case pads 0 horizontally and falls back to the parent vertically.
     */
    override fun getPaddingX(viewWidth: Float): Float {
        if (attachedViews.size == 1 &&
            DraggableViewContainer.isBluetoothId(attachedViews[0].getId_2())
        ) {
            return viewWidth * 0.05f
        }
        return 0f
    }

    override fun getPaddingY(viewWidth: Float): Float {
        if (attachedViews.size == 1 &&
            DraggableViewContainer.isBluetoothId(attachedViews[0].getId_2())
        ) {
            return viewWidth * 0.05f
        }
        return super.getPaddingY(viewWidth)
    }

    companion object {
        const val TAG: String = "TwoItemViewAnchor"
    }
}
