/*
 * Base for track-event builders: each subclass supplies an event id, params() fills a shared map,
 * and ensureId rejects empty ids.
 */
package com.miui.circulate.world.stat.dsl

@TrackDslMaker
sealed class AbsTrackBuilder {
    internal abstract val id: String
    internal val _params = HashMap<String, Any>()

    fun params(block: ParamsBuilder.() -> Unit) {
        block(ParamsBuilder(_params))
    }

    fun ensureId() {
        if (id.isEmpty()) {
            throw IllegalArgumentException("track event id should not be empty")
        }
    }
}
