package circulate.drag.anim

import com.miui.circulate.world.ui.drag.DraggableViewContainer
import com.miui.circulate.world.ui.drag.FloatingAnchor
import miuix.animation.controller.AnimState

/**
 * Moves a floating container from one anchor to another; animCallback hears the animation's end.
 */
interface FloatingAnimationListener {
    fun invoke(
        floatingContainer: DraggableViewContainer.FloatingContainer,
        targetState: AnimState?,
        fromAnchor: FloatingAnchor?,
        globalAnchor: FloatingAnchor?,
        animCallback: DraggableViewContainer.FloatingContainer.AnimEndListener?
    )
}
