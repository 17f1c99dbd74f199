/*
 * Click event with four keys. A null ref_device_type is omitted from the parameters, and the other
 * three keys are always sent.
 */
package com.miui.circulate.world.stat.melmeza

@EventID("event_melmeza_systemui_click")
data class MelmeZaClickEvents(
    @EventKey("target")
    private val target: String,
    @EventKey("page")
    private val page: String,
    @EventKey("ref_device_type")
    private val ref_device_type: String?,
    @EventKey("music_program")
    private val music_program: Boolean,
) : BaseMelmeZaEvent
