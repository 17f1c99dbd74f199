/*
 * Shrinks a floating container to nothing by animating SCALE_X and SCALE_Y from their current
 * values to 0 with Folme; the state and both anchors are ignored.
 */
package circulate.drag.anim

import circulate.logutil.CirculateLog
import com.miui.circulate.world.ui.drag.DraggableViewContainer
import com.miui.circulate.world.ui.drag.FloatingAnchor
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

object HideAnimator : FloatingAnimationListener {
    override fun invoke(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        state: AnimState?,
        fromAnchor: FloatingAnchor?,
        toAnchor: FloatingAnchor?,
        animEndListener: DraggableViewContainer.FloatingContainer.AnimEndListener?
    ) {
        CirculateLog.logDebug("IToAnchorAnime", "HideAnim invoke: ${CirculateLog.sanitize(floatingContainer.floatingId)}")
        Folme.useAt(floatingContainer).state().to(
            AnimState().add(ViewProperty.SCALE_X, 0)
                .add(ViewProperty.SCALE_Y, 0), AnimConfig().apply {
                // The end listener is attached only when one is given, so a null listener still
                // runs the animation, just with no callback.
                animEndListener?.let{ this.addListeners(it) }
            })
    }
}
