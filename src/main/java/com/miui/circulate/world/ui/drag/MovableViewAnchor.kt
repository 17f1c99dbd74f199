/*
 * Centres a content box of contentWidth by contentHeight inside width by height, then shifts it by
 * the device scroll and a vertical offset taken from resources. The offset is positive in
 * landscape and negative in portrait, and scrollOffset is subtracted from it.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.WindowUiUtils

class MovableViewAnchor(
    id: String,
    private val containerView: DraggableViewContainer,
    var width: Int = 0,
    var height: Int = 0,
    var scrollOffset: Int = 0
) : FloatingAnchor(id) {

    var contentHeight: Int = 0
    var contentWidth: Int = 0

    override fun getScale(floatingContainer: DraggableViewContainer.FloatingContainer): Float {
        return 1f
    }

    override fun getPosition(floatingContainer: DraggableViewContainer.FloatingContainer): Point {
        val offset = if(WindowUiUtils.isLandscape(containerView.context)) {
            containerView.context.resources.getDimension(
                R.dimen.circulate_card_mirror_height_open_offset_landscape
            )
        } else {
            containerView.context.resources.getDimension(
                R.dimen.circulate_card_mirror_height_open_offset_vertical
            ) * -1
        }
        // Integer division truncates, so odd differences lose half a pixel.
        val point = Point(
            (width - contentWidth) / 2,
            (height - contentHeight) / 2
        )
        val scrollX = (containerView.mDeviceScrollView as View).scrollX
        val scrollY = (containerView.mDeviceScrollView as View).scrollY
        // For example, in portrait with height 2000, contentHeight 1200, offset dimension 50,
        // scrollY 300 and scrollOffset 100, y = 400 + (-50 + 300 - 100) = 550. The float sum is
        // truncated by toInt.
        point.offset(scrollX, (offset + scrollY - scrollOffset).toInt())
        return point
    }

    override fun getBounds(): Rect = Rect()
}
