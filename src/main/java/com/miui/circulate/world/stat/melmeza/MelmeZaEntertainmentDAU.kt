/*
 * Reports entertainment_dau with an action, the selected device's details and the protocol, type
 * and id of the device before and after selection. BaseEventTracker turns each field into one
 * parameter. macHash and ref are the only nullable fields and are dropped when null, so a report
 * carries between 15 and 17 keys. The six before/after values are non-null Strings and are always
 * sent.
 */
package com.miui.circulate.world.stat.melmeza

@EventID("entertainment_dau")
data class MelmeZaEntertainmentDAU(
    @EventKey("action")
    private var action: String,

    @EventKey("select")
    private var select: Boolean,
    @EventKey("select_result")
    private var selectResult: String,
    @EventKey("device_type")
    private var deviceType: Int,
    @EventKey("device_sub_type")
    private var deviceSubType: String,
    @EventKey("mac_hash")
    private var macHash: String?,
    @EventKey("is_group")
    private var isGroup: Boolean,
    @EventKey("is_headset")
    private var isHeadset: Boolean,
    @EventKey("is_tv")
    private var isTv: Boolean,
    @EventKey("ref")
    private var ref: String?,
    @EventKey("music_program")
    private var music_program: Boolean,
    @EventKey("protocol_before_select")
    private var protocol_before_select: String,
    @EventKey("device_type_before_select")
    private var device_type_before_select: String,
    @EventKey("device_id_before_select")
    private var device_id_before_select: String,

    @EventKey("protocol_after_select")
    private var protocol_after_select: String,
    @EventKey("device_type_after_select")
    private var device_type_after_select: String,
    @EventKey("device_id_after_select")
    private var device_id_after_select: String,
) : BaseMelmeZaEvent
