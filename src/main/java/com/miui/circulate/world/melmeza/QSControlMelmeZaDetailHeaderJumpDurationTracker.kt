/*
 * Reports a jump event for the melmeza card page: each instance is bound to one target, and each
 * call sends that target along with the duration it is given to CirculateEventTracker.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.world.stat.CirculateEventTracker
import com.miui.circulate.world.stat.CirculateEventTrackerHelper

internal class QSControlMelmeZaDetailHeaderJumpDurationTracker(private val target: String) :
    (Boolean, Long) -> Unit {
    override fun invoke(isSystemCall: Boolean, jumpDuration: Long) {
        // Builds the page, target and duration parameters in that order and sends them under the
        // event name jump.
        CirculateEventTracker.track(
            "jump",
            CirculateEventTrackerHelper.trackerParam("page", "melmeza_card")
                .trackerParam("target", target)
                .trackerParam(CirculateEventTrackerHelper.PARAM_JUMP_DURATION, jumpDuration)
                .build()
        )
    }
}
