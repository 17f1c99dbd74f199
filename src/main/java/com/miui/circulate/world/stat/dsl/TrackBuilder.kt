/*
 * Track builder with a settable event id; it is empty until eventId is called, so ensureId throws
 * before then.
 */
package com.miui.circulate.world.stat.dsl

@TrackDslMaker
class TrackBuilder : AbsTrackBuilder() {
    private var _id = ""
    override val id: String get() = _id

    fun eventId(id: String) {
        _id = id
    }
}
