/*
 * Tracking callback for a click event that attaches parameters built from the given click label
 * and BleView.
 */
package com.miui.circulate.world.sticker.blecard

import app.event.ClickEvent

internal class ClickEventBlock(
    private val clickContent: String,
    private val view: BleView,
) : Function1<ClickEvent, Unit> {
    override fun invoke(it: ClickEvent) {
        it.withParams(ClickEventParamsBuilder(clickContent, view))
    }
}
