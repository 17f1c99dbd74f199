/*
 * Places a floating container so the panel is centred in the container view, then shifts it by a
 * landscape or portrait offset and by the scroll view's scroll. The status bar height is
 * subtracted. All sizes start at 0 and must be set before getPoint gives a meaningful centre.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import com.miui.circulate.world.utils.DisplayUtils

class PanelVerticalCenterAnchor(
    id: String,
    val containerView: DraggableViewContainer,
    var containerWidth: Int = 0,
    var containerHeight: Int = 0,
    var statusBarHeight: Int = 0
) : IAnchor(id) {
    var panelHeight: Int = 0
    var panelWidth: Int = 0

    // 面板相对容器居中位置的纵向偏移
    var baseDy: Int = 0
    override fun getPoint(floatingContainer: DraggableViewContainer.FloatingContainer): Point {
        // baseDy is only written here, so it reads 0 until the first getPoint.
        baseDy = if (DisplayUtils.isScreenLand(containerView.getContext())) 10 else -100
        // Container 1080×2000 with panel 600×800 gives (240, 600); in portrait with no scroll and
        // status bar 80 this becomes (240, 420).
        val p = Point(
            (containerWidth - panelWidth) / 2,
            (containerHeight - panelHeight) / 2
        )
        p.offset(
            (containerView.mDeviceScrollView as View).scrollX,
            baseDy + (containerView.mDeviceScrollView as View).scrollY - statusBarHeight
        )
        return p
    }

    override val adsorbArea: Rect?
        get() = Rect()

    override fun getFloatingTargetScale(floatingContainer: DraggableViewContainer.FloatingContainer): Float {
        return 1f
    }
}
