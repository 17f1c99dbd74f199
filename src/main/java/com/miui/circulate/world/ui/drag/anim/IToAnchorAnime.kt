/*
 * Declares the one animation entry point shared by ShowAnim, HideAnim and TransAnime. It takes the
 * container, an optional target state, the anchors involved and an optional end listener.
 */
package com.miui.circulate.world.ui.drag.anim

import com.miui.circulate.world.ui.drag.DraggableViewContainer
import com.miui.circulate.world.ui.drag.DraggableViewContainer.FloatingContainer.AnimEndListener
import com.miui.circulate.world.ui.drag.IAnchor
import miuix.animation.controller.AnimState

/**
 * TAG is top-level, so each animation object in this package logs under this one name.
 */
const val TAG = "IToAnchorAnime"

interface IToAnchorAnime {
    fun invoke(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        targetState: AnimState?,
        fromAnchor: IAnchor?,
        toAnchor: IAnchor?,
        listener: AnimEndListener?
    )
}
