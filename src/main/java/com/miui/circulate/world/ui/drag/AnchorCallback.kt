/*
 * Declares the hooks fired as a floating view is picked up, released, offered to an anchor by id
 * with a Boolean outcome, and moved from one IAnchor to another.
 */
package com.miui.circulate.world.ui.drag

import android.view.View

/**
 * 拖动浮动视图以及其吸附到锚点过程中的回调
 */
interface AnchorCallback {
    fun onStopToDrag(
        floatingView: View?,
        anchorView: View?
    )

    fun tryAttachToAnchor(
        floatingView: View?,
        anchorView: View?,
        anchorId: String?
    ): Boolean

    fun onAttachedToAnchor(
        floatingView: View?,
        lastAnchor: IAnchor?,
        newAnchor: IAnchor?
    )

    fun onStartToDrag(floatingView: View?)
}
