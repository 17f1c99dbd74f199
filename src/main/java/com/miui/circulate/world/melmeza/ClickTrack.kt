/*
 * Gives a click event a ClickParams built from the given content, view and click result, creating
 * a new parameter object on each invoke.
 */
package com.miui.circulate.world.melmeza

import app.event.ClickEvent

internal class ClickTrack(
    private val clickContent: String,
    private val view: RemoteSpeakerControlView,
    private val clickResult: Boolean
) : Function1<ClickEvent, Unit> {
    override fun invoke(clickEvent: ClickEvent) {
        clickEvent.withParams(
            ClickParams(clickContent, view, clickResult)
        )
    }
}
