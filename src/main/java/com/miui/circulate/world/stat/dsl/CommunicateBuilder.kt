/*
 * Track builder whose event id is fixed to communicate.
 */
package com.miui.circulate.world.stat.dsl

class CommunicateBuilder : AbsTrackBuilder() {
    override val id: String
        get() = "communicate"
}
