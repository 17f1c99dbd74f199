/*
 * Computes where a view lies relative to another view or to the screen in three different ways.
 * One sums layout left/top up the parent chain, one subtracts on-screen locations, and one sums
 * translated x/y up to the root. The screen-based helpers share two scratch IntArrays, so
 * concurrent calls would overwrite each other's results.
 */
package com.miui.circulate.world.utils

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object UiUtils {

    private val tmp1  = IntArray(2)
    private val tmp2  = IntArray(2)

    fun getRelativeLocationXY(child: View, parent: View): Point {
        var x = child.left
        var y = child.top
        var rootChld = child
        // parent must be an ancestor of child, or the walk reaches a non-View parent and the cast
        // throws. Translation is ignored. Example: child left 10 in a container at left 30 gives x
        // = 40.
        while (rootChld.parent != parent) {
            rootChld = rootChld.parent as View
            x += rootChld.left
            y += rootChld.top
        }
        return Point(x, y)
    }

    fun getRelativeLocation(target: View, base: View): Point {
        target.getLocationOnScreen(tmp1)
        base.getLocationOnScreen(tmp2)
        // On-screen locations include translation and ancestor transforms, unlike the layout-based
        // walks.
        return Point(tmp1[0] - tmp2[0], tmp1[1] - tmp2[1])
    }

    //根据两者在根布局的位置计算相对位置
    fun getRelativeLayoutLocation(target: View, base: View): Point {
        val point1 = calPosToRoot(target)
        val point2 = calPosToRoot(base)
        val ret = Point(point1.x, point1.y)
        ret.offset(-point2.x, -point2.y)
        return ret
    }

    private fun calPosToRoot(v: View): Point {
        var m = v
        val p = Point()
        var x: Int
        var y: Int
        // Stops at the topmost view, whose parent is not a ViewGroup. Each level's x/y includes
        // translation and is truncated before it is added.
        while (m.parent is ViewGroup) {
            x = m.x.toInt()
            y = m.y.toInt()
            p.offset(x, y)
            //得到上一层的容器
            m = m.parent as ViewGroup
        }
        return p
    }

    fun getRelativeRect(target: View, base: View): Rect {
        target.getLocationOnScreen(tmp1)
        base.getLocationOnScreen(tmp2)
        return Rect(
            tmp1[0] - tmp2[0],
            tmp1[1] - tmp2[1],
            (tmp1[0]  - tmp2[0] + target.width * target.scaleX).toInt(),
            (tmp1[1]  - tmp2[1] + target.height * target.scaleY).toInt()
        )
    }

    fun isInArea(target: Point, areaCenter: Point, areaSize: Int): Boolean {
        // 计算 area 区域（边长为 2 * areaSize，中心在 areaCenter）
        val leftTop = Point(areaCenter.x - areaSize, areaCenter.y - areaSize)
        val rightBottom = Point(areaCenter.x + areaSize, areaCenter.y + areaSize)
        // Both bounds are inclusive. Center (100,100) with areaSize 20 accepts x and y from 80 to
        // 120.
        return (target.x in leftTop.x..rightBottom.x && target.y in leftTop.y..rightBottom.y)
    }

    fun getLocationOnScreen(target: View): Point {
        target.getLocationOnScreen(tmp1)
        return Point(tmp1[0], tmp1[1])
    }
}
