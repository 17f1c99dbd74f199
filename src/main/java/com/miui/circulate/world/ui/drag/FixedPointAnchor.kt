/*
 * Anchors a container at a fixed point given in scroll-content coordinates. getPosition adds
 * mDeviceScrollView's current scroll so the point follows scrolling. Bounds are empty and scale is
 * 1.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.graphics.Rect
import android.view.View

class FixedPointAnchor(
    id: String,
    private val containerView: DraggableViewContainer,
    val pnt: Point
) : FloatingAnchor(id) {
    override fun getScale(floatingContainer: DraggableViewContainer.FloatingContainer): Float {
        return 1f
    }

    override fun getPosition(floatingContainer: DraggableViewContainer.FloatingContainer): Point {
        // Copying keeps pnt unchanged when offset is applied below.
        val point = Point(pnt)
        val scrollX = (containerView.mDeviceScrollView as View).scrollX
        val scrollY = (containerView.mDeviceScrollView as View).scrollY
        point.offset(scrollX, scrollY)
        return point
    }

    override fun getBounds(): Rect = Rect()
}
