/*
 * Device exposure event with seven keys. ref is the only nullable one and is omitted when null,
 * while every other key is always sent.
 */
package com.miui.circulate.world.stat.melmeza

@EventID("event_melmeza_device_expose")
data class MelmeZaDeviceExposeEvent(
    @EventKey("select")
    private var select: Boolean,
    @EventKey("device_type")
    private var deviceType: Int,
    @EventKey("device_sub_type")
    private var deviceSubType: String,
    @EventKey("is_playing")
    private var isPlaying: Boolean,
    @EventKey("position")
    private var position: Int,
    @EventKey("ref")
    private var ref: String?,
    @EventKey("music_program")
    private var music_program: Boolean
) : BaseMelmeZaEvent
