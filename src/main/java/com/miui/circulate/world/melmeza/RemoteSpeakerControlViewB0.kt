package com.miui.circulate.world.melmeza

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

// Waits out the rest of the update interval, then syncs the play button and clears the pending job
internal suspend fun RemoteSpeakerControlView.refreshPlayButtonAfterDelay(
    updateJob: Ref.ObjectRef<Job?>
) {
    val timing = System.currentTimeMillis() - lastClickTime
    // A zero or negative remainder makes delay return at once, so the button updates immediately.
    delay(updateIntervalMs - timing)
    updateLocalPlayButton(playButton)
    updateJob.element = null
}
