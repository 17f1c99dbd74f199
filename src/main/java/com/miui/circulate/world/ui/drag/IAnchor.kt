/*
 * Models a drop target for a floating container: where the container should sit, how far it
 * scales, and which area attracts it. The two fixed overloads both forward to the open
 * three-argument onAttached with the missing flags set to true. This means subclasses override
 * only that one to react to attachment.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.graphics.Rect

abstract class IAnchor(val id: String) {
    fun onAttached(floatingContainer: DraggableViewContainer.FloatingContainer) {
        onAttached(floatingContainer, true, true)
    }

    fun onAttached(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        recursive: Boolean
    ) {
        onAttached(floatingContainer, recursive, true)
    }

    /**
     * The default does nothing, so an anchor that keeps no per-container state need not override
     * it.
     */
    open fun onAttached(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        recursive: Boolean = true,
        animate: Boolean = true
    ) {
    }

    open fun onDetached(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        newAnchor: IAnchor?
    ) {
    }

    /**
     * 当前锚点关联的视图在容器中的最终坐标
     */
    abstract fun getPoint(floatingContainer: DraggableViewContainer.FloatingContainer): Point

    /**
     * Nullable; both point-style subclasses return a new empty Rect on each read.
     */
    abstract val adsorbArea: Rect?

    abstract fun getFloatingTargetScale(floatingContainer: DraggableViewContainer.FloatingContainer): Float
}
