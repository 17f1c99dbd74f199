/*
 * Shrinks a floating container to zero scale on both axes with Folme. It ignores the target state
 * and both anchors, and it hands the optional end listener to the animation config so the caller
 * hears when the animation finishes.
 */
package com.miui.circulate.world.ui.drag.anim

import com.miui.circulate.api.log.Logger
import com.miui.circulate.world.ui.drag.DraggableViewContainer
import com.miui.circulate.world.ui.drag.DraggableViewContainer.FloatingContainer.AnimEndListener
import com.miui.circulate.world.ui.drag.IAnchor
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

object HideAnim : IToAnchorAnime {
    override fun invoke(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        targetState: AnimState?,
        fromAnchor: IAnchor?,
        toAnchor: IAnchor?,
        listener: AnimEndListener?
    ) {
        // The floating id is logged through encryptStr rather than as plain text.
        Logger.i(TAG, "HideAnim invoke: ${Logger.encryptStr(floatingContainer.floatingId)}")
        val animState = AnimState()
            .add(ViewProperty.SCALE_X, 0)
            .add(ViewProperty.SCALE_Y, 0)
        // No starting state is set, so the shrink begins from the container's current scale.
        Folme.useAt(floatingContainer)
            .state()
            .to(animState, AnimConfig().apply {
                listener?.let { addListeners(it) }
            })
    }

}
