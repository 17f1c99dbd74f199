package com.miui.circulate.world.utils

import android.graphics.Point
import android.graphics.Rect
import android.view.View

/**
 * ViewLocationUtils is a singleton (object) that provides utility functions for calculating and managing view positions on the screen.
 * It includes caching arrays for screen and base locations to optimize performance by reusing memory during calculations.
 *
 */
object ViewLocationUtils {

    // 使用缓存数组来减少每次调用时创建新数组的内存开销
    private val screenLocation = IntArray(2)
    /**
     * Both buffers are overwritten by every call, so their contents are valid only until the next
     * call.
     */
    private val baseLocation = IntArray(2)

    /**
     * Gets the screen position of the given view.
     *
     * @param target The view whose screen position is required.
     * @return A Point representing the x and y coordinates of the view on the screen.
     */
    fun getScreenPosition(target: View): Point {
        target.getLocationOnScreen(screenLocation)  // 获取视图在屏幕上的位置
        // The coordinates are copied into a new Point, so the returned value doesn't change when
        // the shared buffer is reused.
        return Point(screenLocation[0], screenLocation[1])
    }

    /**
     * Gets the bounds of the view relative to a base view.
     *
     * @param target The view whose bounds are required.
     * @param base The base view used as a reference point.
     * @return A Rect representing the bounds of the view relative to the base view.
     */
    fun getBoundsRelativeTo(target: View, base: View): Rect {
        target.getLocationOnScreen(screenLocation)  // 获取目标视图的屏幕位置
        base.getLocationOnScreen(baseLocation)  // 获取基准视图的屏幕位置

        // These are screen-pixel offsets. For example, a target at (300, 500) and a base at (100,
        // 200) give left 200 and top 300.
        val left = screenLocation[0] - baseLocation[0]
        val top = screenLocation[1] - baseLocation[1]
        // The size is scaled and then truncated. For example, width 100 with scaleX 1.5 gives
        // right = left + 150.
        val right = (left + target.width * target.scaleX).toInt()
        val bottom = (top + target.height * target.scaleY).toInt()

        return Rect(left, top, right, bottom)
    }

    /**
     * Determines if a given point is within a certain radius of a specified area.
     *
     * @param target The position of the item being checked.
     * @param areaCenter The center position of the area.
     * @param radius The radius of the area.
     * @return True if the position is within the area, otherwise false.
     */
    fun isWithinArea(target: Point, areaCenter: Point, radius: Int): Boolean {
        // The area is a square, not a circle, and its edges are inclusive. With center (50, 50)
        // and radius 10, the point (60, 60) counts as inside.
        val minX = areaCenter.x - radius
        val maxX = areaCenter.x + radius
        val minY = areaCenter.y - radius
        val maxY = areaCenter.y + radius

        return target.x in minX..maxX && target.y in minY..maxY
    }
}
