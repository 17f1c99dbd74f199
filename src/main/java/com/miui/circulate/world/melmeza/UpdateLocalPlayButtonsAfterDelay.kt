/*
 * Waits out the remaining prev/next touch interval, then refreshes both local play buttons and
 * clears the job reference.
 */
package com.miui.circulate.world.melmeza

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

suspend fun QSControlMelmeZaDetailHeader.updateLocalPlayButtonsAfterDelay(
    updateJob: Ref.ObjectRef<Job?>,
) {
    delay(PREV_NEXT_TOUCH_INTERVAL - (System.currentTimeMillis() - prevNextTouchTime))
    updateLocalPlayButton(this.play)
    updateLocalPlayButton(this.headerPlay)
    updateJob.element = null
}
