/*
 * Page exposure event with three keys. A null ref_device_type is left out of the parameters.
 */
package com.miui.circulate.world.stat.melmeza

@EventID("event_melmeza_systemui_expose")
data class MelmeZaExposeEvent(
    @EventKey("page")
    private val page: String,
    @EventKey("ref_device_type")
    private val ref_device_type: String?,
    @EventKey("music_program")
    private val music_program: Boolean,
) : BaseMelmeZaEvent
