/*
 * Computes where a floating container should land so that it sits over an anchored view, and the
 * scale it should take there. getPoint starts from the view's position relative to baseView. It
 * then adds the tempX/tempY offsets, padding ratios, the room left by shrinking the container to
 * its target scale, the view's own scale, and the parent's margins minus the parent's shift from
 * baseView. getFloatingTargetScale supplies the scale used in getPoint's width and spacing terms.
 * adsorbArea exposes the view's rectangle relative to baseView.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.getDimen
import com.miui.circulate.world.utils.DisplayUtils
import com.miui.circulate.world.utils.UiUtils
import com.miui.circulate.world.view.ball.Ball2

open class ViewAnchor(id: String, val view: IAnchorView, val baseView: View) : IAnchor(id) {

    override fun getPoint(floatingContainer: DraggableViewContainer.FloatingContainer): Point {
        // This cast throws ClassCastException unless view is a Ball2, so getPoint and
        // getFloatingTargetScale only work for that view type.
        val ball = view as Ball2
        val currentSize = ball.r * 2 - ball.paddingLeft - ball.paddingRight
        val currentPaddingTop = view.paddingTop

        val paddingStartActual = getPaddingX(currentSize)
        val paddingTopActual = getPaddingY(currentSize)

        // At a target scale of 0.8, a contentMiniWidth of 100 gives miniWidthActual 80 and
        // spaceWidth 20, and half of that 20 is subtracted below to center the shrunk content.
        val miniWidthActual =
            floatingContainer.contentMiniWidth * getFloatingTargetScale(floatingContainer)
        val spaceWidth =
            floatingContainer.contentMiniWidth * (1f - getFloatingTargetScale(floatingContainer))
        val spaceHeight =
            floatingContainer.contentMiniHeight * (1f - getFloatingTargetScale(floatingContainer))


        val isLand = DisplayUtils.isScreenLand(floatingContainer.context)
        // In landscape the roles of tempX and tempY are swapped, offset is added to whichever axis
        // comes from tempX, and r is subtracted from both axes.
        val offsetX = (if (isLand) ball.tempY else ball.tempX + ball.offset) - ball.r
        val offsetY = (if (isLand) ball.tempX + ball.offset else ball.tempY) - ball.r

        val point = UiUtils.getRelativeLocation(view.toView(), baseView)
        // When the relative location comes back as (0,0), the layout-based location is used
        // instead, plus half of the width and height removed by scaleX and scaleY.
        if (point.x == 0 && point.y == 0) {
            val loc = UiUtils.getRelativeLayoutLocation(view.toView(), baseView)
            point.x = loc.x
            point.y = loc.y
            point.x += (view.toView().width * (1 - view.toView().scaleX)).toInt() / 2
            point.y += (view.toView().height * (1 - view.toView().scaleY)).toInt() / 2
        }
        // Swaps the view's current x/y translation for the offsets computed from tempX/tempY.
        point.x += (offsetX - view.toView().x).toInt()
        point.y += (offsetY - view.toView().y).toInt()

        point.x += (currentSize - paddingStartActual - miniWidthActual).toInt() - spaceWidth.toInt() / 2 + view.paddingLeft
        point.y += currentPaddingTop - spaceHeight.toInt() / 2 + paddingTopActual.toInt()

        // Removes half the size lost to the view's scale, e.g. a width of 200 at scaleX 0.9 moves
        // x left by 10.
        point.x -= ((1.0f - view.toView().scaleX) * view.toView().width / 2f).toInt()
        point.y -= ((1.0f - view.toView().scaleY) * view.toView().height / 2f).toInt()

        // 补偿浮窗的偏移距离
        val parent = view.toView().parent as View
        val diffX = (parent.x - baseView.x).toInt()
        val diffY = (parent.y - baseView.y).toInt()

        // Throws ClassCastException if the parent's layout params are not MarginLayoutParams.
        point.x += (parent.layoutParams as ViewGroup.MarginLayoutParams).leftMargin - diffX
        point.y += (parent.layoutParams as ViewGroup.MarginLayoutParams).topMargin - diffY

        return point
    }

    /**
     * Divides twice r by the dimension resource and clamps the result to 0.8..1, e.g. 2r = 90
     * against 100 gives 0.9, while 2r = 60 gives 0.8.
     */
    override fun getFloatingTargetScale(floatingContainer: DraggableViewContainer.FloatingContainer): Float {
        val currentSize = (view as Ball2).r * 2
        val paramSize = getDimen(R.dimen.circulate_ball_floating_size_param)

        return (currentSize / paramSize).coerceAtMost(1f).coerceAtLeast(0.8f)
    }

    override val adsorbArea: Rect
        get() = UiUtils.getRelativeRect(view.toView(), baseView)

    /**
     * Returns an empty string when view is not a Ball2 or when subTitle is null.
     */
    override fun toString(): String {
        return (view as? Ball2)?.subTitle ?: ""
    }

    /**
     * Horizontal inset is 4% of the width (2.4 for 60), and the vertical inset below is 3%;
     * subclasses may override either one.
     */
    open fun getPaddingX(viewWidth: Float): Float {
        val ratio = 0.04f
        return viewWidth * ratio
    }

    open fun getPaddingY(viewWidth: Float): Float {
        val ratio = 0.03f
        return viewWidth * ratio
    }
}
