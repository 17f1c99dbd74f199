/*
 * When invoked, attaches a CardShowParams built from the same view to the card-show event.
 */
package com.miui.circulate.world.melmeza

import app.event.CardShowEvent

internal class CardShowTrack(
    private val view: RemoteSpeakerControlView
) : Function1<CardShowEvent, Unit> {
    override fun invoke(cardShowEvent: CardShowEvent) {
        cardShowEvent.withParams(CardShowParams(view))
    }
}
