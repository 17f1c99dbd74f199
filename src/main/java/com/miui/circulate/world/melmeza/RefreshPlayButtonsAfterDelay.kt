/*
 * Waits out the rest of the prev/next touch interval, then refreshes both play buttons and clears
 * the job reference held by the caller.
 */
package com.miui.circulate.world.melmeza

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

internal suspend fun QSControlMelmeZaDetailHeader.refreshPlayButtonsAfterDelay(
    updateJob: Ref.ObjectRef<Job?>
) {
    // For example, if the interval were 500 ms and the last touch was 200 ms ago, this waits 300
    // ms; a zero or negative wait returns at once.
    delay(PREV_NEXT_TOUCH_INTERVAL - (System.currentTimeMillis() - prevNextTouchTime))
    updateLocalPlayButton(play)
    updateLocalPlayButton(headerPlay)
    // This line runs only if the delay was not cancelled, so a cancelled run leaves the reference
    // set.
    updateJob.element = null
}
