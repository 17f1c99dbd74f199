/*
 * Pops a floating container into place. It jumps to the target state, is set to 0.6 scale, and
 * then grows with Folme to the scale the destination anchor reports, notifying the optional
 * listener at the end.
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

object ShowAnim : IToAnchorAnime {
    override fun invoke(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        targetState: AnimState?,
        fromAnchor: IAnchor?,
        toAnchor: IAnchor?,
        listener: AnimEndListener?
    ) {
        Logger.i(TAG, "ShowAnim invoke: ${Logger.encryptStr(floatingContainer.floatingId)}, ${targetState.toString()}")
        val from = AnimState()
            .add(ViewProperty.SCALE_X, 0.6f)
            .add(ViewProperty.SCALE_Y, 0.6f)

        // setTo applies a state without animating, and the later 0.6 setTo comes after
        // targetState, so growth starts from 0.6. toAnchor must be non-null or the !! below throws
        // NullPointerException.
        Folme.useAt(floatingContainer)
            .state()
            .setTo(targetState)
            .setTo(from)
            .to(AnimState()
                    .add(ViewProperty.SCALE_X, toAnchor!!.getFloatingTargetScale(floatingContainer))
                    .add(ViewProperty.SCALE_Y, toAnchor.getFloatingTargetScale(floatingContainer)),
                AnimConfig().apply {
                    listener?.let { addListeners(it) }
                })

    }

}
