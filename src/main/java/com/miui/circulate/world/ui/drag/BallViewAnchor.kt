/*
 * Anchors a floating container to a Ball2 view. The ball is scaled about its centre, so its scaled
 * left edge is startX + (1 - startScaleX) / 2 * size and its right edge adds startScaleX * size.
 * getPosition puts the container's right edge on that right edge and its top on the scaled top. It
 * also adds the parent BallView's margins and padding. Scale is always 1, and bounds are the
 * anchor view's rect relative to baseView. Subclasses decide whether a view counts as attached.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.ViewLocationUtils
import com.miui.circulate.world.view.ball.Ball2
import com.miui.circulate.world.view.ball.BallView

abstract class BallViewAnchor(
    id: String,
    val view: AnchorView,
    val baseView: View,
) : FloatingAnchor(id) {

    override fun getScale(floatingContainer: DraggableViewContainer.FloatingContainer): Float {
        return 1f
    }

    override fun getPosition(floatingContainer: DraggableViewContainer.FloatingContainer): Point {
        // The view must be a Ball2, or this cast throws ClassCastException.
        val ball = view as Ball2
        val (ballLeftMargin, ballTopMargin) = if (ball.parent is BallView) {
            val viewParent = ball.parent as BallView
            val lp = viewParent.layoutParams as? ViewGroup.MarginLayoutParams
            // When the parent has no MarginLayoutParams the margins count as 0, but the padding is
            // still added.
            var (ballLeftMargin, ballTopMargin) = (lp?.leftMargin ?: 0) to (lp?.topMargin ?: 0)
            ballLeftMargin += viewParent.paddingLeft
            ballTopMargin += viewParent.paddingTop
            ballLeftMargin to ballTopMargin
        } else {
            0 to 0
        }
        // ball to target position
        val point = Point(
            ((ball.startX + (1 - ball.startScaleX) / 2 * ball.resources.getDimension(
                R.dimen.circulate_ball_size
            ) +
                    ball.startScaleX * ball.resources.getDimension(R.dimen.circulate_ball_size)
                    - floatingContainer.measuredWidth + ballLeftMargin).toInt()),
            ((ball.startY + (1 - ball.startScaleY) / 2 * ball.resources.getDimension(
                R.dimen.circulate_ball_size
            )) + ballTopMargin).toInt()
        )
        return point
    }

    override fun getBounds(): Rect {
        return ViewLocationUtils.getBoundsRelativeTo(view.asView(), baseView)
    }

    abstract fun isViewAttached(
        floatingView: View,
        anchorView: View
    ): Boolean

    override fun toString(): String {
        return (view as? Ball2)?.subTitle ?: ""
    }
}
