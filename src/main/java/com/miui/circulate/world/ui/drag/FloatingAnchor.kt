/*
 * Base for places a floating container can snap to. Subclasses supply scale, position and bounds.
 * onAttached and onDetached do nothing here and are hooks for a container joining or leaving the
 * anchor.
 */
package com.miui.circulate.world.ui.drag

import android.graphics.Point
import android.graphics.Rect

abstract class FloatingAnchor(val id: String) {
    abstract fun getScale(floatingContainer: DraggableViewContainer.FloatingContainer): Float
    abstract fun getPosition(floatingContainer: DraggableViewContainer.FloatingContainer): Point
    abstract fun getBounds(): Rect

    open fun onAttached(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        animate: Boolean = true,
        fromUser: Boolean = true
    ) {
    }

    open fun onDetached(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        anchor: FloatingAnchor?
    ) {
    }
}
