/*
 * Pops a floating container into view. It is snapped to the given state, then to scale 0.6, and
 * animated from there to the scale that toAnchor reports for this container.
 */
package circulate.drag.anim

import circulate.logutil.CirculateLog
import com.miui.circulate.world.ui.drag.DraggableViewContainer
import com.miui.circulate.world.ui.drag.FloatingAnchor
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

object ShowAnimator : FloatingAnimationListener {
    override fun invoke(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        state: AnimState?,
        fromAnchor: FloatingAnchor?,
        toAnchor: FloatingAnchor?,
        animEndListener: DraggableViewContainer.FloatingContainer.AnimEndListener?
    ) {
        CirculateLog.logDebug("IToAnchorAnime", "ShowAnim invoke: ${CirculateLog.sanitize(floatingContainer.floatingId)}, ${state}")
        // The 0.6 scale is set after state, so the animation starts from 0.6 on both axes.
        // toAnchor must be non-null, since the !! throws otherwise, and getScale is called once
        // per axis.
        Folme.useAt(floatingContainer).state().setTo(state)
            .setTo(AnimState().add(ViewProperty.SCALE_X, 0.6f).add(ViewProperty.SCALE_Y, 0.6f))
            .to(AnimState()
                .add(ViewProperty.SCALE_X, toAnchor!!.getScale(floatingContainer))
                .add(ViewProperty.SCALE_Y, toAnchor.getScale(floatingContainer)), AnimConfig().apply {
                animEndListener?.let { this.addListeners(it) }
            })
    }
}
