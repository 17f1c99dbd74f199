/*
 * Moves a floating container toward an anchor. With a source anchor it animates straight to the
 * target state; with none it falls back to ShowAnim's pop-in. In both cases the listener is told
 * the destination first.
 */
package com.miui.circulate.world.ui.drag.anim

import com.miui.circulate.api.log.Logger
import com.miui.circulate.world.ui.drag.DraggableViewContainer
import com.miui.circulate.world.ui.drag.DraggableViewContainer.FloatingContainer.AnimEndListener
import com.miui.circulate.world.ui.drag.IAnchor
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState

object TransAnime : IToAnchorAnime {
    override fun invoke(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        targetState: AnimState?,
        fromAnchor: IAnchor?,
        toAnchor: IAnchor?,
        listener: AnimEndListener?
    ) {
        Logger.i(TAG, "TransAnime invoke: ${Logger.encryptStr(floatingContainer.floatingId)}")
        // The destination is recorded on the listener before branching, so it is set on the
        // ShowAnim path as well.
        listener?.setTargetAnchor(toAnchor)

        if (fromAnchor != null){
            Folme.useAt(floatingContainer)
                .state()
                .to(targetState, AnimConfig().apply {
                    listener?.let { addListeners(it) }
                })
        } else {
            // toAnchor must be non-null here, because ShowAnim dereferences it with !!.
            ShowAnim.invoke(floatingContainer, targetState, fromAnchor, toAnchor, listener)
        }
    }
}
