/*
 * Callbacks for a view that acts as an anchor during drags; toView only works when the implementer
 * is itself a View.
 */
package com.miui.circulate.world.ui.drag

import android.view.View

interface IAnchorView {
    fun toView(): View = this as View
    fun onDragStart()
    fun onStartBreathingAnim()
    fun onEnterHover(floatingId: String)
    fun onDragEnd()
    fun onSelected(floatingId: String)
    fun onUnSelected(floatingId: String)
    fun onExitHover(floatingId: String)
}
