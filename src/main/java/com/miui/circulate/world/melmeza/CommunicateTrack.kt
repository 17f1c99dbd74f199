/*
 * Turns a generic tracker into a communicate event and attaches CommunicateParams built from the
 * same four arguments.
 */
package com.miui.circulate.world.melmeza

import app.event.DefaultEventTracker

internal class CommunicateTrack(
    private val view: RemoteSpeakerControlView,
    private val clickContent: String,
    private val duration: Long,
    private val timeout: Boolean
) : Function1<DefaultEventTracker, Unit> {
    override fun invoke(
        defaultEventTracker: DefaultEventTracker
    ) {
        // The event id is set here because CommunicateParams never sets an event name itself.
        defaultEventTracker.setEventId("communicate")
        defaultEventTracker.withParams(
            CommunicateParams(view, clickContent, duration, timeout)
        )
    }
}
