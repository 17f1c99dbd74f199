/*
 * Track builder whose event id is fixed to connect.
 */
package com.miui.circulate.world.stat.dsl

class ConnectBuilder : AbsTrackBuilder() {
    override val id: String
        get() = "connect"
}
