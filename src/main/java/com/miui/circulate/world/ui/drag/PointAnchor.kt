/*
 * Anchors a floating container at a fixed point, tracking the scroll view, with scale 1 and an
 * empty attraction area.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.graphics.Rect
import android.view.View

class PointAnchor(
    id: String,
    val containerView: DraggableViewContainer,
    val pnt: Point = Point()
) :
    IAnchor(id) {

    override fun getPoint(floatingContainer: DraggableViewContainer.FloatingContainer): Point {
        // Copied because offset mutates in place; using pnt directly would add the scroll again on
        // every call.
        val p = Point(pnt)

        // Convert screen position to ScrollView position
        p.offset(
            (containerView.mDeviceScrollView as View).scrollX,
            (containerView.mDeviceScrollView as View).scrollY
        )
        return p
    }

    override val adsorbArea: Rect?
        get() = Rect()

    override fun getFloatingTargetScale(floatingContainer: DraggableViewContainer.FloatingContainer): Float {
        return 1f
    }
}
