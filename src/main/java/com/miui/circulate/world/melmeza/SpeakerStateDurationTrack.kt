/*
 * Supplies a TrackBuilder lambda for a communicate event, passing its four inputs unchanged to
 * SpeakerStateDurationParams.
 */
package com.miui.circulate.world.melmeza

import com.miui.circulate.world.stat.dsl.TrackBuilder

class SpeakerStateDurationTrack(
    private val view: RemoteSpeakerControlView,
    private val clickContent: String,
    private val duration: Long,
    private val timeout: Boolean,
) : (TrackBuilder) -> Unit {
    override fun invoke(track: TrackBuilder) {
        with(track) {
            eventId("communicate")
            params(SpeakerStateDurationParams(view, clickContent, duration, timeout))
        }
    }
}
