/*
 * Declares a DSL marker that limits implicit outer receivers in nested builders.
 */
package com.miui.circulate.world.stat.dsl

@DslMarker
annotation class TrackDslMaker
