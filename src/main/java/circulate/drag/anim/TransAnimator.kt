/*
 * Moves a floating container toward a new anchor. When there is a source anchor it animates
 * straight to the given state; when there is none it falls back to ShowAnimator's pop-in.
 */
package circulate.drag.anim

import circulate.logutil.CirculateLog
import com.miui.circulate.world.ui.drag.DraggableViewContainer
import com.miui.circulate.world.ui.drag.FloatingAnchor
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState

object TransAnimator : FloatingAnimationListener {
    override fun invoke(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        state: AnimState?,
        fromAnchor: FloatingAnchor?,
        toAnchor: FloatingAnchor?,
        animEndListener: DraggableViewContainer.FloatingContainer.AnimEndListener?
    ) {
        CirculateLog.logDebug("IToAnchorAnime", "TransAnime invoke: ${CirculateLog.sanitize(floatingContainer.floatingId)}")
        // The target anchor is recorded on the listener before either branch starts animating, so
        // it is already set when the end callback runs.
        animEndListener?.setTargetAnchor(toAnchor)
        if(fromAnchor != null) {
            Folme.useAt(floatingContainer).state().to(
                state,
                AnimConfig().apply { animEndListener?.let { this.addListeners(it) } })
        } else {
            // With no source anchor, toAnchor must be non-null here, because ShowAnimator
            // dereferences it with !!.
            ShowAnimator.invoke(
                floatingContainer = floatingContainer,
                state = state,
                fromAnchor = fromAnchor,
                toAnchor = toAnchor,
                animEndListener = animEndListener
            )
        }
    }
}
