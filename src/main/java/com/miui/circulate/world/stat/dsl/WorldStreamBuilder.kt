/*
 * Track builder whose event id is fixed to world_stream.
 */
package com.miui.circulate.world.stat.dsl

class WorldStreamBuilder : AbsTrackBuilder() {
    override val id: String
        get() = "world_stream"
}
